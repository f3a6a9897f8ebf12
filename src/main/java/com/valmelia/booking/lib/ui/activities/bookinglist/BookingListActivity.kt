/*
 * Hosts a two-tab pager of booking lists and connects it to a presenter that loads the data. Tab
 * events from the pager adapter arrive through BookingListListener and are forwarded to the
 * presenter. The presenter calls back through BookingListView to fill both lists, toggle their
 * progress rows and show errors. Selecting a booking, or launching with a booking extra, opens its
 * details screen with request code 1. The result of that screen can open another booking's
 * details. Presenter loading is triggered on resume and on each received update broadcast.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.inject.Inject
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.R
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.lib.exception.BookingException
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.network.WsClient
import com.valmelia.booking.lib.services.BookingPropertiesProvider
import com.valmelia.booking.lib.services.sync.SyncProcessor
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog
import com.valmelia.booking.lib.ui.dialogs.DialogOptions
import com.valmelia.booking.lib.utils.BroadcastActions

@BroadcastActions.NameAliases("com.magenta.booking.android.extra.bookings_updated")
class BookingListActivity : CachedViewActivity(), BookingListView, BookingListListener {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BookingListActivity::class.java)
        }
    }

    @Inject
    private lateinit var bookingStore: BookingDatabaseHelper

    @Inject
    private lateinit var syncProcessor: SyncProcessor

    @Inject
    private lateinit var propertiesProvider: BookingPropertiesProvider

    @Inject
    private lateinit var wsClient: WsClient

    @Inject
    private lateinit var settings: AppConfig

    /**
     * Not injected: it must be assigned before onCreate reaches setDependencies and before any tab
     * callback, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var bookingListPresenter: BookingListPresenter

    /**
     * Built on first use in setupViewPager; the activity is passed both as the Context for tab
     * titles and as the listener for tab events.
     */
    private val pagerAdapter by lazy { BookingListPagerAdapter(supportFragmentManager, this, this) }

    private fun setupViewPager() {
        // The adapter must be set before setupWithViewPager, because TabLayout builds its tabs
        // from the adapter's page titles.
        findViewById<ViewPager>(R.id.viewpager_bookings).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabs_bookings).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager_bookings))
    }

    private fun openBookingFromIntent() {
        if (intent.hasExtra("com.magenta.booking.android.extra.booking")) {
            openBooking(intent.getLongExtra("com.magenta.booking.android.extra.booking", 0L))
        }
    }

    override fun openBookingDetails(bookingId: Long?) {
        // A null id throws NullPointerException here rather than opening an empty details screen.
        openBooking(bookingId!!)
    }

    fun openBooking(bookingId: Long) {
        // Request code 1 is the only code onActivityResult handles itself.
        startActivityForResult(BookingDetailsActivity.createIntentForBookingId(this@BookingListActivity, bookingId), 1)
    }

    override fun onHistoryScrolled() {
        bookingListPresenter.loadHistoryBookings()
    }

    override fun onCurrentReady() {
        bookingListPresenter.markResumed()
    }

    override fun onCurrentScrolled() {
        bookingListPresenter.loadCurrentBookings()
    }

    override fun onBookingSelected(booking: Booking) {
        bookingListPresenter.openBooking(booking)
    }

    override fun showBookings(current: List<Booking>, recent: List<Booking>, showProgress: Boolean) {
        // Current bookings fill the first tab and recent ones the history tab.
        pagerAdapter.currentFragment.showBookings(current)
        pagerAdapter.historyFragment.showBookings(recent)
    }

    /**
     * Shows the error dialog; the Throwable overload wraps its error and shows it here.
     */
    override fun showError(e: BookingException) {
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create()
                .setException(e)
                .setTitle(getString(R.string.alert_error_title)), null))
    }

    override fun hideProgress() {
        // Both tabs always show or hide their progress row together.
        pagerAdapter.historyFragment.setLoading(false)
        pagerAdapter.currentFragment.setLoading(false)
    }

    override fun showProgress() {
        pagerAdapter.historyFragment.setLoading(true)
        pagerAdapter.currentFragment.setLoading(true)
    }

    override fun showError(throwable: Throwable) {
        showError(BookingException(throwable))
    }

    override fun injectViews() {
        // The toolbar and pager are configured before the base class runs its own view setup.
        configureToolbar(true, getString(R.string.bookings))
        setupViewPager()
        super.injectViews()
    }

    override fun onHistoryReady() {
        bookingListPresenter.markLoaded()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For code 1, an OK result carrying a Booking under "data" opens that booking's details
        // again. Any other result for code 1 is ignored, and other codes go to the base class.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                val booking: Booking?
                booking = data.getParcelableExtra("data")
                if (booking != null) {
                    val bookingId = booking.remoteId
                    this@BookingListActivity.openBooking(bookingId.toLong())
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before injectViews, because setupViewPager looks up its views
        // with findViewById.
        setContentView(R.layout.a_booking_list)
        injectViews()
        // Hands the injected fields to the presenter, so those fields must already be filled at
        // this point.
        bookingListPresenter.setDependencies(bookingStore, syncProcessor, wsClient, propertiesProvider, settings)
        openBookingFromIntent()
    }

    override fun onPause() {
        super.onPause()
        bookingListPresenter.onPause()
    }

    override fun onReceiveUpdate(action: String) {
        super.onReceiveUpdate(action)
        // Each update broadcast asks the presenter to reload through the same path used on resume.
        bookingListPresenter.loadWhenReady()
    }

    override fun onResume() {
        super.onResume()
        // loadWhenReady is called before the presenter's onResume.
        bookingListPresenter.loadWhenReady()
        bookingListPresenter.onResume()
    }
}
