/*
 * Carries the pickup screen's settings between components. Callers fill a Builder and call build,
 * and after that the object exposes only getters. toBundle writes each field under a fixed key and
 * the Bundle constructor reads the same keys back, so the two must change together. The activity
 * intent and the fragment arguments both carry this bundle.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import android.os.Bundle;

import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.Calendar;

public class PickupTimeArgs {

    /**
     * When true, the screen shows the map and the address. When false, the activity whitens the
     * toolbar and pushes the content down, and the fragment hides the map, the swipe layout and
     * the caption.
     */
    private boolean showPlace;
    private boolean nowOptionEnabled;
    private boolean switchOnLanding;
    private boolean checkCapacityManagement;
    private BookingDate bookingDate;
    private int expectedTimeArrival;
    private long bookingServiceId;
    private BookingStop place;
    private int flightDelay;
    private String departureAirport;
    /**
     * Both bounds are stored with putSerializable and cast back to Calendar on read.
     */
    private Calendar startDate;
    private Calendar endDate;

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isCheckCapacityManagement() {
        return checkCapacityManagement;
    }

    public BookingStop getPlace() {
        return place;
    }

    public BookingDate getBookingDate() {
        return bookingDate;
    }

    public long getBookingServiceId() {
        return bookingServiceId;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public int getExpectedTimeArrival() {
        return expectedTimeArrival;
    }

    public int getFlightDelay() {
        return flightDelay;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public boolean isSwitchOnLanding() {
        return switchOnLanding;
    }

    public boolean isNowOptionEnabled() {
        return nowOptionEnabled;
    }

    public boolean isShowPlace() {
        return showPlace;
    }

    /**
     * Some keys have an "extra_" prefix and others do not (departure_airport, flight_delay,
     * end_date, start_date). The Bundle constructor uses the identical strings. Renaming a key on
     * only one side compiles without error, but the reader then gets the default value.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_show_place", showPlace);
        bundle.putParcelable("extra_booking_date", bookingDate);
        bundle.putParcelable("extra_place", place);
        bundle.putBoolean("extra_now_option_enabled", nowOptionEnabled);
        bundle.putInt("extra_expected_time_arrival", expectedTimeArrival);
        bundle.putBoolean("extra_switch_on_landing", switchOnLanding);
        bundle.putLong("extra_booking_service_id", bookingServiceId);
        bundle.putBoolean("extra_check_capacity_management", checkCapacityManagement);
        bundle.putString("departure_airport", departureAirport);
        bundle.putInt("flight_delay", flightDelay);
        bundle.putSerializable("end_date", endDate);
        bundle.putSerializable("start_date", startDate);
        return bundle;
    }

    /**
     * Private, so instances come only from Builder.build or from a Bundle. The parameter order
     * differs from the field order, and build must pass its arguments in exactly this sequence.
     */
    private PickupTimeArgs(boolean showPlace, BookingDate bookingDate, boolean nowOptionEnabled, BookingStop place, int expectedTimeArrival, boolean switchOnLanding, long bookingServiceId, boolean checkCapacityManagement, String departureAirport, int flightDelay, Calendar endDate, Calendar startDate ) {
        this.showPlace = showPlace;
        this.bookingDate = bookingDate;
        this.nowOptionEnabled = nowOptionEnabled;
        this.place = place;
        this.expectedTimeArrival = expectedTimeArrival;
        this.switchOnLanding = switchOnLanding;
        this.bookingServiceId = bookingServiceId;
        this.checkCapacityManagement = checkCapacityManagement;
        this.departureAirport = departureAirport;
        this.flightDelay = flightDelay;
        this.endDate = endDate;
        this.startDate = startDate;
    }

    /**
     * Keys that are missing fall back to Bundle defaults: false, 0, 0L or null. For example, a
     * bundle without "flight_delay" yields a flightDelay of 0. A null bundle throws
     * NullPointerException on the first getBoolean.
     */
    public PickupTimeArgs(Bundle bundle) {
        showPlace = bundle.getBoolean("extra_show_place");
        bookingDate = bundle.getParcelable("extra_booking_date");
        nowOptionEnabled = bundle.getBoolean("extra_now_option_enabled");
        place = bundle.getParcelable("extra_place");
        expectedTimeArrival = bundle.getInt("extra_expected_time_arrival");
        switchOnLanding = bundle.getBoolean("extra_switch_on_landing");
        bookingServiceId = bundle.getLong("extra_booking_service_id");
        checkCapacityManagement = bundle.getBoolean("extra_check_capacity_management");
        departureAirport = bundle.getString("departure_airport");
        flightDelay = bundle.getInt("flight_delay");
        // getSerializable returns Serializable. The cast throws ClassCastException if a
        // non-Calendar value sits under the key.
        endDate = (Calendar) bundle.getSerializable("end_date");
        startDate = (Calendar) bundle.getSerializable("start_date");
    }

    /**
     * Every builder field starts at its Java default, so any with* call that is skipped leaves
     * false, 0, 0L or null in the built arguments.
     */
    public static final class Builder {
        private boolean nowOptionEnabled;
        private boolean switchOnLanding;
        private boolean checkCapacityManagement;
        private BookingDate bookingDate;
        private int expectedTimeArrival;
        private long bookingServiceId;
        private BookingStop place;
        private int flightDelay;
        private String departureAirport;
        private Calendar startDate;
        private Calendar endDate;

        private Builder() {
        }

        public Builder withCheckCapacityManagement(boolean checkCapacityManagement) {
            this.checkCapacityManagement = checkCapacityManagement;
            return this;
        }

        /**
         * Arguments are passed by position in the private constructor's order. Several
         * neighbouring parameters share a type (the booleans, and endDate with startDate), so
         * swapping two of them would still compile.
         */
        public PickupTimeArgs build() {
            return new PickupTimeArgs(
                    showPlace,
                    bookingDate,
                    nowOptionEnabled,
                    place,
                    expectedTimeArrival,
                    switchOnLanding,
                    bookingServiceId,
                    checkCapacityManagement,
                    departureAirport,
                    flightDelay,
                    endDate,
                    startDate);
        }

        public Builder withPlace(BookingStop place) {
            this.place = place;
            return this;
        }

        public Builder withBookingDate(BookingDate bookingDate) {
            this.bookingDate = bookingDate;
            return this;
        }

        public Builder withBookingServiceId(long bookingServiceId) {
            this.bookingServiceId = bookingServiceId;
            return this;
        }

        public Builder withDepartureAirport(String departureAirport) {
            this.departureAirport = departureAirport;
            return this;
        }

        public Builder withEndDate(Calendar endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder withExpectedTimeArrival(int expectedTimeArrival) {
            this.expectedTimeArrival = expectedTimeArrival;
            return this;
        }

        public Builder withFlightDelay(int flightDelay) {
            this.flightDelay = flightDelay;
            return this;
        }

        public Builder withSwitchOnLanding(boolean switchOnLanding) {
            this.switchOnLanding = switchOnLanding;
            return this;
        }

        public Builder withNowOptionEnabled(boolean nowOptionEnabled) {
            this.nowOptionEnabled = nowOptionEnabled;
            return this;
        }

        /**
         * Defaults to false, which selects the layout without the map unless withShowPlace(true)
         * is called.
         */
        private boolean showPlace;

        public Builder withShowPlace(boolean showPlace) {
            this.showPlace = showPlace;
            return this;
        }

        public Builder withStartDate(Calendar startDate) {
            this.startDate = startDate;
            return this;
        }
    }
}
