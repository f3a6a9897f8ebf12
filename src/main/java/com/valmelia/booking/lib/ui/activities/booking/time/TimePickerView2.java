/*
 * Declares the void calls that make up the time-picker screen's view. The view state in this
 * package implements each of them, queues it and replays it.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;

import java.util.Calendar;
import java.util.Date;

/**
 * Extending ProgressView supplies showProgress, hideProgress and showError, which the view state
 * overrides along with the methods declared here.
 */
public interface TimePickerView2 extends ProgressView {

    void openExtraTime(int offMinutes);

    void setExtraMinutesVisible(boolean isVisible);

    void setLinkToLandingVisible(boolean isVisible);

    void setCurrentPickupTime(String time);

    void hideCurrentPickupTime();

    void setNowButtonVisible(boolean isVisible);

    void setSelectButtonEnabled(boolean isEnabled);

    void showFlightStatus(String status);

    void setFlightDetails(String details);

    void showDepartureAirport(String departureShort);

    void openFlightDetails(BookingStop departureStop, Date pickupTime);

    void showWarning(String defaultText);

    void showAddress(final String address, final double latitude, final double longitude);

    void showFlightDetails();

    void setLinkToLandingActivated(boolean isActivated);

    void showBookingDate(Calendar minDate, Calendar selectedDate, Calendar maxDate);

    void setFlightStatusVisible(boolean isVisible);

    void showErrorWithFlag(BookingException e, boolean isFinal);

    void showTimePicker();

    /**
     * A method added to this interface needs a matching override and command class in
     * TimePickerPresenter, which implements it.
     */
    void onPickupTimeSelect(BookingDate bookingDate, int type, boolean showSecondsHidden, String formattedTime, BookingStop departureStop, String formattedDate);

    void setExtraMinutes(String minutes);
}
