/*
 * Declares the calls a presenter makes on the booking confirmation screen, on top of those
 * inherited from ProgressView. They fall into three groups: methods that render parts of a
 * Booking, such as stops, references, notes, voucher, routes as LatLng lists and an extras price
 * as a Spannable; methods that open editors, selectors or other screens, most of them with
 * arguments; and boolean setters that toggle whether controls are visible or enabled. Nothing in
 * the interface imposes an order on these calls.
 */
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

public interface ConfirmBookingView extends ProgressView {

    void showBookingServicesSelector(Booking booking, List<BookingService> services);

    void showBookingSummary(Booking booking, boolean routeAvailable);

    void showBooking(Booking booking);

    void showBookingExtras(Spannable price);

    void showPrompt(String title, String message, String positiveButton);

    void clearRoute();

    void showReferences(List<Reference> references, boolean preBookingMode);

    void openReferenceSelector(Reference reference);

    void showContactDetails(String name, String phone);

    void showNotes(String notes);

    void openNotesEditor(String id);

    /**
     * Receives two separate point lists, desired and actual; showStopsOnMap takes only the desired
     * one, and hideRoutes and clearRoute are separate calls.
     */
    void showRoutes(List<LatLng> desired, List<LatLng> actual);

    void showStopsOnMap(List<LatLng> desired);

    void hideRoutes();

    void openTransferDetailsScreen(String readableTime, Date preciseTime);

    void showPassengersAndExtrasTitle(String address);

    void setDropAddress(String address);

    /**
     * Opens the passengers editor with the current passenger count and the service's maximum seats.
     */
    void openPassengersEditor(int stopsCount, int maxTripStops);

    void openPayByLoyaltyCardScreen(LoyaltyCard card, double l, double u);

    void openBookerEditor(Passenger passenger);

    /**
     * Its arguments match StopListAdapter.setStops, where the boolean switches swiping on or off
     * for every row.
     */
    void showStops(List<BookingStop> stops, boolean flaggingEnabled);

    /**
     * position is the response time in minutes, and selectedTime is the booking service id.
     */
    void openPickupTimeSelector(BookingDate bookingDate, BookingStop stop, int position, long selectedTime, boolean automaticSchedule, String timeString);

    /**
     * Takes a set of references rather than one, so several can be reported in a single call.
     */
    void showReferenceError(Set<Reference> references);

    void setStep(int step);

    /**
     * updateDistance is true for a new stop (a primary address) and false when an existing stop is edited.
     */
    void openStopEditor(Booking booking, BookingStop stop, int index, boolean updateDistance);

    void showStopChange(Booking booking, BookingStop stop, int position);

    void showRevertChangesBookingDialog(Booking booking);

    void openSecurityAddCreditCardActivity();

    void cancel();

    /**
     * Receives the BookingException itself, so the view decides what to show from it.
     */
    void showNonModalError(BookingException e);

    void openExtrasSelector(Booking booking);

    void onNoErrors();

    void setServiceName(String name);

    void setAutoConfirm(boolean autoConfirm);

    void setTitle2(CharSequence title);

    void setPriceVisible(boolean visible);

    void setRefreshEnabled(boolean b);

    void setPickupTimeEnabled(boolean b);

    void setPayByLoyaltyCardVisible(boolean enabled);

    void performCall();

    void setPassengersVisible(boolean visible);

    void setEditEnabled(boolean visible);

    void setConfirmEnabled(boolean enabled);

    void setExtrasAlertVisible(boolean visible);

    void setAddExtrasVisible(boolean visible);

    void showLandingOptionVisible(boolean warning, String message);

    void showVoucher(Voucher voucher);

    /**
     * The view receives an already built DialogFragment to present.
     */
    void openTreeDSecureScreen(DialogFragment fragment);

    void openMethodOfPaymentSelector(PaymentMethod2 currentPayment);

    void openAddCreditCardActivity();

    void dismissDialog2();
}
