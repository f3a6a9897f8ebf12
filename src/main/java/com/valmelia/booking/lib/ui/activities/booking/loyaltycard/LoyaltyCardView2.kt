/*
 * Display operations that the loyalty card presenter drives: empty or formatted amounts, the
 * balance, the card itself, an accepted amount, errors and the confirm button state.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.arellomobile.mvp.MvpView
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.LoyaltyCard

interface LoyaltyCardView2: MvpView {
    fun showEmptyAmount()
    fun showBalance(balance: String)
    fun showAmount(msg: String)
    fun showLoyaltyCard(loyaltyCard: LoyaltyCard)
    fun setAmount(amount: Double)
    fun showError(exception: BookingException)
    fun setConfirmEnabled(isEnabled: Boolean)
}
