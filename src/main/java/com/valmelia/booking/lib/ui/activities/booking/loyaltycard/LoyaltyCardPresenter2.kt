/*
 * Validates an amount to be paid from a loyalty card and pushes each result to a LoyaltyCardView2
 * through viewState. setup must run first, because it stores the card and the totals that
 * validation and refreshLoyaltyCard read. After that, each text change is parsed and checked, then
 * either sent back to the view as an accepted amount or turned into an error.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.arellomobile.mvp.MvpPresenter
import com.valmelia.booking.lib.exception.ValidationException
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.resources.StringResources
import java.text.ParseException

class LoyaltyCardPresenter2: MvpPresenter<LoyaltyCardView2>() {

    lateinit var loyaltyCard: LoyaltyCard
    private var amount: Double = 0.0
    private var totalAmount: Double = 0.0

    /**
     * Checks run in a fixed order and the first failure wins. With balance 50, minimum 10 and
     * total 30, an amount of 60 reports the balance error, 5 reports the minimum error, and 40
     * reports the over-total error.
     */
    @Throws(ValidationException::class)
    private fun validateAmount() {
        if (amount > loyaltyCard.balance) {
            throw ValidationException(BookingFormatter.getString(StringResources.balance_lower_than_amount))
        }
        if (amount < loyaltyCard.minimumPayment) {
            throw ValidationException(BookingFormatter.getString(StringResources.error_loyalty_card_amount_less_than_minimum))
        }
        if (amount > totalAmount) {
            throw ValidationException(BookingFormatter.getString(StringResources.amount_more_than_total))
        }
    }

    fun setup(loyaltyCard: LoyaltyCard, amount: Double, totalAmount: Double, formatUtilities: BookingFormatter) {
        this.loyaltyCard = loyaltyCard
        this.amount = amount
        this.totalAmount = totalAmount

        setFormatUtilities(formatUtilities)
        // Zero means no amount has been entered yet, so the field is shown empty rather than as 0.
        if (amount == 0.0) {
            viewState.showEmptyAmount()
        } else {
            viewState.showAmount(formatUtilities.formatPlainNumber(amount))
        }
        viewState.showBalance(formatUtilities.formatPriceAmount(loyaltyCard.balance))
    }

    fun resetAmount() {
        // Only the view is reset; the presenter's stored amount keeps its last value.
        viewState.setAmount(0.0)
    }

    fun onAmountChanged(text: String) {
        try {
            // A ParseException leaves the stored amount unchanged. A parsed value is stored before
            // validation, so it stays stored even if validation then rejects it.
            amount = BookingFormatter.parseAmount(text).toDouble()
            validateAmount()
            viewState.setAmount(amount)
        } catch (e: ParseException) {
            viewState.showError(ValidationException(BookingFormatter.getString(StringResources.error_currency_format)))
        } catch (e: ValidationException) {
            viewState.showError(e)
        }
    }

    fun refreshLoyaltyCard() {
        viewState.showLoyaltyCard(loyaltyCard)
    }

    fun setFormatUtilities(formatUtilities: BookingFormatter) {
        // Intentionally does nothing.
    }

    fun updateConfirmButton(text: String) {
        // Whitespace-only text counts as blank and disables the button.
        viewState.setConfirmEnabled(text.isNotBlank())
    }
}
