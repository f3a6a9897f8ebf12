/*
 * Runs the airport start screen of booking. The user types a flight number, and search opens
 * TransferFlightDetailsActivity for a result. The returned flight details go to
 * AirportHomePresenter, which has this screen open an address picker and then the booking details
 * screen. The presenter is attached to createBookingService in onCreate, and its onBookingCreated
 * is the only place the presenter's booking is set. Request codes 0 to 4 match each launched
 * screen to a branch of onActivityResult.
 */
package com.valmelia.booking.lib.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.TaskStackBuilder
import com.valmelia.booking.R.color as ColorIds
import com.valmelia.booking.R.drawable as DrawableRes
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.lib.model.Address
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.Place
import com.valmelia.booking.lib.network.http.response.AirportTripType
import com.valmelia.booking.lib.services.CreditCardManager
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity
import com.valmelia.booking.lib.ui.activities.booking.map.CreateBookingService
import com.valmelia.booking.lib.ui.activities.navdrawer.DrawerActivity
import com.valmelia.booking.lib.utils.ActivityUtils
import com.valmelia.booking.lib.utils.BroadcastActions
import kotlinx.android.synthetic.main.a_home_airport_start.*
import java.util.Date

/**
 * Both names are aliases for broadcasts this screen receives. Only the second one triggers extra
 * work in onReceiveUpdate; both are passed to super.
 */
@BroadcastActions.NameAliases(
        "com.magenta.booking.android.extra.services_updated",
        "com.magenta.booking.android.extra.extras_updated"
)
class AirportHomeActivity : DrawerActivity(), BookingActionView {
    @javax.inject.Inject
    internal lateinit var createBookingService: CreateBookingService
    /**
     * This field is not injected here. It must be assigned before onCreate reaches the attach
     * call, or the lateinit access throws.
     */
    internal lateinit var airportHomePresenter: AirportHomePresenter
    @javax.inject.Inject
    internal lateinit var creditCardManager: CreditCardManager

    override fun getLayoutRes(): Int =
            LayoutIds.a_home_airport_start

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        window.setBackgroundDrawableResource(DrawableRes.welcome_background)
        window.enterTransition = null

        // Attach comes before init so the presenter is registered when the service starts.
        createBookingService.attach(airportHomePresenter).init()
        // This must be set before any stop is added, because the presenter's addStop passes this
        // manager on.
        airportHomePresenter.setCreditCardManager(creditCardManager)

        root.setOnClickListener(::onRootClicked)
        // The post defers the toolbar setup and first animation until root has been laid out.
        root.post(::setupToolbar)

        ActivityUtils.setUp(this)

