/*
 * Declares the UI commands the booking-details presenter can send to its view. These cover showing
 * or hiding driver, price, extras, promo, rating, reference and status sections; drawing pins,
 * routes and stops on a map; and opening dialogs or other screens. Because it extends
 * ProgressView, implementations also take progress commands. Many elements have two methods, one
 * that sets their content and one that sets their visibility, so a presenter usually needs to call
 * both to make an item appear with data.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;

import java.util.List;

public interface BookingDetailsView extends ProgressView {

    void setDriverInformationCardVisible(boolean visible);

    void setDriverInformationCardMessage(String message);

    void setReady(boolean ready);

    /**
     * Takes one flag per action: delete, update and cancel.
     */
    void openOptionsMenu(boolean showDelete, boolean showUpdate, boolean showCancel);

    void openPeekPickupTime(PickupTimeArgs args);

    /**
     * Passes the booking id alongside the error, so the dialog can act on that booking.
     */
    void showModalError(BookingException error, String bookingId);

    void setDriverNameVisible(boolean visible);

    void showDriverName(String name);

    void showDriverSearchProgress(boolean show);

    void setReadyVisible(boolean visible);

    void setReadyEnabled(boolean enabled);

    void setCancelButtonVisible(boolean visible);

    void callNumber(String number);

    /**
     * Takes the position as two nullable Double values, unlike showPinWithoutEta, which takes a
     * single MapPoint.
     */
    void showPinWithEta(String markedId, MapPoint destination, Double latitude, Double longitude);

    void showPinWithoutEta(MapPoint pinPoint);

    void showPriceLabel(String text);

    void setPriceLabelVisible(boolean visible);

    void showBookingExtras(String extras);

    void setAddExtrasVisible(boolean visible);

    void setPromoSectionVisible(boolean visible);

    void showPassengersAndExtrasTitle(String title);

    void setPassengerAndExtrasSectionVisible(boolean visible);

    void showPromo(Voucher voucher);

    void setAddPromoVisible(boolean visible);

    void setFinalPriceVisible(boolean visible);

    void showFinalPrice(String price);

    void setFinalPriceWithoutDiscount(String error);

    void setFinalPriceWithoutDiscountVisible(boolean visible);

    void setPassengersVisible(boolean visible);

    void showRating(float rating, String comment);

    void setRateButtonVisible(boolean visible);

    void setRatingVisible(boolean visible);

    void setBookingExtrasVisible(boolean visible);

    void showBookingReferences(List<Reference> references);

    void setReferencesContainerVisible(boolean visible);

    /**
     * The cost is a nullable Long, while pickVehicleType is a plain boolean.
     */
    void openSendReceiptScreen(String bookingId, Long bookingCost, boolean pickVehicleType);

    void finishActivity();

    void showCancelDialog(String bookingId, String fare);

    void clearMap();

    /**
     * Takes the route and its stops as separate LatLng lists. showStopsOnMap below draws stops
     * without a route, and its fitToStops flag is the only difference from this method.
     */
    void showBookingRoute(List<LatLng> route, List<LatLng> stops);

    void showStopsOnMap(List<LatLng> stops, boolean fitToStops);

    void setBookingStatusTextColor(int color);

    void showBookingStatus(String status);

    void setBookingStatusVisible(boolean visible);

    void showCancelledStatus(String cancelledStatus);

    void setCancelledStatusVisible(boolean visible);

    void setBookingStatusBackground(int backgroundId);

    void increaseBottomPaddings();

    /**
     * Here eta is a primitive long, so a caller must always supply a number.
     */
    void showNoDriversDialog(String bookingId, String book, long eta);

    void setToolbarNavigationVisible(boolean visible);

    /**
     * Takes the booking id as a long here, while showModalError, showCancelDialog and
     * showNoDriversDialog take it as a String.
     */
    void openRatingScreen(long bookingId);

    void repeatBooking(Booking booking);

    void showVehicleRegNumber(String regNumber);

    void showVehicleName(String vehicleName);

    void setCallButtonVisible(boolean visible);

    void setCallButtonDividerVisible(boolean visible);

    void clearDriverMarker();

    void setShareTrackingLinkVisible(boolean visible);

    void openConfirmedBooking(Booking booking);

    void setToolbarText(String text);

    void openBookingEditor(Booking booking);

    void showCallButtonText(String text);

    void returnBooking(Booking booking);

    void openPickupScreen();

    void showAreYouSureCancelDialog(String cancellationFeeAmount);

    void openBookingEditorWithMop(Booking booking);

    void shareLink(String link);

    /**
     * Both flags are passed through together, so one call describes the whole edit-or-call choice.
     */
    void openEditTimeOrCall(boolean isEditVisible, boolean isChangeTimeDisabled);

    void setCancelButtonDividerVisible(boolean visible);

    void setShareTrackingDividerVisible(boolean visible);
}
