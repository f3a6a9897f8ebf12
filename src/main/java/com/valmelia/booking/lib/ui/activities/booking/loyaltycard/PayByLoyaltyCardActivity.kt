/*
 * Lets the user enter an amount for a loyalty card and returns it as the activity result. It
 * forwards the amount field and the Do not use, Done and Info events to LoyaltyCardPresenter2, and
 * it renders what that presenter sends back through LoyaltyCardView2. The card, amount and total
 * price arrive as Intent extras from createIntent and go to the presenter's setup. setAmount ends
 * the screen, and showLoyaltyCard opens LoyaltyCardInfoActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.LoyaltyCard
import com.valmelia.booking.lib.ui.view.EchoToolbar
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.lib.utils.ui.moveCursorToEnd
import com.valmelia.booking.lib.utils.ui.setVisible
import com.valmelia.booking.lib.utils.ui.setupToolbar
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.R.id as ViewIds

class PayByLoyaltyCardActivity : CachedViewActivity(), LoyaltyCardView2 {

    // Injection
    @InjectPresenter
    lateinit var payByLoyaltyCardPresenter: LoyaltyCardPresenter2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_pay_by_loyalty_card)
        setupToolbar(findViewById<EchoToolbar>(ViewIds.echoToolbar), StringResources.pay_by_loyalty_card)

        // Amount
        RxTextView.editorActionEvents(findViewById<EditText>(ViewIds.editLoyaltyCardAmount)) { it != null && it.actionId() == 6 }.subscribe { payByLoyaltyCardPresenter.onAmountChanged(findViewById<EditText>(ViewIds.editLoyaltyCardAmount).text.toString()) }
        // Each text change re-evaluates the confirm button. The editor action with id 6 above and
        // the Done button both submit the field's text through onAmountChanged.
        RxTextView.textChanges(findViewById<EditText>(ViewIds.editLoyaltyCardAmount)).subscribe { payByLoyaltyCardPresenter.updateConfirmButton(findViewById<EditText>(ViewIds.editLoyaltyCardAmount).text.toString()) }

        // Do not use
        RxView.clicks(findViewById<Button>(ViewIds.buttonDoNotUseCard))
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe { payByLoyaltyCardPresenter.resetAmount() }

        // Done
        RxView.clicks(findViewById<Button>(ViewIds.buttonDone))
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe { payByLoyaltyCardPresenter.onAmountChanged(findViewById<EditText>(ViewIds.editLoyaltyCardAmount).text.toString()) }

        // Info
        RxView.clicks(findViewById<ImageView>(ViewIds.iconInfo))
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe { payByLoyaltyCardPresenter.refreshLoyaltyCard() }

        // Without a card extra the method returns here, so the listeners above are attached but
        // setup never runs.
        val loyaltyCard = intent.getParcelableExtra<LoyaltyCard?>(EXTRA_LOYALTY_CARD) ?: return

        // Missing extras fall back to 0.0.
        val amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0.0)
        val price = intent.getDoubleExtra(EXTRA_PRICE, 0.0)

        payByLoyaltyCardPresenter.setup(loyaltyCard, amount, price, FormatterProvider.getInstance().getFormatter())
    }

    /**
     * Nothing in this class hides the warning container again once it is shown.
     */
    override fun showError(bookingException: BookingException) {
        findViewById<TextView>(ViewIds.information).text = ErrorMessageResolver().resolve(bookingException)
        findViewById<View>(ViewIds.containerWarning).setVisible(true)
    }

    /**
     * setText(null) empties the field, which also fires textChanges and so calls
     * updateConfirmButton with an empty string.
     */
    override fun showEmptyAmount() {
        findViewById<EditText>(ViewIds.editLoyaltyCardAmount).setText(null)
        findViewById<EditText>(ViewIds.editLoyaltyCardAmount).moveCursorToEnd()
    }

    override fun showBalance(formatCurrency: String) {
        findViewById<TextView>(ViewIds.textBalance).text = formatCurrency
    }

    /**
     * Writing the text fires textChanges, so updateConfirmButton runs with the formatted amount;
     * the cursor moves to the end for further typing.
     */
    override fun showAmount(formatCurrency: String) {
        findViewById<EditText>(ViewIds.editLoyaltyCardAmount).setText(formatCurrency)
        findViewById<EditText>(ViewIds.editLoyaltyCardAmount).moveCursorToEnd()
    }

    override fun showLoyaltyCard(loyaltyCard: LoyaltyCard) {
        startActivity(LoyaltyCardInfoActivity.createIntent(this, loyaltyCard))
    }

    /**
     * Returns the amount under EXTRA_LOYALTY_CARD_AMOUNT with RESULT_OK and closes the screen.
     */
    override fun setAmount(amount: Double) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_LOYALTY_CARD_AMOUNT, amount))
        finish()
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        findViewById<Button>(ViewIds.buttonDone).isEnabled = enabled
    }

    companion object {
        private const val EXTRA_LOYALTY_CARD = "extra_loyalty_card"
        private const val EXTRA_AMOUNT = "extra_amount"
        private const val EXTRA_PRICE = "extra_price"
        private const val EXTRA_LOYALTY_CARD_AMOUNT = "extra_loyalty_card_amount"

        @JvmStatic
        fun createIntent(context: Context, loyaltyCard: LoyaltyCard, amount: Double, totalPrice: Double): Intent =
            Intent(context, PayByLoyaltyCardActivity::class.java)
                .putExtra(EXTRA_LOYALTY_CARD, loyaltyCard as Parcelable)
                .putExtra(EXTRA_AMOUNT, amount)
                .putExtra(EXTRA_PRICE, totalPrice)
    }

}
