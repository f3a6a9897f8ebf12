/*
 * Voids a receipt from nullable identifying fields and reports the outcome as an Observable of
 * CardSecureResult.
 */
package com.valmelia.booking.payment2

import java.math.BigDecimal
import rx.Observable

interface ReceiptVoidService {

    fun voidReceipt(consumerReference: String?, preAuthId: Long?,
        cardToken: String?, amount: BigDecimal?, reference: String?): Observable<CardSecureResult>
}
