/*
 * Parsed payment outcome; isDeclined is true only when result equals "Declined" exactly, case
 * included.
 */
package com.valmelia.booking.payment2

data class PaymentResult(
        val paymentSuccess: PaymentSuccess,
        val result: String?,
        val message: String?
) {
    val isDeclined: Boolean
        get() = result == "Declined"
}
