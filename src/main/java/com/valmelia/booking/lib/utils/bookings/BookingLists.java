/*
 * Filters Booking lists into new ArrayLists and leaves the input untouched. The active and
 * inactive filters share one loop keyed on Booking.isActive, so every booking lands in exactly one
 * of the two results.
 */
package com.valmelia.booking.lib.utils.bookings;

import com.valmelia.booking.lib.model.Booking;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters for booking lists; each keeps the order of the list it is given.
 */
public class BookingLists {

    /**
     * Bookings that have at least one stop.
     */
    public static List<Booking> withStops(List<Booking> bookings) {
        List<Booking> result = new ArrayList<>();
        for (Booking booking : bookings) {
            // A null stop list is treated like an empty one, so such bookings are left out.
            if (booking.getStops() != null && !booking.getStops().isEmpty()) {
                result.add(booking);
            }
        }
        return result;
    }

    /**
     * Upcoming bookings, as Booking.isActive counts them.
     */
    public static List<Booking> getActiveBookings(List<Booking> bookings) {
        return filterActive(bookings, true);
    }

    /**
     * The rest: bookings that are no longer active.
     */
    public static List<Booking> getInactiveBookings(List<Booking> bookings) {
        return filterActive(bookings, false);
    }

    /**
     * The list must not be null; an empty list gives an empty result.
     */
    private static List<Booking> filterActive(List<Booking> bookings, boolean active) {
        List<Booking> result = new ArrayList<>();
        for (Booking booking : bookings) {
            // Comparing isActive with the flag lets one loop serve both filters.
            if (booking.isActive() == active) {
                result.add(booking);
            }
        }
        return result;
    }
}
