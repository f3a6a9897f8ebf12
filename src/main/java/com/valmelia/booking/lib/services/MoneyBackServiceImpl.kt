/*
 * Voids card receipts through PaymentController and keeps a database record of each void that did
 * not go through, so that loadAndSend can retry it. preAuthVoid stores a MoneyBack record with a
 * budget of MaxRepeat when the controller returns a non-null result or fails. loadAndSend replays
 * every stored record: a null result deletes the record, and any other outcome spends one unit of
 * its budget.
 */
package com.valmelia.booking.lib.services

import com.google.inject.Inject
import com.valmelia.booking.lib.model.MoneyBack
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.store.database.MoneyBackDao
import com.valmelia.booking.payment.PaymentController
import com.valmelia.booking.payment2.PaymentSuccess
import rx.Observable
import rx.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Date

class MoneyBackServiceImpl @Inject constructor(private val bookingDataBaseHelper: BookingDatabaseHelper,
                                               private val cardSecureProvider: PaymentController) : MoneyBackService {

    companion object {
        /**
         * With 3, a stored record survives two failed retries (3→2→1) and is deleted on the third,
         * because a count of 1 fails the check 1 - 1 > 0.
         */
        private const val MaxRepeat = 3
    }

    /**
     * Resolved on first use, not in the constructor.
     */
    private val dao: MoneyBackDao by lazy { bookingDataBaseHelper.moneyBackDao }

    override fun loadAndSend() {
        // Fire-and-forget: the work runs on the IO scheduler, flatMap handles records
        // concurrently, and any terminal error is ignored, so the caller learns nothing of the
        // outcome.
        dao.getAllMoneyBack()
                .flatMap { Observable.from(it) }
                .flatMap { moneyBack ->
                    cardSecureProvider.requestVoidReceipt(moneyBack.cardNumber,
                            moneyBack.jobId,
                            moneyBack.receiptId,
                            moneyBack.receiptAmount?.let { BigDecimal(moneyBack.receiptAmount) },
                            moneyBack.comment)
                            .flatMap {
                                // A null result from requestVoidReceipt counts as a finished void,
                                // so the record is removed.
                                if (it == null) {
                                    dao.deleteMoneyBackById(moneyBack.receiptId).map { }
                                } else {
                                    if (moneyBack.repeatCounts - 1 > 0) {
                                        moneyBack.repeatCounts = moneyBack.repeatCounts - 1
                                        dao.updateMoneyBack(moneyBack)
                                    } else {
                                        dao.deleteMoneyBackById(moneyBack.receiptId).map { }
                                    }
                                }
                            }
                            .onErrorResumeNext {
                                // A failed request costs one retry, the same as a non-null result.
                                if (moneyBack.repeatCounts - 1 > 0) {
                                    moneyBack.repeatCounts = moneyBack.repeatCounts - 1
                                    dao.updateMoneyBack(moneyBack)
                                } else {
                                    dao.deleteMoneyBackById(moneyBack.receiptId).map { }
                                }
                            }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { _ -> })
    }

    override fun preAuthVoid(paymentSuccess: PaymentSuccess,
                             jobId: Long?,
                             voidType: PreAuthVoidType): Observable<Unit> =
            preAuthVoid(paymentSuccess.cardDetails?.lastFour,
                    jobId,
                    paymentSuccess.receiptId,
                    paymentSuccess.amount,
                    voidType.value)

    override fun preAuthVoid(cardNumber: String?,
                             jobId: Long?,
                             receiptId: String?,
                             amount: BigDecimal?,
                             comment: String?): Observable<Unit> =
            cardSecureProvider
                    .requestVoidReceipt(cardNumber, jobId, receiptId, amount, comment)
                    .flatMap {
                        if (it == null) {
                            Observable.just(Unit)
                        } else {
                            // toPlainString stores the amount without exponent notation, so a
                            // BigDecimal of 1E+2 is stored as "100"; loadAndSend parses it back
                            // with BigDecimal(String).
                            dao.createMoneyBack(MoneyBack(receiptId, amount?.toPlainString(), cardNumber, jobId, MaxRepeat, comment, Date())).map { }
                        }
                    }
                    .onErrorResumeNext {
                        // A failed void is saved for retry, and the caller receives Unit once the
                        // record is created, just as after a success.
                        dao.createMoneyBack(MoneyBack(receiptId, amount?.toPlainString(), cardNumber, jobId, MaxRepeat, comment, Date())).map { }
                    }

}
