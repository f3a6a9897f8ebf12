/*
 * Unwraps a JudoPaymentResult.Success and hands its JudoResult to the JudoResult mapper.
 */
package com.valmelia.booking.judo.mapper

import com.talrono.judokit.android.model.JudoPaymentResult

fun JudoPaymentResult.Success.toPaymentResult() = result.toPaymentResult()
