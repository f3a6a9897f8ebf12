/*
 * Looks up a flight number and returns the chosen flight details to its caller as an activity
 * result. createIntent packs the number and an optional date, and onCreate passes them with
 * wsClient to AirportTransferPresenter.start. The presenter then drives the screen through the
 * AirportTransferView callbacks: progress, the date wheel, airport labels, errors and an
 * arrival/departure choice. The keyboard's Done action reloads the flight, and the select button
 * sends the wheel position back.
 */
package com.valmelia.booking.lib.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import com.google.inject.Inject
import com.jakewharton.rxbinding.view.RxView
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.ui.adapters.CenteredArrayWheelAdapter
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.ui.view.ButtonItem
import com.valmelia.booking.lib.utils.UiUtils
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers
import kotlinx.android.synthetic.main.a_transfer_flight_details.*
import java.util.Date

/**
 * Activity to obtain flight details.
 */
class TransferFlightDetailsActivity : CachedViewActivity(), AirportTransferView {

    @Inject
    internal lateinit var wsClient: WsClient

    /**
     * This field is not injected here. It must be assigned before onCreate calls start, or the
     * lateinit access throws.
     */
    internal lateinit var transferFlightDetailsPresenter: AirportTransferPresenter

    private fun isDoneAction(event: com.jakewharton.rxbinding.widget.TextViewEditorActionEvent): Boolean {
        return event.actionId() == EditorInfo.IME_ACTION_DONE
    }

    private fun onFlightNumberSubmitted(event: com.jakewharton.rxbinding.widget.TextViewEditorActionEvent) {
        transferFlightDetailsPresenter.loadFlight(edit_flight_num.text.toString())
    }

    private fun onSelectClicked(void: Void?) {
        transferFlightDetailsPresenter.onDateSelected(time_wheel.currentItem, edit_flight_num.text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.a_transfer_flight_details)
        // The time picker starts hidden; no method here shows it again.
        layout_time_picker.visibility = View.GONE

        val flightNumber = intent.getStringExtra("extra_flight_number")
        // The !! throws if the intent lacks a flight number. createIntent always supplies one,
        // while the date may be null.
        transferFlightDetailsPresenter.start(wsClient, flightNumber!!, intent.getSerializableExtra(
                "extra_flight_date") as Date?)

        configureToolbar(true, getString(StringResources.flight_details))

        // Only IME_ACTION_DONE events pass the filter, throttled so repeated presses do not start
        // several loads.
        com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(edit_flight_num)
                .filter { event -> isDoneAction(event) }
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(::onFlightNumberSubmitted)

        RxView.clicks(button_select)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(::onSelectClicked)
    }

    override fun setTitle(text: String) {
        label_departure_airport_title.text = text
    }

    /**
     * A null exception is replaced by a fresh BookingException so the dialog always has one. The
     * landing section is hidden and the select button disabled.
     */
    override fun showError(e: BookingException?) {
        val options = DialogOptions.create().setException(e ?: BookingException())
        val title = getString(StringResources.alert_error_title)
        showDialog(CommunicationErrorDialog.newInstance(options.setTitle(title), null))
        setLandingTimeVisible(false)
        setLoading(false)
    }

    /**
     * The button ids 1 and 2 are the values onDialogButton maps to arrival and departure; any
     * other id is ignored.
     */
    override fun showTransferChoices(flightNumber: String, positiveButton: String, negativeButton: String) {
        val dialog = CommunicationErrorDialog.newInstance(DialogOptions.create().setMessage(flightNumber)
                .addButton(ButtonItem(positiveButton, 1))
                .addButton(ButtonItem(negativeButton, 2)
                ), { which -> onDialogButton(which) })
        showDialogFragment(dialog)
    }

    private fun onDialogButton(which: Int) {
        when (which) {
            1 -> transferFlightDetailsPresenter.selectArrivalTrip()
            2 -> transferFlightDetailsPresenter.selectDepartureTrip()
            else -> {
            }
        }
    }

    /**
     * Adding the replace to the back stack lets Back remove the dialog fragment and restore the
     * content.
     */
    private fun showDialogFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(android.R.id.content, fragment, "dialog_fragment")
        transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    override fun showFlightNumber(flightNumber: String) {
        edit_flight_num.setText(flightNumber)
    }

    /**
     * These extra keys must match what AirportHomeActivity reads for request code 0. The cast
     * picks the Parcelable putExtra overload for the address.
     */
    override fun openTransferDetails(flightNumber: String, date: Date, arrivalAirport: Address, type: AirportTripType, counterpartAirport: String) {
        setResult(Activity.RESULT_OK, Intent()
                .putExtra("date", date)
                .putExtra("flight_number", flightNumber)
                .putExtra("airportTripType", type)
                .putExtra("counterpartAirport", counterpartAirport)
                .putExtra("address", arrivalAirport as Parcelable))
        finish()
    }

    override fun setSelectedDatePosition(position: Int) {
        time_wheel.currentItem = position
    }

    /**
     * This variant sets the select button's state to 1. showProgress2 instead shows progress_view,
     * hides the landing section and disables select.
     */
    override fun showProgress() {
        UiUtils.prepareForLoading(this)
        button_select.setState(1)
    }

    /**
     * Wheel position i is the index into dateStrings, and it is sent back through onDateSelected.
     * Non-cyclic means the wheel stops at the first and last entry.
     */
    override fun setDates(dateStrings: List<String>) {
        setLandingTimeVisible(true)
        time_wheel.viewAdapter = CenteredArrayWheelAdapter(this, dateStrings.toTypedArray(),
                LayoutIds.wheel_item_layout_gravity_center)
        time_wheel.setCyclic(false)
    }

    /**
     * Passing true enables the select button.
     */
    override fun setLoading(loading: Boolean) {
        button_select.isEnabled = loading
    }

    override fun hideProgress() {
        button_select.setState(0)
    }

    override fun setSubtitle(labelString: String) {
        label_landing_time.text = labelString
    }

    override fun showProgress2() {
        UiUtils.prepareForLoading(this)
        progress_view.visibility = View.VISIBLE
        setLandingTimeVisible(false)
        setLoading(false)
    }

    override fun hideProgress2() {
        progress_view.visibility = View.GONE
    }

    override fun setAddressText(formattedAddress: String) {
        label_departure_airport.text = formattedAddress
    }

    /**
     * The landing time and airport labels are shown or hidden together; layout_time_picker is not
     * among them.
     */
    private fun setLandingTimeVisible(visible: Boolean) {
        label_landing_time.visibility = if (visible) View.VISIBLE else View.GONE
        layout_landing_time.visibility = (if (visible) View.VISIBLE else View.GONE)

        label_departure_airport_title.visibility = (if (visible) View.VISIBLE else View.GONE)
        label_departure_airport.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    companion object {
        /**
         * JvmStatic allows a static call from Java. A null date reaches onCreate as null.
         */
        @JvmStatic
        fun createIntent(context: Context, flightNumber: String, date: Date?): Intent {
            return Intent(context, TransferFlightDetailsActivity::class.java).putExtra("extra_flight_number", flightNumber).putExtra("extra_flight_date", date)
        }
    }
}
