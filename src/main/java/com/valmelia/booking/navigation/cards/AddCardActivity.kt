/*
 * Base activity for registering a card through a payment screen whose outcome comes back in
 * onActivityResult. The host's paymentController parses the returned Intent, and the result is
 * routed to one of three open hooks: success, decline or error. On success a REGISTER_CARD
 * preAuthVoid goes through moneyBackService, and it is started without waiting for it to finish.
 */
package com.valmelia.booking.navigation.cards

import android.content.Intent
import com.valmelia.booking.payment2.PaymentSuccess
import com.valmelia.booking.lib.log.AppLog
import com.valmelia.booking.lib.services.PreAuthVoidType
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.base.CachedViewActivity
import rx.schedulers.Schedulers

abstract class AddCardActivity : CachedViewActivity(), PaymentHost {

    companion object {
        private val TAG = AddCardActivity::class.java.simpleName
    }

    /**
     * Null by default; subclasses override it to send their own id with the void call in
     * onAddCardSuccess.
     */
    open val preAuthId: Long? = null

    open fun onAddCardSuccess(paymentSuccess: PaymentSuccess) {
        // Subscribing starts the call on an io thread and returns at once, so the debug log below
        // runs before the void completes.
        moneyBackService.preAuthVoid(paymentSuccess, preAuthId,
                PreAuthVoidType.REGISTER_CARD)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onPreAuthVoidSuccess(it) },
                { onPreAuthVoidError(it) }
            )
        AppLog.logDebug(TAG, "Add card success")
    }

    protected fun declinedMessageOrDefault(message: String?): String {
        // A null gateway message gives the localised declined_register_card string instead.
        return message ?: getString(StringResources.declined_register_card)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only this request code is handled here; every other code goes to the superclass.
        if (requestCode == 19999) {
            val paymentResult = paymentController.parsePaymentResult(intent)

            // All three checks must pass; a success code with a null parsed result falls through
            // to the later branches.
            if (resultCode == paymentController.successResultCode
                && paymentResult != null
                && paymentResult.paymentSuccess.resultSuccess) {
                onAddCardSuccess(paymentResult.paymentSuccess)
            } else if (resultCode == paymentController.cancelResultCode
                || paymentResult != null && paymentResult.isDeclined) {
                // Reached on cancel whatever the result, or on a "Declined" result whatever the
                // code; on a bare cancel the message is null.
                onDeclined(paymentResult?.message)
            } else {
                onAddCardError()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    private fun onPreAuthVoidSuccess(v: Unit) {

    }

    private fun onPreAuthVoidError(e: Throwable) {

    }

    open fun onDeclined(message: String?) {
        AppLog.logInfo(TAG, "Declined on add card")
    }

    open fun onAddCardError() {
        AppLog.logInfo(TAG, "Error on add card")
    }

}
