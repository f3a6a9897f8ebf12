/*
 * init subscribes to the service, pin-point and vehicle streams and keeps only the latest value of
 * each in a field. The availability side pushes the response time through onResponseTimeReceived.
 * logBookingPickupEvent reads those fields and the current user at the moment it is called and
 * sends one event. Nothing is queued, so an event logged before a stream emits carries the
 * defaults. onDestroy ends the subscriptions.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.MvpView;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Logs the pickup map screen's events to analytics, each with what the screen shows at that
 * moment: the selected service, the point under the pin, the cars around it and the response
 * time. It has no view of its own.
 */
public class BookingPickupAnalyticsPresenter extends MvpPresenter<MvpView>
        implements OnResponseTimeReceiveListener {

    private CompositeSubscription subscription = new CompositeSubscription();

    private LoginManager loginManager;

    private BookingService service;

    private GeoPoint point;

    private int vehiclesCount;

    private ResponseTimeRange responseTimeRange;

    /**
     * Keeps the latest value of each stream; a second call drops the streams of the first.
     */
    public void init(Observable<BookingService> services, Observable<GeoPoint> points,
                     Observable<List<VehicleInfo>> vehicles, LoginManager loginManager) {
        this.loginManager = loginManager;
        // clear unsubscribes the earlier streams but keeps the composite usable for the adds
        // below.
        subscription.clear();
        subscription.add(services.subscribe(s -> service = s, RxErrorActions.onErrorLogger()));
        // A null point is dropped, so the last known point survives; a null service, by contrast,
        // does clear the service.
        subscription.add(points.filter(p -> p != null)
                .subscribe(p -> point = p, RxErrorActions.onErrorLogger()));
        // A null list counts as zero cars.
        subscription.add(vehicles.subscribe(list -> vehiclesCount = list != null ? list.size() : 0,
                RxErrorActions.onErrorLogger()));
    }

    @Override
    public void onResponseTimeReceived(ResponseTimeRange range) {
        responseTimeRange = range;
    }

    public void logBookingPickupEvent(String action) {
        logBookingPickupEvent(action, null);
    }

    /**
     * The event is named by the action; value, when given, says which variant of it was taken.
     */
    public void logBookingPickupEvent(String action, String value) {
        // Example: before any stream emits and with no user, the event carries service "" and
        // count_of_cars 0 only, plus value when one is given.
        ParamsBuilder params = new ParamsBuilder();
        params.putString("service", service != null ? StringUtils.defaultString(service.getName()) : "");
        if (point != null) {
            params.putString("latitude", String.valueOf(point.getLatitude()));
            params.putString("longitude", String.valueOf(point.getLongitude()));
        }
        params.putInt("count_of_cars", vehiclesCount);
        if (responseTimeRange != null) {
            params.putString("response_time", responseTimeRange.toString());
        }
        // loginManager is null until init; the user is looked up afresh for each event.
        LoginDetails user = loginManager != null ? loginManager.getCurrentUser() : null;
        if (user != null) {
            params.putString("profile", user.getProfile().name());
        }
        // The one-argument overload reaches this line with a null value.
        params.putStringIfNotEmpty("value", value);
        AnalyticsLogger.logEvent(action, params.getParams());
    }

    @Override
    public void onDestroy() {
        // After this the composite cancels anything added to it at once, so init has no effect
        // once the presenter is destroyed.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
