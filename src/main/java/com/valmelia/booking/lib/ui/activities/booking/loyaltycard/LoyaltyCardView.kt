/*
 * Screen operations LoyaltyCardPresenter drives: program name, formatted balance, opening a card
 * and toggling Done.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import com.arellomobile.mvp.MvpView
import com.valmelia.booking.lib.model.LoyaltyCard

interface LoyaltyCardView : MvpView {
    fun showProgramName(programName: String?)

    fun showLoyaltyCard(loyaltyCard: LoyaltyCard?)

    fun showBalance(formatPriceAmount: String)

    fun setDoneEnabled(enabled: Boolean)
}
