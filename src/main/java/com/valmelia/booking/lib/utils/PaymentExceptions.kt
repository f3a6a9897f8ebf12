/*
 * Turns payment failures into user-facing JudoException values.
 */
package com.valmelia.booking.lib.utils

import com.valmelia.booking.lib.exception.JudoException
import com.valmelia.booking.payment.exceptions.PaymentException
import com.valmelia.booking.payment2.PaymentSuccess

val defaultError = JudoException("Sorry, we were unable to process your payment. Please check your details and try again")

fun PaymentException.toJudoException(): JudoException {
	// Precedence: detailsMessage, then the wrapped throwable, then the shared default message.
	return detailsMessage?.let(::JudoException) ?: throwable?.let { JudoException(it) } ?: defaultError
}

/**
 * Equals resultSuccess.
 */
val PaymentSuccess.isRetryable: Boolean
	get() = resultSuccess
