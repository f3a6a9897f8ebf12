/*
 * Fragment base for registering a card through a 3ds registration screen that the payment
 * controller launches. open3dsRegistrationScreen hands this fragment to the controller as its
 * ActivityLauncher, together with request code 19234. startForResult starts activities under that
 * same code, and onActivityResult sends that code's parsed result to the success, decline or error
 * hooks. On success a REGISTER_CARD preAuthVoid goes through moneyBackService on the io scheduler.
 */
package com.valmelia.booking.navigation.cards

import android.content.Intent
import com.valmelia.booking.payment2.ActivityLauncher
import com.valmelia.booking.payment2.PaymentSuccess
import com.valmelia.booking.lib.log.AppLog
import com.valmelia.booking.lib.services.PreAuthVoidType
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.base.BaseFragment
import rx.schedulers.Schedulers

abstract class ThreeDsAddCardActivity : BaseFragment(), PaymentHost, ActivityLauncher {

    companion object {
        private val TAG = ThreeDsAddCardActivity::class.java.simpleName
    }

    /**
     * Null unless a subclass overrides it; it is sent with the void request in onAddCardSuccess.
     */
    open val preAuthId: Long? = null


    protected fun declinedMessageOrDefault(message: String?): String {
        // Returns the gateway message, or the declined_register_card string when the message is
        // null.
        return message ?: getString(StringResources.declined_register_card)
    }

    open fun onDeclined(message: String?) {
        AppLog.logInfo(TAG, "Declined on add card")
    }

    open fun onAddCardError() {
        AppLog.logInfo(TAG, "Error on add card")
    }

    open fun onAddCardSuccess(paymentSuccess: PaymentSuccess) {
        // The call runs on an io thread and is not awaited, so the success is logged before the
        // void finishes.
        moneyBackService.preAuthVoid(paymentSuccess, preAuthId, PreAuthVoidType.REGISTER_CARD)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { onPreAuthVoidSuccess(it) },
                        { onPreAuthVoidError(it) }
                )
        AppLog.logDebug(TAG, "Add card success")
    }

    private fun onPreAuthVoidSuccess(v: Unit) {

    }

    private fun onPreAuthVoidError(e: Throwable) {

    }

    override fun startForResult(intent: Intent, requestCode: Int) {
        // Always starts with 19234, the code onActivityResult matches, whatever requestCode the
        // caller passes.
        startActivityForResult(intent, 19234)
    }

    protected fun open3dsRegistrationScreen() {
        AppLog.logDebug(TAG, "Open 3ds registration screen")
        // Passes this fragment as the launcher, with the request code that onActivityResult
        // handles.
        paymentController.launchThreeDs(this, 19234)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Results for any other request code are dropped and not passed to the superclass.
        when (requestCode) {
            19234 -> {
                val paymentResult = paymentController.parsePaymentResult(intent)

                // This needs the success code, a parsed result and resultSuccess true; anything
                // less goes to the decline or error branch.
                if (resultCode == paymentController.successResultCode && paymentResult != null && paymentResult.paymentSuccess.resultSuccess) {
                    onAddCardSuccess(paymentResult.paymentSuccess)
                } else if (resultCode == paymentController.cancelResultCode
                        || paymentResult != null && paymentResult.isDeclined) {
                    // A cancel can arrive with no parsed result, so the message may be null;
                    // declinedMessageOrDefault can supply the fallback text.
                    onDeclined(paymentResult?.message)
                } else {
                    onAddCardError()
                }

            }
        }
    }
}
