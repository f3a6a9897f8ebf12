/*
 * Supplies the two booking list pages for a ViewPager. Position 0 is the current list and every
 * other position is the history list. Both fragments share one RecyclerView pool, and each gets
 * its own listener that maps its events to the matching BookingListListener method.
 * instantiateItem swaps in whatever fragment the FragmentManager returns, which can be one
 * restored from saved state. The currentFragment and historyFragment properties therefore keep
 * pointing at the fragments actually shown.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.valmelia.booking.R
import com.valmelia.booking.lib.model.Booking

class BookingListPagerAdapter(fragmentManager: FragmentManager, private val context: Context,
        private val bookingListListener: BookingListListener) : androidx.fragment.app.FragmentPagerAdapter(fragmentManager, 1) {

    private val recycledViewPool by lazy {
        // Up to 10 recycled rows of view type 0 are kept and shared by both lists.
        RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 10) }
    }

    var currentFragment = BookingListFragment()
        private set
    var historyFragment = BookingListFragment()
        private set

    private val currentListener: BookingListFragment.FragmentListener by lazy {
        object : BookingListFragment.FragmentListener {
            override fun onBookingSelected(booking: Booking) {
                bookingListListener.onBookingSelected(booking)
            }

            override fun onScrolled() {
                bookingListListener.onCurrentScrolled()
            }

            override fun onViewReady() {
                bookingListListener.onCurrentReady()
            }
        }
    }

    private val historyListener: BookingListFragment.FragmentListener by lazy {
        object : BookingListFragment.FragmentListener {
            override fun onBookingSelected(booking: Booking) {
                bookingListListener.onBookingSelected(booking)
            }

            override fun onScrolled() {
                bookingListListener.onHistoryScrolled()
            }

            override fun onViewReady() {
                bookingListListener.onHistoryReady()
            }
        }
    }

    /**
     * Built once from the initial fragments and used only for the count, which is always 2.
     */
    private val fragments = listOf<BookingListFragment>(currentFragment, historyFragment)

    private fun typeOf(position: Int): BookingListType {
        return if (position == 0) BookingListType.CURRENT else BookingListType.HISTORY
    }


    /**
     * Re-wires the listener and pool on every call, so a restored fragment is connected as soon as
     * it passes through here.
     */
    override fun getItem(position: Int): Fragment {
        return when (typeOf(position)) {
            BookingListType.CURRENT -> currentFragment.apply {
                listener = currentListener
                recycledViewPool = this@BookingListPagerAdapter.recycledViewPool
            }
            BookingListType.HISTORY -> historyFragment.apply {
                listener = historyListener
                recycledViewPool = this@BookingListPagerAdapter.recycledViewPool
            }
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class returns an already-added fragment with this page's tag if one exists, and
        // otherwise calls getItem.
        val fragment = super.instantiateItem(container, position) as BookingListFragment
        when (typeOf(position)) {
            BookingListType.CURRENT -> currentFragment = fragment
            BookingListType.HISTORY -> historyFragment = fragment
        }
        // Returns the same fragment just stored, now wired with its listener and pool.
        return getItem(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // getItem(0) yields currentFragment, so page 0 gets the active tab title and page 1 the
        // history title.
        return when (getItem(position)) {
            currentFragment -> context.getString(R.string.active_booking_tab)
            historyFragment -> context.getString(R.string.history_booking_tab)
            else -> throw IllegalStateException("Unknown booking list fragment")
        }
    }

}
