/*
 * Hosts the promo-code screen: it builds the launch intent, inflates the layout, wires clicks and
 * text changes to a PromoPresenter, and carries out the presenter's view calls by toggling two
 * containers, a progress overlay, an error banner and the apply button. Data enters as the
 * intent's booking extra and goes to presenter.initialize. It leaves through setResult, with the
 * booking under the "data" key. Views are looked up on every call, so each view method needs
 * setContentView to have run first.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.inject.Inject
import com.jakewharton.rxbinding.view.clicks
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.R.id as ViewIds
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Voucher
import com.valmelia.booking.lib.services.PriceService
import com.valmelia.booking.lib.ui.view.ProgressButton
import com.valmelia.booking.lib.utils.fadeIn
import com.valmelia.booking.lib.utils.fadeOut
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.ui.setupToolbar
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers
import org.apache.commons.lang3.StringUtils
import com.jakewharton.rxbinding.widget.RxTextView

class PromoActivity : CachedViewActivity(), com.valmelia.booking.lib.ui.activities.booking.promo.PromoView2 {
    companion object {
        @JvmStatic
        fun createIntent(context: Context, inputMode: Boolean, booking: Booking?): Intent {
            val intent = Intent(context, PromoActivity::class.java)
            intent.putExtra("input_mode", inputMode)
            intent.putExtra("extra_voucher", booking as? Parcelable)
            return intent
        }
    }

    @Inject
    private lateinit var priceService: PriceService

    lateinit var presenter: com.valmelia.booking.lib.ui.activities.booking.promo.PromoPresenter
    private val errorMessageMapper = ErrorMessageResolver()
    /**
     * Delivers the priced booking with RESULT_OK and ends the screen, so the caller receives it in
     * its activity result under "data".
     */
    override fun returnBooking(promo: Booking) {
        setResult(Activity.RESULT_OK, Intent().putExtra("data", promo as? Parcelable))
        finish()
    }

    /**
     * Puts the apply button back to state 0, undoing the state 1 set by setApplyLoading.
     */
    override fun resetApplyButton() {
        findViewById<ProgressButton>(ViewIds.action_apply).state = 0
    }

    override fun showResultView() {
        findViewById<ConstraintLayout>(ViewIds.root_edit).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.root_result).visibility = View.VISIBLE
    }

    override fun setApplyLoading() {
        findViewById<ProgressButton>(ViewIds.action_apply).state = 1
    }

    /**
     * Sets RESULT_CANCELED with the booking but does not finish, so the screen stays open and the
     * result is delivered only when it closes later.
     */
    override fun returnUnchangedBooking(promo: Booking) {
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("data", promo as? Parcelable))
    }

    override fun close() {
        finish()
    }

    override fun showEditView() {
        findViewById<EditText>(ViewIds.edit_promo).requestFocus()
        findViewById<ConstraintLayout>(ViewIds.root_edit).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(ViewIds.root_result).visibility = View.GONE
    }

    override fun showVoucherDetails(voucher: Voucher) {
        findViewById<TextView>(ViewIds.text_promo).text = voucher.promoCode
        findViewById<TextView>(ViewIds.text_description).text = voucher.description
        findViewById<TextView>(ViewIds.text_valid_to).text = BookingFormatter.formatVoucherValidTo(voucher)
        findViewById<TextView>(ViewIds.text_discount).text = BookingFormatter.formatVoucherValue(voucher)
    }

    override fun hideProgress() {
        findViewById<FrameLayout>(ViewIds.progress_group).visibility = View.GONE
    }

    override fun injectViews() {
        setupToolbar(toolbar, StringResources.promo_code_title)
        findViewById<TextView>(ViewIds.text_cancel).text = getString(StringResources.promo_code_cancel_current)
        // Apply clicks are throttled and dropped while the field is blank; the text is passed to
        // submitVoucher exactly as typed, without trimming.
        findViewById<ProgressButton>(ViewIds.action_apply).clicks()
                .compose(ViewRxTransformers.throttleClicks())
                .filter { !findViewById<EditText>(ViewIds.edit_promo).text.isBlank() }
                .subscribe {
                    presenter.submitVoucher(findViewById<EditText>(ViewIds.edit_promo).text.toString())
                }
        findViewById<TextView>(ViewIds.text_cancel).clicks()
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe { presenter.clearVoucher() }

        // Enables the apply button only while the field holds non-whitespace text, matching the
        // blank filter on its clicks.
        RxTextView.textChangeEvents(findViewById<EditText>(ViewIds.edit_promo))
                .map({ StringUtils.isNotBlank(it.text()) })
                .subscribe({ findViewById<ProgressButton>(ViewIds.action_apply).isEnabled = it })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before injectViews, since it and every view method look up views
        // in it.
        setContentView(LayoutIds.a_promo_code)
        injectViews()

        // A missing extra counts as input mode, which opens the edit form.
        val inputMode = intent.getBooleanExtra("input_mode", true)
        presenter.initialize(inputMode, priceService, intent.getParcelableExtra<Parcelable>("extra_voucher") as Booking?)
    }

    override fun showError(error: BookingException) {
        findViewById<View>(ViewIds.warning_container).visibility = View.VISIBLE
        // The banner container is made visible, and errorMessageMapper resolves its text from the
        // exception.
        findViewById<TextView>(ViewIds.information).text = errorMessageMapper.resolve(error)
    }

    override fun showProgress() {
        findViewById<FrameLayout>(ViewIds.progress_group).visibility = View.VISIBLE
    }

    /**
     * Moves focus to the promo field, then fades the edit container in and the result container
     * out.
     */
    override fun animateToResultView() {
        findViewById<EditText>(ViewIds.edit_promo).requestFocus()
        fadeIn(findViewById<ConstraintLayout>(ViewIds.root_edit))
        fadeOut(findViewById<ConstraintLayout>(ViewIds.root_result))
    }

}
