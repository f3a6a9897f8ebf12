/*
 * Logs analytics events for the booking confirmation flow. attach subscribes to a stream of
 * confirmation events and stores the formatter used for payment and price text. For each event,
 * its type and whether its booking has a remote id select an event name. logEvent then gathers the
 * booking's service, response times, id, counts of stops, extras and passengers, payment, price
 * and first and last addresses into parameters sent through AnalyticsLogger. onDestroy ends the
 * subscription.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;

public class ConfirmationTracker extends MvpPresenter<MvpView> {
    private Subscription subscription;
    private BookingFormatter priceCalculator;

    /**
     * isPreBooking is true when the booking already has a remote id. Example: ADD_STOP gives
     * EditBooking for such a booking and ConfirmationPrice for one without an id; any type outside
     * the listed cases throws IllegalArgumentException inside the subscriber.
     */
    private String eventName(ConfirmBookingPresenter.ConfirmationEventType type, boolean isPreBooking) {
        switch (type) {
            case EDIT_BOOKING:
                return "EditBooking";
            case CONFIRMATION_OPEN:
                return "ConfirmationOpen";
            case BOOK_CAR:
                return "BookCar";
            case CANCEL_ORDER:
                return "CancelOrder";
            case ADD_STOP:
            case CHANGE_PICKUP_TIME:
            case CHANGE_MOP:
            case DELETE_STOP:
            case EDIT_STOP:
            case LINK_TO_PU:
            case CHANGE_REFERENCES:
            case CHANGE_SERVICE:
            case ADD_EXTRAS:
                return isPreBooking ? "EditBooking" : "ConfirmationPrice";
            case ADD_NOTES:
                return "ConfirmationNotesAdd";
            case CHANGE_BOOKER:
                return "ConfirmationBookerChanged";
            case ADD_PROMO:
                return "AddedPromoCode";
            case CANCEL_PROMO:
                return "CancelPromoCode";
            default:
                throw new IllegalArgumentException();
        }
    }

    private void logEvent(Booking booking, String name, String action) {
        String firstAddress = booking.getFirstStopForBookingList().getAddress();
        Address dropStop = booking.getLastDrop();

        // A booking with no drop stop logs an empty last_stop rather than null.
        String lastAddress = dropStop != null ? dropStop.getAddress() : "";

        ParamsBuilder params = new ParamsBuilder();
        params.putString("service", StringUtils.defaultString(booking.getServiceName()));
        params.putLong("response_time", booking.getResponseTime());
        params.putLong("response_time_lower", booking.getResponseTimeLower());
        params.putString("job_id", String.valueOf(booking.getRemoteId()));

        params.putInt("count_of_stops", booking.getStops().size());
        params.putInt("count_of_extras", booking.getBookingExtras().size());
        params.putInt("count_of_pax", booking.getNotZeroPassengerCount());
        params.putString("mop", StringUtils.defaultString(priceCalculator.getPaymentTypeName(booking.getMethodOfPayment())));
        params.putString("value", StringUtils.defaultString(priceCalculator.formatPrice(booking, null)));

        params.putString("first_stop", StringUtils.defaultString(firstAddress));
        params.putString("last_stop", StringUtils.defaultString(lastAddress));

        // The action parameter is left out entirely for null, empty or whitespace-only notes.
        if (StringUtils.isNotBlank(action)) {
            params.putString("action", StringUtils.defaultString(action));
        }

        AnalyticsLogger.logEvent(name, params.getParams());
    }

    private void subscribeEvents(Observable<ConfirmBookingPresenter.ConfirmationEvent> events) {
        // No error handler is passed, so an exception from eventName or logEvent ends this
        // subscription and stops further logging from this stream.
        subscription = events.subscribe(e -> logEvent(e.getBooking(), eventName(e.getType(), e.getBooking().getRemoteId() != null), e.getNote()));
    }

    /**
     * Events drive the logging, and priceCalculator formats the mop and value parameters for every
     * event.
     */
    public void attach(Observable<ConfirmBookingPresenter.ConfirmationEvent> events, BookingFormatter priceCalculator) {
        subscribeEvents(events);
        this.priceCalculator = priceCalculator;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes only if attach ran and the subscription is still active, then lets
        // MvpPresenter run its own teardown.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        super.onDestroy();
    }
}
