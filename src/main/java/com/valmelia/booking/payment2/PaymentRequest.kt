/*
 * Sealed root of payment requests; CardRequest is open, so card requests in other files can extend
 * it.
 */
package com.valmelia.booking.payment2

sealed class PaymentRequest {

    open class CardRequest : PaymentRequest()
}
