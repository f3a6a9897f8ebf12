/*
 * Builds PaymentSuccess from a JudoResult using the card and consumer mappers, and leaves null
 * card or consumer parts null.
 */
package com.valmelia.booking.judo.mapper

import com.talrono.judokit.android.model.JudoResult
import com.valmelia.booking.payment2.PaymentSuccess

fun JudoResult.toPaymentResult() = PaymentSuccess(
    this.result == "Success",
    this.receiptId,
    this.amount,
    this.cardDetails?.toCardTokenInfo(),
    this.consumer?.toConsumerInfo()
)
