/*
 * Displays the number, formatted balance, program name and description of a LoyaltyCard passed as
 * a Parcelable extra. PayByLoyaltyCardActivity opens it through createIntent, and nothing is read
 * back or returned.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.lib.utils.ui.setupToolbar
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.R.id as ViewIds

class LoyaltyCardInfoActivity : CachedViewActivity() {

    companion object {
        private const val EXTRA_LOYALTY_CARD = "loyalty_card"

        @JvmStatic
        fun createIntent(context: Context, loyaltyCard: LoyaltyCard): Intent =
            Intent(context, LoyaltyCardInfoActivity::class.java).putExtra(EXTRA_LOYALTY_CARD, loyaltyCard as Parcelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.a_loyalty_card_info)
        setupToolbar(findViewById<EchoToolbar>(ViewIds.echoToolbar), StringResources.loyalty_card_screen_title)

        val loyaltyCard = intent.getParcelableExtra<LoyaltyCard?>(EXTRA_LOYALTY_CARD)

        // Without the extra, the text views keep whatever the layout defines.
        if (loyaltyCard != null) {
            // The number fills the placeholder of the loyalty_card_number string.
            findViewById<TextView>(ViewIds.textNumber).text = getString(StringResources.loyalty_card_number, loyaltyCard.number)
            // The balance goes through the shared formatter, the same one PayByLoyaltyCardActivity
            // hands to its presenter.
            findViewById<TextView>(ViewIds.textBalance).text = FormatterProvider.getInstance().getFormatter().formatPriceAmount(loyaltyCard.balance)
            findViewById<TextView>(ViewIds.textProgramName).text = loyaltyCard.programName
            findViewById<TextView>(ViewIds.textProgramDescription).text = loyaltyCard.programDescription
        }
    }

}
