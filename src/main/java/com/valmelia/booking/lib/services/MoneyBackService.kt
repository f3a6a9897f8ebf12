/*
 * Contract for voiding card pre-authorisations and retrying stored voids later; jobId defaults to
 * null in the PaymentSuccess overload.
 */
package com.valmelia.booking.lib.services

import com.valmelia.booking.payment2.PaymentSuccess
import rx.Observable
import java.math.BigDecimal

interface MoneyBackService {

    fun loadAndSend()

    fun preAuthVoid(paymentSuccess: PaymentSuccess, jobId: Long? = null, voidType: PreAuthVoidType): Observable<Unit>

    fun preAuthVoid(cardNumber: String?, jobId: Long?, receiptId: String?, amount: BigDecimal?, comment: String?): Observable<Unit>

}
