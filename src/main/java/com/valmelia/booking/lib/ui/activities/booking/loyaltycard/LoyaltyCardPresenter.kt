/*
 * Loads the active loyalty card from the database helper, pushes its program name and formatted
 * balance to the view, and keeps the card for showCard. setDependencies must run before loadCard,
 * and a card must have arrived before showCard, or the lateinit fields throw.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.arellomobile.mvp.MvpPresenter
import com.valmelia.booking.lib.log.AppLog
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LoyaltyCardPresenter : MvpPresenter<LoyaltyCardView>() {
    private lateinit var bookingDataBaseHelper: BookingDatabaseHelper
    private lateinit var formatUtilities: BookingFormatter
    private lateinit var loyaltyCard: LoyaltyCard

    fun setDependencies(bookingDataBaseHelper: BookingDatabaseHelper, formatUtilities: BookingFormatter) {
        this.bookingDataBaseHelper = bookingDataBaseHelper
        this.formatUtilities = formatUtilities
    }

    fun loadCard() {
        // The query runs on io and each emission is handled on the main thread; errors are only
        // logged and leave the view unchanged.
        bookingDataBaseHelper.observeActiveLoyaltyCard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ card: LoyaltyCard? ->
                viewState.setDoneEnabled(card != null)

                // A null card disables Done and leaves any earlier card in place for showCard.
                if (card == null) return@subscribe

                this.loyaltyCard = card

                viewState.showProgramName(card.programName)

                val balance = formatUtilities.formatPriceAmount(card.balance)

                viewState.showBalance(balance)
            }, { e -> AppLog.logError(LOG_TAG, "couldn't load loyalty card", e) })
    }

    fun showCard() {
        viewState.showLoyaltyCard(this.loyaltyCard)
    }

    companion object {
        private const val LOG_TAG = "LoyaltyCardPresenter"
    }
}
