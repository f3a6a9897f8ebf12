/*
 * Contract for the payment gateway that the card screens call. Card registration, card payment and
 * payment requests report back through callbacks. 3ds instead runs as a launched screen: its
 * returned Intent goes to parsePaymentResult, and its result code is compared with the three
 * result-code properties. requestVoidReceipt returns an Observable, so the caller chooses the
 * thread and when to subscribe.
 */
package com.valmelia.booking.payment

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.valmelia.booking.payment2.ActivityLauncher
import com.valmelia.booking.payment2.CardSecureResult
import com.valmelia.booking.payment2.PaymentParams
import com.valmelia.booking.payment2.PaymentRequest
import com.valmelia.booking.payment2.PaymentResult
import com.valmelia.booking.payment2.PaymentSuccess
import com.valmelia.booking.payment.exceptions.PaymentException
import java.math.BigDecimal
import rx.Observable

interface PaymentController {

    /**
     * May return null, so callers check before reading paymentSuccess.
     */
    fun parsePaymentResult(data: Intent?): PaymentResult?

    val successResultCode: Int

    val cancelResultCode: Int

    val declineResultCode: Int

    fun startCardRegistration(
        params: PaymentParams, onRequest: (paymentRequest: PaymentRequest) -> Unit,
        onSuccess: (paymentSuccess: PaymentSuccess) -> Unit, onError: (error: PaymentException) -> Unit
    )

    fun launchThreeDs(activityLauncher: ActivityLauncher, requestCode: Int)


    fun startPaymentRequest(
        request: PaymentRequest, onFragment: (fragment: DialogFragment) -> Unit,
        onSuccess: (paymentSuccess: PaymentSuccess) -> Unit, onError: (error: PaymentException) -> Unit
    )

    /**
     * All arguments are nullable and match ReceiptVoidService.voidReceipt one for one.
     */
    fun requestVoidReceipt(
        consumerReference: String?, preAuthId: Long?,
        cardToken: String?, amount: BigDecimal?, reference: String?
    ): Observable<CardSecureResult>


    fun startCardPayment(
        params: PaymentParams, onRequest: (paymentRequest: PaymentRequest) -> Unit,
        onSuccess: (paymentSuccess: PaymentSuccess) -> Unit, onError: (error: PaymentException) -> Unit
    )

}
