/*
 * Lists the screen operations PromoPresenter calls through viewState: switching layouts, progress
 * and apply-button states, showing errors, and returning the booking as an activity result or
 * closing.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo

import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Voucher
import com.arellomobile.mvp.MvpView

interface PromoView2 : MvpView {
    fun returnBooking(promo: Booking)
    fun resetApplyButton()
    fun showResultView()
    fun setApplyLoading()
    fun returnUnchangedBooking(promo: Booking)
    fun close()
    fun showEditView()
    fun showVoucherDetails(voucher: Voucher)
    fun hideProgress()
    fun showError(error: BookingException)

    fun showProgress()
    fun animateToResultView()
}
