package com.valmelia.booking.lib.model;

/**
 * Declaration order matters: beforeArrived compares ordinals, so BOOKED, ALLOCATED and ON_ROUTE
 * come before ARRIVED.
 */
public enum BookingStatus {
    BOOKED("booked"),
    ALLOCATED("allocated"),
    ON_ROUTE("on route"),
    ARRIVED("arrived"),
    IN_PROGRESS("in progress"),
    COMPLETED("completed"),
    CANCELLED("cancelled"),
    COA("cancelled on arrival");

    public static boolean callDriver(BookingStatus status) {
        return isInActiveStage(status);
    }

    public static boolean beforeArrived(BookingStatus status) {
        // Throws on a null status.
        return status.compareTo(ARRIVED) < 0;
    }

    public static boolean isDriverShown(BookingStatus status){
        // A null status counts as showing the driver.
        return !BOOKED.equals(status);
    }

    /**
     * Returns true if the booking is on route, arrived or in progress
     * @param status target booking status
     * @return true if the booking is in an active stage
     */
    public static boolean isInActiveStage(BookingStatus status) {
        return (status == BookingStatus.ON_ROUTE || status == BookingStatus.ARRIVED
                || status == BookingStatus.IN_PROGRESS);
    }

    public static boolean isShareTrackingShown(BookingStatus status) {
        return isInActiveStage(status);
    }

    /**
     * Returns true if the booking is allocated, on route, in progress or arrived
     * @param status target booking status
     * @return true if trackable
     */
    public static boolean isTrackable(BookingStatus status) {
        return (ALLOCATED.equals(status) ||
                ON_ROUTE.equals(status) ||
                IN_PROGRESS.equals(status) ||
                ARRIVED.equals(status));
    }

    public static boolean isActive(BookingStatus status) {
        // A null status counts as active.
        return status != BookingStatus.CANCELLED &&
                status != BookingStatus.COA &&
                status != BookingStatus.COMPLETED;
    }

    /**
     * Checks whether booking is rateable
     * @return true if booking can be rated
     */
    public static boolean isRateable(final BookingStatus status) {
        return status == BookingStatus.COMPLETED ||
                status == BookingStatus.COA;
    }

    public static boolean isPickupTimeShown(BookingStatus status) {
        // A null status shows the pickup time.
        return status != BookingStatus.ON_ROUTE
                && status != BookingStatus.ARRIVED;
    }

    public static boolean isCancelled(BookingStatus status){
        return CANCELLED.equals(status) || COA.equals(status);
    }

    /**
     * The status text used in JSON, e.g. "cancelled on arrival" for COA.
     */
    private String jsonName;

    private BookingStatus(String name) {
        jsonName = name;
    }

    public String getJsonName() {
        return jsonName;
    }

}
