/*
 * Drives the pickup map. init stores the helpers, calls moneyBackService.loadAndSend and sets
 * whether pickup later is shown. onBookingCreated then supplies the booking that every later step
 * edits in place. A pickup now, or a pickup-later time, adds the pickup stop and opens the drop
 * picker, and the drop opens the details screen with the last response time. Services are read
 * from the database on an IO thread when the booking arrives, when the screen resumes and when an
 * update is signalled. At most one read is live, and it is cancelled on pause.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingServiceDao;

import org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The pickup map screen: keeps the new booking that CreateBookingService hands out and the place
 * under the pin, and walks the user from the pickup (now or later) to the drop and on to the
 * booking details. The services shown on the pagers are the active ones from the database.
 */
public class PickupScreenPresenter extends MvpPresenter<PickupScreenView>
        implements OnBookingCreateListener, OnResponseTimeReceiveListener {

    /**
     * Log tag used by queryServices.
     */
    private static final String TAG = PickupScreenPresenter.class.getSimpleName();

    /**
     * The three helpers are null until init; loadServices reads dataBaseHelper, so init must come
     * before the first booking.
     */
    private BookingDatabaseHelper dataBaseHelper;

    private BookingPropertiesProvider propertiesProvider;

    private CreditCardManager creditCardManager;

    /**
     * Null until onBookingCreated; the user-action handlers below return early while it is null.
     */
    private Booking booking;

    /**
     * The pickup place: the address found under the pin, or the one picked from the address list.
     */
    private Place place;

    /**
     * Latest range from the availability check; null until one arrives, and then pickup later asks
     * for 0 minutes.
     */
    private ResponseTimeRange responseTimeRange;

    /**
     * The ids of the services last shown, so a reload that finds the same list does not reset the
     * pagers.
     */
    private List<Long> shownServices;

    /**
     * Kept so onPause can cancel an unfinished read and a new read can replace an old one.
     */
    private Subscription servicesSubscription;

    public void init(BookingDatabaseHelper dataBaseHelper, BookingPropertiesProvider propertiesProvider,
                     CreditCardManager creditCardManager, MoneyBackService moneyBackService) {
        this.dataBaseHelper = dataBaseHelper;
        this.propertiesProvider = propertiesProvider;
        this.creditCardManager = creditCardManager;
        // Card pre-authorisations whose void failed earlier are sent again from the home screen.
        moneyBackService.loadAndSend();
        // Repeated in onResume, so a change to the properties shows when the user returns.
        getViewState().setPickupLaterVisible(propertiesProvider.isPickupLaterEnabled());
    }

    public Place getPlace() {
        return place;
    }

    @Override
    public void onBookingCreated(Booking booking) {
        // A new booking forces the reload, so the pagers reset even when the service list is the
        // same.
        this.booking = booking;
        loadServices(true);
    }

    @Override
    public void onResponseTimeReceived(ResponseTimeRange range) {
        responseTimeRange = range;
    }

    /**
     * The address the availability check found for the point under the pin.
     */
    public void onAddressReceived(AddressPlace place) {
        // Only stored; unlike onAddressSelected, nothing is sent to the view, since the pin is
        // already there.
        this.place = place;
    }

    /**
     * An address picked from the list becomes the pickup place and the map moves to it.
     */
    public void onAddressSelected(Place place) {
        // A null pick is ignored and the current place is kept.
        if (place == null) {
            return;
        }
        this.place = place;
        // The title is shown unless it is blank; for example, a blank title with the description
        // "Terminal 2" shows "Terminal 2".
        getViewState().setAddressText(StringUtils.defaultIfBlank(place.getTitle(), place.getDescription()));
        // The coordinates are boxed; the map moves only when both are present.
        if (place.getLatitude() != null && place.getLongitude() != null) {
            getViewState().movePickerToLocation(place.getLatitude(), place.getLongitude());
        }
    }

    public void onSearch() {
        // No booking yet means no search; false here, where openDropPick passes true on the way to
        // the drop.
        if (booking != null) {
            getViewState().openAddressPick(booking, false);
        }
    }

    /**
     * Pickup now: the booking is made ASAP from the place under the pin, and the drop is asked for.
     */
    public void onPickupSelected(Place place) {
        // Uses the given place, not the stored one, and does not store it.
        if (booking == null || place == null) {
            return;
        }
        // A fresh date replaces any date an earlier pickup-later step set.
        booking.setBookingDate(new BookingDate());
        BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.PICKUP);
        openDropPick();
    }

    /**
     * Pickup later: the time screen opens with the current response time and service.
     */
    public void onPickupLater(Place place) {
        if (booking == null || place == null) {
            return;
        }
        // Stored because onPickupTimeSet builds the stop from it when the time screen returns
        // none.
        this.place = place;
        // Example: no range, or a range without a time, gives 0; a response time of 7 gives 7.
        int expectedMins = responseTimeRange != null && responseTimeRange.getResponseTime() != null
                ? responseTimeRange.getResponseTime() : 0;
        Long serviceId = booking.getServiceId();
        // A booking without a service sends 0.
        getViewState().setPickupTime(expectedMins, serviceId != null ? serviceId : 0L);
    }

    /**
     * The time screen's result: the pickup time and, for an airport pickup linked to a flight,
     * the flight, its hold-off and the pickup stop as the time screen completed it.
     */
    public void onPickupTimeSet(BookingDate date, int holdOff, boolean linked, String flightNumber, BookingStop stop) {
        if (booking == null) {
            return;
        }
        // A stop from the time screen is added under DEFAULT_STOP_ID; otherwise the stop is built
        // from the stored place, which is null if neither onPickupLater nor an address event has
        // set it.
        BookingStop pickup = stop != null
                ? BookingBusinessLogic.addStopToBooking(booking, BookingStop.StopType.PICKUP, BookingBusinessLogic.DEFAULT_STOP_ID, stop)
                : BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.PICKUP);
        // For a linked flight the landing and arrival dates are both the chosen pickup date.
        if (linked) {
            pickup.setFlightNumber(flightNumber);
            pickup.setHoldOffTime(holdOff);
            pickup.setScheduledLandingDate(date.getDate());
            pickup.setScheduledArrivalDate(date.getDate());
        }
        // Set after the stop, so the booking's pickup and date change together before the drop
        // picker opens.
        booking.setBookingDate(date);
        openDropPick();
    }

    /**
     * The drop completes the booking, which opens in the details screen for confirmation.
     */
    public void onDropSelected(Place place) {
        if (booking == null || place == null) {
            return;
        }
        // Adds the drop stop, then invalidates the payment method before the details screen opens.
        BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.DROP);
        BookingBusinessLogic.invalidateBookingMethodOfPayment(booking, creditCardManager);
        getViewState().openBookingDetails(booking, responseTimeRange);
    }

    public void onReceiveServicesUpdate() {
        // Not forced, so an unchanged list leaves the pagers as they are.
        loadServices(false);
    }

    public void onResume() {
        // Null before init, when the visibility is left as it is.
        if (propertiesProvider != null) {
            getViewState().setPickupLaterVisible(propertiesProvider.isPickupLaterEnabled());
        }
        // Without a booking nothing is loaded, so no services appear before the first booking.
        if (booking != null) {
            loadServices(false);
        }
    }

    public void onPause() {
        // Cancels an unfinished read, so its result never reaches a paused view.
        if (servicesSubscription != null && !servicesSubscription.isUnsubscribed()) {
            servicesSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Reuses onPause to cancel any read still running.
        onPause();
        super.onDestroy();
    }

    private void openDropPick() {
        // The payment method is invalidated each time the pickup changes, before the drop is
        // picked.
        BookingBusinessLogic.invalidateBookingMethodOfPayment(booking, creditCardManager);
        getViewState().openAddressPick(booking, true);
    }

    /**
     * Reads the active services off the main thread, the default one first. Unless forced, a list
     * with the same services as the one shown is not shown again.
     */
    private void loadServices(boolean force) {
        // Cancels any earlier read, so an older result cannot overwrite a newer one.
        onPause();
        // The query runs on the IO scheduler and its result is handled on the main thread.
        servicesSubscription = Observable.fromCallable(this::queryServices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(services -> {
                    // The comparison is order-sensitive: shown ids [3, 5] and new ids [5, 3] count
                    // as a change and are shown again.
                    List<Long> ids = new ArrayList<>();
                    for (BookingService service : services) {
                        ids.add(service.getRemoteId());
                    }
                    // An empty list is never shown and does not replace shownServices, so the
                    // pagers keep the last list.
                    if (!services.isEmpty() && (force || !ids.equals(shownServices))) {
                        shownServices = ids;
                        getViewState().showBookingServices(services);
                    }
                }, e -> getViewState().showError(new BookingException(e)));
    }

    private List<BookingService> queryServices() throws SQLException {
        try {
            // The DAO returned for BookingService must be a BookingServiceDao for this cast to
            // hold.
            List<BookingService> services = ((BookingServiceDao) dataBaseHelper.getDao(BookingService.class)).queryActiveServices();
            // Sorts a copy, not the list the DAO returned.
            return BookingBusinessLogic.sortServicesWithDefault(new ArrayList<>(services));
        } catch (SQLException e) {
            // Logged here and rethrown, so the subscriber's error branch also reports it to the
            // view.
            AppLog.logError(TAG, "can't load services", e);
            throw e;
        }
    }
}
