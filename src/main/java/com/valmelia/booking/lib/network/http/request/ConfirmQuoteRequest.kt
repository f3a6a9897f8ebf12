/*
 * Holds a job id, receipt id and card token as one value.
 */
package com.valmelia.booking.lib.network.http.request

data class ConfirmQuoteRequest(val jobId: Long, val receiptId: String, val cardToken: String)
