/*
 * Shows bookings in a RecyclerView, with one progress footer row always placed after the last
 * booking. setBookings swaps the whole list and redraws it. getItemViewType sends each position to
 * either a booking row (0) or the footer (1), and onCreateViewHolder builds the matching holder.
 * The newest footer holder is kept so setProgressVisible can show or hide it. onBindViewHolder
 * fills only booking rows: it passes the loading field as the showFlightNumber argument and wraps
 * the click callback so it reports that row's booking. buildStatusText turns the booking's status
 * and ASAP flag into the status line.
 */
package com.valmelia.booking.lib.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmelia.booking.lib.model.Booking
import com.valmelia.booking.lib.model.BookingStatus
import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.R.color as ColorIds
import com.valmelia.booking.R.drawable as DrawableRes
import com.valmelia.booking.resources.IdIds
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.R.id as ViewIds

class BookingListAdapter(
        private val onItemClickListener: (booking: Booking) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so before setBookings the list shows only the footer row.
     */
    private var bookings: List<Booking> = emptyList()

    /**
     * Stays null until the RecyclerView asks for a footer row, so setProgressVisible does nothing
     * before then.
     */
    private var progressHolder: ProgressFooterHolder? = null

    private var loading = false

    // One extra item at the end for the progress footer
    override fun getItemCount(): Int {
        return bookings.size + 1
    }

    // 0: booking row, 1: progress footer
    override fun getItemViewType(position: Int): Int {
        // With 3 bookings, positions 0 to 2 give 0 (booking rows) and position 3 gives 1 (the
        // footer).
        return if (position >= bookings.size) 1 else 0
    }

    fun setBookings(value: List<Booking>) {
        bookings = value
        // Rebinds every visible row, the footer included, because the whole list may have changed.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has nothing to bind; only setProgressVisible changes it.
        if (holder is BookingViewHolder) {
            val booking = bookings[position]
            // The lambda captures this position's booking, so a click reports the booking the row
            // was last bound to.
            holder.bind(booking, loading) {
                onItemClickListener(booking)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                BookingViewHolder(parent)
            }

            1 -> {
                // If the RecyclerView creates more than one footer holder, only the most recent
                // one can be shown or hidden.
                progressHolder = ProgressFooterHolder(parent)
                progressHolder!!
            }

            else -> throw IllegalStateException("Unknown view type")
        }
    }

    /**
     * Read once from the FormatterProvider singleton when the adapter is constructed.
     */
    private val formatUtilities: BookingFormatter = FormatterProvider.getInstance().formatter

    private fun buildStatusText(booking: Booking): String {

        // A booking with no status gets an empty status line.
        val status = booking.status ?: return ""

        // Default text: the pickup_time string filled with a minutes quantity string built from
        // getResponseTime() cut to an Int. It survives only where a branch below leaves result
        // alone.
        var result = BookingFormatter.getFormattedString(StringResources.pickup_time,
                BookingFormatter.getQuantityString(IdIds.minutes, booking.getResponseTime().toInt(), booking.getResponseTime().toInt()))


        // ASAP bookings build on the wait-time default, while scheduled bookings show dates or
        // pickup times instead.
        if (booking.isAsap) {
            when (status) {
                // Left empty on purpose, so BOOKED and ALLOCATED ASAP bookings keep the wait-time
                // text.
                BookingStatus.BOOKED, BookingStatus.ALLOCATED -> {
                }
                BookingStatus.ON_ROUTE -> {
                    result = BookingFormatter.getFormattedString(StringResources._comma_,
                            result,
                            BookingFormatter.getString(StringResources.status_on_route))
                }
                BookingStatus.ARRIVED, BookingStatus.IN_PROGRESS -> {
                    result = booking.statusString
                }
                BookingStatus.COMPLETED -> {
                    result = formatUtilities.formatDate(booking.bookingDate.date)
                }

                BookingStatus.CANCELLED, BookingStatus.COA -> {
                    result = formatUtilities.getStatusLabel(booking.status)
                }
            }
        } else {
            when (status) {
                BookingStatus.BOOKED, BookingStatus.ALLOCATED -> {
                    // Scheduled bookings that are not yet under way show their pickup time rather
                    // than a wait time.
                    result = formatUtilities.formatPickupTime(booking)
                }
                BookingStatus.ON_ROUTE -> {
                    result = BookingFormatter.getFormattedString(StringResources._comma_,
                            formatUtilities.formatDate(booking.bookingDate.date),
                            BookingFormatter.getString(StringResources.status_on_route))
                }
                BookingStatus.ARRIVED, BookingStatus.COMPLETED -> {
                    result = formatUtilities.formatDate(booking.bookingDate.date)
                }
                BookingStatus.IN_PROGRESS -> {
                    result = booking.statusString
                }

                BookingStatus.CANCELLED, BookingStatus.COA -> {
                    result = formatUtilities.getStatusLabel(booking.status)
                }
            }
        }
        return result
    }

    /**
     * Does nothing until the footer holder exists.
     */
    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progressHolder?.show()
        } else {
            progressHolder?.hide()
        }
    }


    /**
     * Inner, so rows can use the adapter's formatUtilities and buildStatusText. It inflates
     * list_item_booking once and keeps its views for reuse.
     */
    inner class BookingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.list_item_booking, parent, false)) {


        private val firstStopView: TextView = itemView.findViewById(ViewIds.text_first_stop)
        private val lastStopView: TextView = itemView.findViewById(ViewIds.text_last_stop)
        private val vehicleView: TextView = itemView.findViewById(ViewIds.text_vehicle)
        private val flightNumberView: TextView = itemView.findViewById(ViewIds.text_flight_number)
        private val statusView: TextView = itemView.findViewById(ViewIds.text_status)
        private val asDirectedView: TextView = itemView.findViewById(ViewIds.text_as_directed)
        private val stopsIcon: ImageView = itemView.findViewById(ViewIds.icon_stops)


        /**
         * Every branch that hides or reuses a view resets it first, because recycled holders keep
         * state from the previous booking; lastStopView is cleared if no branch matches.
         */
        private fun bindDestination(booking: Booking) {
            asDirectedView.visibility = View.GONE
            if (booking.lastDrop != null) {
                lastStopView.text = booking.lastDrop?.formattedAddress

                // With a known last drop, the directed-job hours go in the separate
                // asDirectedView. Without one (the branch below), the hours take the place of the
                // destination text.
                if (booking.isDirectedJob) {
                    asDirectedView.visibility = View.VISIBLE
                    asDirectedView.text = formatUtilities.formatDuration(booking.getHoursForDirectedJob())
                }
            } else if (booking.isUnknownDestinationJob) {
                lastStopView.setText(StringResources.as_destination_unknown)
            } else if (booking.isDirectedJob) {
                lastStopView.text = formatUtilities.formatDuration(booking.getHoursForDirectedJob())
            } else {
                lastStopView.text = ""
            }
        }

        private fun bindFlightNumber(booking: Booking, showFlightNumber: Boolean) {
            val flightNumber = booking.flightNumber
            // A row is only shown when both the flag is set and a flight number exists. Visibility
            // is set on both paths, so a recycled row never keeps a flight number from another
            // booking.
            if (showFlightNumber && flightNumber != null) {
                flightNumberView.visibility = View.VISIBLE
                flightNumberView.text = flightNumber
            } else {
                flightNumberView.visibility = View.GONE
            }
        }

        private fun bindStopsIcon(booking: Booking) {
            val resIcon: Int
            // Chooses the icon by stop count. A one-stop job with an unknown destination gets the
            // two-stop icon. Any other count, including 0 or more than 5, falls to the last icon.
            when (booking.stops.size) {
                1 -> if (booking.isUnknownDestinationJob) {
                    resIcon = DrawableRes.ic_route_2_stops
                } else {
                    resIcon = DrawableRes.ic_route_1_stop
                }
                2 -> resIcon = DrawableRes.ic_route_2_stops
                3 -> resIcon = DrawableRes.ic_route_3_stops
                4 -> resIcon = DrawableRes.ic_route_4_stops
                5 -> resIcon = DrawableRes.ic_route_5_stops
                else -> resIcon = DrawableRes.ic_route_more_than_5_stops
            }

            stopsIcon.setImageResource(resIcon)

            var colorId = ColorIds.brownish_grey
            // Active bookings get the active tint, and all others get brownish grey.
            if (BookingStatus.isActive(booking.status)) {
                colorId = ColorIds.color_active_booking_icon_tint
            }

            stopsIcon.setColorFilter(ContextCompat.getColor(itemView.context, colorId))
        }

        private fun bindVehicle(booking: Booking) {
            // Airport transfers hide the service name. All other bookings show it and make the
            // view visible again after recycling.
            if (booking.isAirportTransfer()) {
                vehicleView.visibility = View.GONE
            } else {
                vehicleView.visibility = View.VISIBLE
                vehicleView.text = booking.serviceName
            }
        }

        fun bind(booking: Booking, showFlightNumber: Boolean, clickListener: () -> Unit) {

            // The listener is replaced on every bind, so a recycled row calls the callback for its
            // current booking.
            itemView.setOnClickListener {
                clickListener()
            }

            bindFlightNumber(booking, showFlightNumber)

            firstStopView.text = booking.firstStopForBookingList.formattedAddress

            bindDestination(booking)

            bindVehicle(booking)

            statusView.text = buildStatusText(booking)


            bindStopsIcon(booking)
        }
    }
}
