package com.valmelia.booking.lib.utils.bookings;

import com.valmelia.booking.lib.model.Booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Splits the stored bookings into the two pages of the booking list: upcoming (active) bookings,
 * soonest pickup first, and history (no longer active), latest pickup first.
 */
public final class BookingLists {

    private BookingLists() {
    }

    /**
     * Keeps only bookings that have at least one stop, since a list row shows the first stop.
     */
    public static List<Booking> withStops(List<Booking> bookings) {
        List<Booking> result = new ArrayList<>();
        for (Booking booking : bookings) {
            if (booking.getStops() != null && !booking.getStops().isEmpty()) {
                result.add(booking);
            }
        }
        return result;
    }

    public static List<Booking> getActiveBookings(List<Booking> bookings) {
        List<Booking> result = new ArrayList<>();
        for (Booking booking : bookings) {
            if (booking.isActive()) {
                result.add(booking);
            }
        }
        Collections.sort(result, PICKUP_ORDER);
        return result;
    }

    public static List<Booking> getInactiveBookings(List<Booking> bookings) {
        List<Booking> result = new ArrayList<>();
        for (Booking booking : bookings) {
            if (!booking.isActive()) {
                result.add(booking);
            }
        }
        Collections.sort(result, Collections.reverseOrder(PICKUP_ORDER));
        return result;
    }

    /**
     * Orders by pickup time; a booking without a pickup time (ASAP) counts as now.
     */
    private static final Comparator<Booking> PICKUP_ORDER = (lhs, rhs) -> pickupTime(lhs).compareTo(pickupTime(rhs));

    private static Date pickupTime(Booking booking) {
        Date date = booking.getBookingDate() != null ? booking.getBookingDate().getDate() : null;
        return date != null ? date : new Date();
    }
}
