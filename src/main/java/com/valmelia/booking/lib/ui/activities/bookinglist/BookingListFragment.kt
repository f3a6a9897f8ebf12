/*
 * Shows one scrolling list of bookings and reports back to whoever sets listener. When its view is
 * created, the fragment wires the RecyclerView to a shared view pool, a linear layout and the
 * adapter, then calls onViewReady. Each showBookings call replaces the adapter's data. The first
 * call with a context also attaches the load-more listener, whose reaching the end is reported as
 * onScrolled. Taps on rows are reported as onBookingSelected.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmelia.booking.R
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.ui.adapters.BookingListAdapter
import com.valmelia.booking.lib.ui.view.EndlessRecyclerOnScrollListener

class BookingListFragment : Fragment() {

    interface FragmentListener {
        fun onViewReady()
        fun onScrolled()
        fun onBookingSelected(booking: Booking)
    }

    /**
     * Read only in setupRecycler, so it must be assigned before onViewCreated to take effect.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null

    private var scrollListenerAttached = false
    private val bookingsAdapter by lazy {
        BookingListAdapter {
            // The listener is read at tap time, so one assigned after creation still receives
            // selections.
            listener?.onBookingSelected(it)
        }
    }
    /**
     * requireContext throws if this is first touched while the fragment is detached; setupRecycler
     * touches it first.
     */
    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }
    private val scrollListener by lazy {
        object : EndlessRecyclerOnScrollListener(layoutManager) {
            override fun onLoadMore(currentPage: Int) {
                // The page number is dropped; the listener only learns that the end was reached.
                listener?.onScrolled()
            }
        }
    }

    var listener: FragmentListener? = null

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recycler_bookings).apply {
            setRecycledViewPool(this@BookingListFragment.recycledViewPool)
            layoutManager = this@BookingListFragment.layoutManager
            adapter = bookingsAdapter
        }
    }

    // Keeps the list's bottom padding in line with the window insets
    private fun setupInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            requireView().findViewById<View>(R.id.recycler_bookings).apply {
                // The recycler's bottom padding is set to the system window's bottom inset, e.g.
                // 48 px under a navigation bar.
                val bottom = insets.getSystemWindowInsetBottom()
                setPadding(paddingLeft, paddingTop, paddingRight, bottom)
            }
            // The insets are returned unconsumed, so other views still receive them.
            insets
        }
    }

    // The load-more listener is attached once, after the first data arrives
    private fun attachScrollListener() {
        // The flag prevents a second addOnScrollListener call on later data, which would register
        // the same listener twice.
        if (!scrollListenerAttached && context != null) {
            requireView().findViewById<RecyclerView>(R.id.recycler_bookings).addOnScrollListener(scrollListener)
            scrollListenerAttached = true
        }
    }

    fun setLoading(loading: Boolean) {
        bookingsAdapter.setProgressVisible(loading)
    }

    fun showBookings(bookings: List<Booking>) {
        bookingsAdapter.setBookings(bookings)
        attachScrollListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.f_booking_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        setupInsets(view)
        // Fires after the recycler is set up, so data pushed in response can be shown at once.
        listener?.onViewReady()
    }


}