        // Every edit re-evaluates the search button; blank text disables it.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(
                editFlightNumber)
                .subscribe(::onFlightNumberChanged)
        buttonSearch.setOnClickListener(::onSearchClicked)

        drawer.drawerLayout.setStatusBarBackground(DrawableRes.status_bar_background)

        // Callers can ask for the navigation drawer to be open when the screen starts.
        if (intent.getBooleanExtra("extra_open_drawer", false)) {
            openDrawer()
        }
    }

    override fun onReceiveUpdate(action: String) {
        super.onReceiveUpdate(action)
        if ("com.magenta.booking.android.extra.extras_updated" == action) {
            createBookingService.onExtrasUpdateReceived()
        }
    }

    override fun setupStatusBar() {
        val window = window
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, ColorIds.color_status_bar)
    }

    /**
     * A tap anywhere on root re-runs the same transition. After the first run the target
     * constraints already match, so nothing visibly moves.
     */
    private fun onRootClicked(view: View) {
        animateHomeLayout()
    }

    private fun setupToolbar() {
        animateHomeLayout()

        toolbar.getToolbar().setTitle(null)
        toolbar.setIconColor(resources.getColor(ColorIds.white))
    }

    private fun onFlightNumberChanged(text: CharSequence) {
        airportHomePresenter.updateSearchButton(text.toString())
    }

    private fun onSearchClicked(view: View) {
        startActivityForResult(
                TransferFlightDetailsActivity.createIntent(this, editFlightNumber.text.toString(), null), 0)
    }

    /**
     * The constraints of the a_home_airport layout are applied onto root, which was inflated from
     * a_home_airport_start. beginDelayedTransition must run before applyTo so the change animates
     * linearly over 300 ms instead of jumping.
     */
    private fun animateHomeLayout() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this, LayoutIds.a_home_airport)

        val transition: androidx.transition.Transition = androidx.transition.AutoTransition()
        transition.setInterpolator(LinearInterpolator())
        transition.setDuration(300L)
        androidx.transition.TransitionManager.beginDelayedTransition(root, transition)
        constraintSet.applyTo(root)
    }

    /**
     * isPickup true means the airport stop is the pickup, so request code 1 asks for the drop;
     * false gives code 2 for the pickup. The presenter's requestCode also travels inside the
     * AddressActivity intent.
     */
    override fun showBookingAction(booking: Booking, requestCode: Int, isPickup: Boolean) {
        startActivityForResult(AddressActivity.createIntent(this, booking, null, requestCode, isPickup),
                if (isPickup) 1 else 2)
    }

    /**
     * Passing true enables the search button. The presenter passes true for a non-blank flight
     * number.
     */
    override fun setLoading(loading: Boolean) {
        buttonSearch.isEnabled = loading
    }

    /**
     * A result with a missing or non-Place "data" extra, or a result code other than OK, is
     * ignored for codes 1 and 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // pickup chosen for a booking whose airport stop is the drop
            2 -> if (resultCode == Activity.RESULT_OK && data != null) {
                (data.getParcelableExtra<Parcelable>("data") as? Place)?.let { airportHomePresenter.onPickupSelected(it) }
            }

            // drop chosen for a booking whose airport stop is the pickup
            1 -> if (resultCode == Activity.RESULT_OK && data != null) {
                (data.getParcelableExtra<Parcelable>("data") as? Place)?.let { airportHomePresenter.onDropSelected(it) }
            }

            // flight details
            0 -> if (resultCode == Activity.RESULT_OK) {
                // All five extras must be present, under the keys
                // TransferFlightDetailsActivity.openTransferDetails writes. If any is missing, the
                // flight result is silently dropped.
                val date = data?.getSerializableExtra("date") as Date?
                val flightNumber = data?.getStringExtra("flight_number")
                val arrivalAirport = data?.getParcelableExtra<Address>("address")
                val departureAirport = data?.getStringExtra("counterpartAirport")
                val airportTripType = data?.getSerializableExtra("airportTripType") as AirportTripType?
                if (date != null &&
                        flightNumber != null &&
                        arrivalAirport != null &&
                        departureAirport != null &&
                        airportTripType != null) {
                    airportHomePresenter.applyFlightDetails(date, flightNumber, arrivalAirport, departureAirport, airportTripType)
                }
            }

            // booking details
            3 -> if (resultCode == Activity.RESULT_OK) {
                // A confirmed booking replaces the current task stack with root, then parent, then
                // the booking details for the booking's remoteId, so Back leads through the parent
                // screen.
                val booking = data?.getParcelableExtra<Booking>("data")
                booking?.let { bookingCreated ->
                    val stackBuilder = TaskStackBuilder.create(this)
                    stackBuilder.addNextIntent(navigationManager.createRootIntent(this))
                    stackBuilder.addNextIntent(navigationManager.createParentIntent(this))
                    stackBuilder.addNextIntent(BookingDetailsActivity.createIntentForBookingId(this, bookingCreated.remoteId.toLong()))
                    stackBuilder.startActivities()
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled details screen lets the service react to the booking not being made.
                createBookingService.onBookingCancelled()
            }

            // Any result for code 4 is treated as a cancelled booking, whatever its result code.
            4 -> createBookingService.onBookingCancelled()

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Request code 3 routes the details screen's outcome to the booking-details branch above.
     */
    override fun openBooking(booking: Booking) {
        startActivityForResult(BookingDetailsActivity.createIntentWithResponseTime(this, booking, true, null), 3)
    }
}
