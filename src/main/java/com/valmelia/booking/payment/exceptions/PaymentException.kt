/*
 * Exception that keeps an optional detail message and cause as its own properties; neither is
 * passed to the Exception superclass.
 */
package com.valmelia.booking.payment.exceptions

class PaymentException (
        val detailsMessage: String? = null,
        val throwable: Throwable? = null) : Exception() {

    companion object {
        private val notImplemented = PaymentException("Not implemented")
    }

}
