package com.valmelia.booking.lib.ui.activities.account.addcreditcard

import app.presenters.core.BaseView

/**
 * Receives the outcome of adding a card.
 */
interface AddCardResultView : BaseView {

    /**
     * errorMessage may be null when no text is available.
     */
    fun onFailure(errorMessage: String?)

    fun onSuccess()

    fun onCancel()

}
