/*
 * Bundles a card number, job id, receipt, amount and comment, each nullable.
 */
package com.valmelia.booking.lib.network

import java.math.BigDecimal

public class VoidRequest(
    val cardNumber: String?,
    val jobId: Long?,
    val receipt: String?,
    val amount: BigDecimal?,
    val comment: String?,
)
