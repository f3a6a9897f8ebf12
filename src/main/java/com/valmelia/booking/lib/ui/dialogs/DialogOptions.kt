/*
 * Holds a dialog's message, title, buttons, exception and the visibility of its close and call
 * buttons. Each setter returns the same instance so calls can be chained, and properties can be
 * read from outside but only changed through these methods. The close button starts visible and
 * the call button hidden.
 */
package com.valmelia.booking.lib.ui.dialogs

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.ui.view.ButtonItem
import java.io.Serializable

class DialogOptions : Serializable {
    var message: String? = null
        private set
    var title: String? = null
        private set
    /**
     * Buttons are kept in the order addButton is called, and duplicates are not removed.
     */
    var buttons = ArrayList<ButtonItem>()
        private set
    var exception: BookingException? = null
        private set
    var closeButtonVisible = true
        private set
    var callButtonVisible: Boolean = false
        private set

    fun addButton(buttonItem: ButtonItem): DialogOptions {
        buttons.add(buttonItem)
        return this
    }

    fun isCallButtonVisible(): Boolean = callButtonVisible

    fun setCallButtonVisible(callButtonVisible: Boolean): DialogOptions {
        this.callButtonVisible = callButtonVisible
        return this
    }

    fun setCloseButtonVisible(closeButtonVisible: Boolean): DialogOptions {
        this.closeButtonVisible = closeButtonVisible
        return this
    }

    fun setException(exception: BookingException): DialogOptions {
        this.exception = exception
        return this
    }

    fun setMessage(message: String?): DialogOptions {
        this.message = message
        return this
    }

    fun setTitle(title: String): DialogOptions {
        this.title = title
        return this
    }

    companion object {

        @JvmStatic
        fun create() = DialogOptions()
    }
}
