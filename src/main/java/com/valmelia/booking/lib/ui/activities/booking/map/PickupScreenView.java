/*
 * Lists the calls the pickup map screen accepts, adding its own to the progress, hide and error
 * calls it shares with ProgressView. Every method returns void, which lets the state class record
 * each call as a command and replay it to views that attach later.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.selection.ProgressView;

import java.util.List;

public interface PickupScreenView extends ProgressView {
    void moveToCurrentLocation(boolean requestLocation);

    void openAddressPick(Booking booking, boolean isPickup);

    void openBookingDetails(Booking booking, ResponseTimeRange expectedTimeArrival);

    void setAddressText(String text);

    void showVehicles(List<VehicleInfo> vehicles);

    /**
     * The state class stores expectedMins and serviceId as expectedTimeArrival and
     * bookingServiceId and delivers them only once.
     */
    void setPickupTime(int expectedMins, long serviceId);

    void setPickupLaterVisible(boolean visibility);

    void showBookingServices(List<BookingService> services);

    @Override
    void showProgress();

    @Override
    void hideProgress();

    @Override
    void showError(BookingException e);

    void movePickerToLocation(Double lat, Double lng);
}
