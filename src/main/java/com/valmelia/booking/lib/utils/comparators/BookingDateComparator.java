/*
 * Sorts bookings by the millisecond time of their booking date. compare gives ascending order, and
 * activeThenInactive splits a list by isActive, sorts each part with that comparator (reversed for
 * the inactive part) and joins the two.
 */
package com.valmelia.booking.lib.utils.comparators;

import com.valmelia.booking.lib.model.Booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders bookings by pickup date, earliest first.
 */
public class BookingDateComparator implements Comparator<Booking> {

    @Override
    public int compare(Booking lhs, Booking rhs) {
        // Long.compare orders the two times without subtracting them, and a null booking date
        // throws here.
        return Long.compare(lhs.getBookingDate().getTimeMillis(), rhs.getBookingDate().getTimeMillis());
    }

    /**
     * A new list: the active bookings, earliest first, then the inactive ones, latest first.
     */
    public static List<Booking> activeThenInactive(List<Booking> bookings) {
        List<Booking> active = new ArrayList<>();
        List<Booking> inactive = new ArrayList<>();
        for (Booking booking : bookings) {
            if (booking.isActive()) {
                active.add(booking);
            } else {
                inactive.add(booking);
            }
        }
        BookingDateComparator comparator = new BookingDateComparator();
        Collections.sort(active, comparator);
        // Collections.sort is stable, so bookings with equal times keep their input order in both
        // parts; the list passed in is only read, never changed.
        Collections.sort(inactive, Collections.reverseOrder(comparator));
        active.addAll(inactive);
        return active;
    }
}
