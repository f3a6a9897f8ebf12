// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model.response

import android.content.res.Resources
import com.talrono.judokit.android.model.CardVerificationModel
import com.talrono.judokit.android.model.JudoError
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.JudoResult

// Kotlin, not Java: the app imports these two as Kotlin extension functions.

fun Receipt.toCardVerificationModel(): CardVerificationModel = CardVerificationModel(receiptId)

/** "Success" gives JudoPaymentResult.Success; any other receipt, or a failed call, gives Error. */
@Suppress("UNUSED_PARAMETER")
fun JudoApiCallResult<Receipt>.toJudoPaymentResult(resources: Resources): JudoPaymentResult {
    if (this is JudoApiCallResult.Failure) {
        return JudoPaymentResult.Error(error ?: JudoError(0, "The payment could not be made."))
    }
    val receipt = (this as JudoApiCallResult.Success<Receipt>).data
    return if (receipt != null && receipt.result == "Success") {
        JudoPaymentResult.Success(
            JudoResult(receipt.receiptId, receipt.result, receipt.message, receipt.amount, receipt.cardDetails, receipt.consumer)
        )
    } else {
        JudoPaymentResult.Error(JudoError(0, receipt?.message ?: "The payment could not be made."))
    }
}
