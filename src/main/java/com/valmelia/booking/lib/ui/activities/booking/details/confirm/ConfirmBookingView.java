package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.text.Spannable;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.selection.ProgressView;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * View contract for the confirm booking screen. It extends ProgressView, so implementers also
 * provide its progress methods.
 */
public interface ConfirmBookingView extends ProgressView {

    void showServices(Booking booking, List<BookingService> services);

    void showBookingSummary(Booking booking, boolean routeAvailable);

    void showBooking(Booking booking);

    void showPrice(Spannable price);

    void showPrompt(String title, String message, String positiveButton);

    void showSavedState();

    void showReferences(List<Reference> references, boolean preBookingMode);

    void showReference(Reference reference);

    void showContactDetails(String name, String phone);

    void showNotes(String notes);

    void showBookingId(String id);

    /**
     * Shows two routes: the desired route and the one actually driven.
     */
    void showRoutes(List<LatLng> desired, List<LatLng> actual);

    /**
     * Shows only the desired route.
     */
    void showRoute(List<LatLng> desired);

    void hideRoutes();

    void showPickupTime(String readableTime, Date preciseTime);

    void showPickupAddress(String address);

    void showDropAddress(String address);

    /**
     * Shows the current stop count next to the maximum allowed for the trip.
     */
    void showStopCounts(int stopsCount, int maxTripStops);

    void showLoyaltyDiscount(LoyaltyCard card, double l, double u);

    void showPassenger(Passenger passenger);

    /**
     * flaggingEnabled is the flag that decides whether stop rows can be swiped open.
     */
    void showStops(List<BookingStop> stops, boolean flaggingEnabled);

    /**
     * position is the stop's index, and selectedTime is the chosen time for that stop.
     */
    void showStopDate(BookingDate bookingDate, BookingStop stop, int position, long selectedTime, boolean automaticSchedule, String timeString);

    void showSelectedReferences(Set<Reference> references);

    void setStep(int step);

    /**
     * updateDistance tells the editor whether the trip distance is updated after the edit.
     */
    void showStopEdit(Booking booking, BookingStop stop, int index, boolean updateDistance);

    void showStopChange(Booking booking, BookingStop stop, int position);

    void showBookingChange(Booking booking);

    void resetForm();

    void cancel();

    void showException(BookingException e);

    void showBookingPreview(Booking booking);

    void finishScreen();

    void setServiceName(String name);

    void setAutoConfirm(boolean autoConfirm);

    void setTitle2(CharSequence title);

    void setPriceVisible(boolean visible);

    void setRefreshEnabled(boolean b);

    void setCancelEnabled(boolean b);

    void setSaveEnabled(boolean enabled);

    void showEmptyState();

    void setDetailsVisible(boolean visible);

    void setEditEnabled(boolean visible);

    void setConfirmEnabled(boolean enabled);

    void setLoading(boolean visible);

    void setProgressVisible(boolean visible);

    void showWarning(boolean warning, String message);

    void showVoucher(Voucher voucher);

    /**
     * Opens the given fragment for card verification.
     */
    void open3DSecure(DialogFragment fragment);

    void openMethodOfPaymentSelector(PaymentMethod2 currentPayment);

    void showProgress4();

    void dismissDialog2();
}
