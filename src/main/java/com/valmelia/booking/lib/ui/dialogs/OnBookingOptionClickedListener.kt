/*
 * Callback that receives a single Code value naming the chosen booking option.
 */
package com.valmelia.booking.lib.ui.dialogs

interface OnBookingOptionClickedListener {
    fun onOptionClicked(code: Code)

    enum class Code {
        SEND_RECEIPT,
        EDIT,
        REPEAT,
        RETURN,
        CANCEL,
        CLOSE,
        EDIT_TIME,
        CALL
    }
}
