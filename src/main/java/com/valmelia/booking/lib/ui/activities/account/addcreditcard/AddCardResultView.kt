/*
 * Callbacks reporting how adding a card ended: success, cancellation, or failure with an optional
 * message.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard

import com.arellomobile.mvp.MvpView

interface AddCardResultView : MvpView {

    fun onFailure(errorMessage: String?)

    fun onSuccess()

    fun onCancel()

}
