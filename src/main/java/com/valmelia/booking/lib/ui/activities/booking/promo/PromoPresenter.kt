/*
 * Turns promo-code submissions into priced bookings. submitVoucher and clearVoucher push a
 * voucher, or null, into voucherSubject. The single subscription started by initialize writes that
 * value into the shared booking, reprices it on the io scheduler through priceService, and then
 * acts on the returned voucher's state on the main thread. initialize must run first, since it
 * sets booking and priceService and starts that subscription.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo

import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ValidationException
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Voucher
import com.valmelia.booking.lib.services.PriceService
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.arellomobile.mvp.MvpPresenter
import rx.Notification
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class PromoPresenter : MvpPresenter<PromoView2>() {
    private lateinit var priceService: PriceService
    private var booking: Booking? = null
    /**
     * Each onNext notification starts its own independent pricing chain on the same booking.
     */
    private val voucherSubject: PublishSubject<Notification<Voucher>> = PublishSubject.create<Notification<Voucher>>()
    private fun onVoucherError(e: Throwable) {
        viewState.hideProgress()
        viewState.resetApplyButton()
        viewState.showError(BookingException(e))
    }

    private fun subscribeToVouchers() {
        // Repeated initialize calls add no second subscriber, so each submission is priced once.
        if (voucherSubject.hasObservers()) return
        voucherSubject
                .filter { it.isOnNext }
                .subscribe {
                    Observable.just(it.value)
                            .map {
                                // The voucher is written into the shared booking before pricing,
                                // and a null voucher clears it; a null booking fails the chain.
                                booking?.voucher = it
                                booking!!
                            }
                            .doOnNext { viewState.setApplyLoading() }
                            .observeOn(Schedulers.io())
                            .compose(priceService.getPrice())
                            .map { it!!.booking }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // A voucher state other than OK or NONE throws; RxJava sends that
                                // throw to the error callback, so an invalid code reaches
                                // onVoucherError.
                                when (it.voucher.state) {
                                    Voucher.State.OK -> viewState.returnBooking(it)
                                    Voucher.State.NONE -> {
                                        // Voucher removed: hand back the repriced booking and go back to input
                                        viewState.hideProgress()
                                        viewState.returnUnchangedBooking(it)
                                        viewState.animateToResultView()
                                        viewState.resetApplyButton()
                                    }
                                    else -> throw ValidationException(BookingFormatter.getString(StringResources.promo_code_invalid))
                                }
                            }, { onVoucherError(it) })
                }
    }

    fun submitVoucher(promoCode: String) {
        // Only the code is set; the other six constructor arguments are null.
        voucherSubject.onNext(Notification.createOnNext(Voucher(promoCode, null, null, null, null, null, null)))
    }

    fun clearVoucher() {
        // Progress is shown here but not in submitVoucher; the null voucher clears the booking's
        // voucher before repricing.
        viewState.showProgress()
        voucherSubject.onNext(Notification.createOnNext(null))
    }

    fun initialize(inputMode: Boolean, priceService: PriceService, booking: Booking?) {
        // With no booking the screen closes and no subscription is made, so the subject drops
        // later submissions.
        if (booking == null) {
            viewState.close()
            return
        }
        this.booking = booking
        this.priceService = priceService
        subscribeToVouchers()
        // The result view needs both non-input mode and an existing voucher; for example,
        // inputMode false with a null voucher still opens the edit form.
        if (!inputMode && booking.voucher != null) {
            viewState.showResultView()
            viewState.showVoucherDetails(booking.voucher)
        } else {
            viewState.showEditView()
        }
    }
}
