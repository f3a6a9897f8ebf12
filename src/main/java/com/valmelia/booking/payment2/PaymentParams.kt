/*
 * Inputs for starting card registration or payment; only billingAddress may be null.
 */
package com.valmelia.booking.payment2

data class PaymentParams(
        val consumerReference: String,
        val priceForPayment: Double,
        val cardToken: String,
        val billingAddress: String?
)
