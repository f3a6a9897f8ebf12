/*
 * Lets the user enter a flight number and pick a landing date or time, acting as the view for
 * FlightDetailsPresenter. The booking stop and an optional date arrive as fragment arguments.
 * onViewCreated wires button clicks, wheel moves and date-picker changes to the presenter, then
 * initializes it with the injected services. The presenter calls back through the
 * FlightDetailsView methods, and showState switches between an empty layout, a calendar picker and
 * a wheel of formatted times; the chosen flight is passed to the host FlightDetailsActivity. Every
 * vb access must happen between onCreateView and onDestroyView, because the binding exists only
 * then.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.jakewharton.rxbinding.view.RxView
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.flightdetails.FlightDetailsBinding
import com.valmelia.booking.base.CallbackFragment
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.exception.ErrorMessageResolver
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.BookingStop
import com.valmelia.booking.lib.model.FlightStatus
import com.valmelia.booking.lib.services.BookingPropertiesProvider
import com.valmelia.booking.lib.services.FlightDetailsService
import com.valmelia.booking.lib.ui.adapters.CenteredArrayWheelAdapter
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.view.ButtonItem
import com.valmelia.booking.lib.utils.ViewUtils
import com.valmelia.booking.lib.utils.collapse
import com.valmelia.booking.lib.utils.expand
import com.valmelia.booking.lib.utils.expandChecked
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import java.util.Date
import javax.inject.Inject

class FlightDetailsFragment : CallbackFragment(), FlightDetailsView {

    companion object {
        @JvmField
        val TAG: String = FlightDetailsFragment::class.java.name

        private const val ARG_DATE = "arg_date"
        private const val ARG_BOOKING_STOP = "arg_booking_stop"

        @JvmStatic
        fun newInstance(bookingStop: BookingStop, date: Date?): FlightDetailsFragment {
            val fragment = FlightDetailsFragment()
            fragment.arguments = bundleOf(
                ARG_DATE to date,
                ARG_BOOKING_STOP to bookingStop
            )
            return fragment
        }
    }

    /**
     * Not injected like the fields below, so it must be assigned before the view is created,
     * because onViewCreated calls it.
     */
    lateinit var flightDetailsPresenter: FlightDetailsPresenter

    @Inject
    lateinit var flightDetailsService: FlightDetailsService
    @Inject
    lateinit var propertiesProvider: BookingPropertiesProvider

    /**
     * Read once on first access; stays null when no date was passed.
     */
    private val date: Date? by lazy {
        arguments?.getSerializable(ARG_DATE) as Date?
    }

    private val bookingStop: BookingStop by lazy {
        // Falls back to an empty BookingStop when the arguments or the entry are missing, so this
        // property is never null.
        arguments?.getParcelable(ARG_BOOKING_STOP) ?: BookingStop()
    }

    private var binding: FlightDetailsBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val vb get() = binding!!

    private fun bindListeners() {
        // The button starts disabled and is enabled only when the presenter calls
        // setButtonsEnabled(true).
        vb.progressButton.isEnabled = false
        // Clicks are throttled so rapid taps do not start several loads.
        RxView.clicks(vb.progressButton)
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe { flightDetailsPresenter.loadFlightDetails() }

        // The wheel reports a position index, and the presenter maps it back to its own list of
        // dates.
        vb.timeWheel.currentItemObservable.subscribe { index -> flightDetailsPresenter.selectCalendar(index) }
        vb.datePicker.selectedDateObservable().subscribe { date -> flightDetailsPresenter.setSelectedDate(date) }
    }

    override fun showDepartureAirport(departureAirport: String?, visible: Boolean) {
        vb.labelDepartureAirport.text = departureAirport
        vb.labelDepartureAirportTitle.isVisible = visible
        vb.labelDepartureAirport.isVisible = visible
    }

    /**
     * Hands the result to the host activity; the cast throws ClassCastException if the fragment is
     * hosted by any other activity.
     */
    override fun showFlightInfo(
        flightNumber: String,
        date: Date,
        flightStatus: FlightStatus?,
        address: Address?,
        departureAirport: String?,
        delay: Int
    ) {
        (baseActivity as FlightDetailsActivity).returnFlightDetails(
            date,
            flightNumber,
            flightStatus,
            address,
            departureAirport,
            delay
        )
    }

    override fun showFlightNumber(flightNumber: String?) {
        vb.flightNumberInput.setText(flightNumber)
        ViewUtils.moveCursorToEnd(vb.flightNumberInput)
    }

    override fun selectDateIndex(index: Int) {
        vb.timeWheel.currentItem = index
    }

    override fun showUnavailable() {
        vb.warningContainer.warningText.setText(StringResources.flight_checker_unavailable)
        vb.warningContainer.informationContainer.expandChecked(true)
    }

    override fun hideDates() {
        vb.warningContainer.informationContainer.collapse()
    }

    override fun showBookingException(e: BookingException) {
        (baseActivity as FlightDetailsActivity).replaceContentFragment(
            CommunicationErrorDialog.newInstance(
                DialogOptions.create()
                    .setMessage(ErrorMessageResolver().resolve(e)), null
            )
        )
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        vb.progressButton.isEnabled = enabled
    }

    /**
     * Each branch sets the same five views, so no state depends on the previous one. The calendar
     * state shows the picker and hides the wheel, the formatted state does the reverse, and the
     * departure views follow hasDeparture in both.
     */
    override fun showState(state: FlightDatesViewState) {
        when (state) {
            FlightDatesViewState.EmptyState -> {
                vb.landingTimeLabel.visibility = View.GONE
                vb.landingTimeLayout.visibility = View.GONE
                vb.labelDepartureAirportTitle.visibility = View.GONE
                vb.labelDepartureAirport.visibility = View.GONE
                vb.datePicker.visibility = View.GONE
            }

            is FlightDatesViewState.CalendarSelectionState -> {
                vb.landingTimeLabel.visibility = View.VISIBLE
                vb.landingTimeLayout.visibility = View.GONE
                vb.labelDepartureAirportTitle.isVisible = state.hasDeparture
                vb.labelDepartureAirport.isVisible = state.hasDeparture
                vb.datePicker.visibility = View.VISIBLE

                // Minimum, selected and maximum are all set before refresh, so the picker redraws
                // once with the new range.
                vb.datePicker.setMinDate(state.start)
                vb.datePicker.setSelectedTime(state.selected)
                vb.datePicker.setMaxTime(state.end)
                vb.datePicker.refresh()
            }

            is FlightDatesViewState.FormattedDatesState -> {
                // A new adapter is built from state.values on every call. It is non-cyclic, so the
                // wheel stops at the first and last entries.
                vb.timeWheel.setViewAdapter(
                    CenteredArrayWheelAdapter(
                        baseActivity,
                        state.values,
                        LayoutIds.wheel_item_layout_gravity_center
                    )
                )
                vb.timeWheel.isCyclic = false

                vb.landingTimeLabel.visibility = View.VISIBLE
                vb.landingTimeLayout.visibility = View.VISIBLE
                vb.labelDepartureAirportTitle.isVisible = state.hasDeparture
                vb.labelDepartureAirport.isVisible = state.hasDeparture
                vb.datePicker.visibility = View.GONE
            }
        }

    }

    override fun hideProgress() {
        // showProgress sets the button state to 1 while loading, and this resets it to 0.
        vb.progressButton.state = 0
    }

    override fun onBackPressed(): Boolean {
        // Back handling is left to the presenter, and its result is returned unchanged.
        return flightDetailsPresenter.logBackAction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FlightDetailsBinding.inflate(inflater, container, false).also {
            binding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held; vb throws until
        // the next onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listeners are wired before the presenter is initialized.
        bindListeners()

        // The stop's alias is preferred; the address is used only when the alias is null.
        val address = bookingStop.alias ?: bookingStop.address
        flightDetailsPresenter.initialize(
            flightDetailsService, propertiesProvider,
            address, bookingStop.flightNumber, date, bookingStop.departureAirport
        )
        // While the keyboard is open the button is hidden; once it closes the typed flight number is applied
        KeyboardVisibilityEvent.setEventListener(requireActivity()) { keyboardShown ->
            vb.progressButton.visibility = if (keyboardShown) View.INVISIBLE else View.VISIBLE
            if (!keyboardShown) {
                flightDetailsPresenter.updateFlightNumber(vb.flightNumberInput.text.toString())
            }
        }

        val flightNumberInput = vb.flightNumberInput
        // Both flags are set so that requestFocus can take effect and the number field starts
        // focused.
        flightNumberInput.isFocusable = true
        flightNumberInput.isFocusableInTouchMode = true
        flightNumberInput.requestFocus()
    }

    /**
     * The two buttons carry ids 0 and 1, and the dialog callback's which value matches these ids.
     * Choosing 0 confirms with the positive label, and choosing 1 only tracks the negative label.
     */
    override fun showWarning(positiveButton: String, negativeButton: String, message: String?) {
        (baseActivity as FlightDetailsActivity)
            .replaceContentFragment(
                CommunicationErrorDialog.newInstance(
                    DialogOptions.create()
                        .setMessage(message)
                        .addButton(ButtonItem(positiveButton, 0))
                        .addButton(ButtonItem(negativeButton, 1)),
                    { which ->
                        when (which) {
                            0 -> {
                                flightDetailsPresenter.confirmPuAction(positiveButton)
                            }
                            1 -> {
                                flightDetailsPresenter.trackPuAction(negativeButton)
                            }
                        }
                    }
                )
            )
    }

    override fun hideErrors() {
        // Focus is cleared only when the field holds it, so calls without focus change nothing.
        if (vb.flightNumberInput.isFocused) {
            vb.flightNumberInput.clearFocus()
        }
    }

    override fun onLoadingFinished() {
        vb.progressBar.visibility = View.GONE
    }

    override fun showError(e: BookingException) {
        // Unlike showUnavailable, the text comes from the exception through ErrorMessageResolver.
        vb.warningContainer.warningText.text = ErrorMessageResolver().resolve(e)
        vb.warningContainer.informationContainer.expandChecked()
    }

    override fun showProgress() {
        // The keyboard is hidden before the button enters its loading state.
        ViewUtils.hideKeyboard(baseActivity)
        vb.progressButton.state = 1
    }

    override fun showNoFlightDates() {
        ViewUtils.hideKeyboard(baseActivity)
        // The progress bar shown here stays visible until onLoadingFinished hides it.
        vb.progressBar.visibility = View.VISIBLE
    }
}
