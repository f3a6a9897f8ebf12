/*
 * Loads vehicles near the current zone and pushes them to the pickup screen, both when a new zone
 * arrives and on a ten-second timer. onCreate links the outside zone subject to the internal
 * zoneBehaviorSubject and the timer. onFirstViewAttach listens to that internal subject, fetches
 * through wsClient, and sends results to the view and to vehiclesBehaviorSubject. Loads run only
 * between onStart and onStop, and init must supply wsClient before the first load.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.AbstractStorableEntity;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityCheck;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;

import com.arellomobile.mvp.MvpPresenter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.BooleanUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

public class VehiclesPresenter extends MvpPresenter<PickupScreenView> {

    private Subscription subscription;
    WsClient wsClient;

    private BehaviorSubject<AvailabilityCheck> zoneBehaviorSubject;
    private BehaviorSubject<List<VehicleInfo>> vehiclesBehaviorSubject;

    private AtomicBoolean skipTimerTick = new AtomicBoolean(false);
    /**
     * Starts true, so nothing loads until onStart; zones arriving while stopped are still stored
     * in zoneBehaviorSubject and reloaded by a later tick.
     */
    private AtomicBoolean stopped = new AtomicBoolean(true);

    private static final int INTERVAL_LOAD_VEHICLES_SEC = 10;

    public VehiclesPresenter() {
        zoneBehaviorSubject = BehaviorSubject.create();
        vehiclesBehaviorSubject = BehaviorSubject.create();
    }

    public void init(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    public void onCreate(BehaviorSubject<AvailabilityCheck> zoneSubject) {
        subscribe_(zoneSubject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the zone forwarding and the timer set up in subscribe_.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

    @Override
    protected void onFirstViewAttach() {
        // The stopped check drops values rather than deferring them; the timer's re-emit of the
        // latest zone is what catches up after onStart.
        zoneBehaviorSubject.filter(check -> !stopped.get())
                .subscribeOn(Schedulers.io())
                .compose(loadVehicles())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                            getViewState().showVehicles(list);
                            // The list is also held by vehiclesBehaviorSubject, so subscribers of
                            // getVehiclesObservable get the latest one immediately.
                            vehiclesBehaviorSubject.onNext(list);
                        },
                        e -> getViewState().showError(new BookingException(e)));
    }

    public void onStart() {
        stopped.set(false);
    }

    public void onStop() {
        stopped.set(true);
    }

    private Observable.Transformer<AvailabilityCheck, List<VehicleInfo>> loadVehicles() {
        return observable -> observable
                .filter(check -> check != null)
                .switchMap(new Func1<AvailabilityCheck, Observable<List<VehicleInfo>>>() {
                    @Override
                    public Observable<List<VehicleInfo>> call(AvailabilityCheck zoneBlock) {
                        // defer moves the point and service reads inside the observable, so their
                        // failure reaches onErrorReturn instead of ending the outer stream.
                        return Observable.defer(() -> {
                            GeoPoint geoPoint = zoneBlock.getPoint();
                            AbstractStorableEntity service = zoneBlock.getService();
                            // A zone with a null point or service throws here and yields an empty
                            // list for this request only.
                            return wsClient.loadVehicles(geoPoint.getLatitude(), geoPoint.getLongitude(), service.getRemoteId()).subscribeOn(Schedulers.io());
                        }).onErrorReturn(e -> Collections.<VehicleInfo>emptyList());
                    }
                });
    }

    /**
     * Forwards only zones whose isZoneBlock is Boolean.FALSE, since BooleanUtils.isFalse rejects
     * both true and null. Its timer re-emits the last forwarded zone unless a fresh zone came
     * since the previous tick or the outside subject's current zone is blocked or absent. Example:
     * a zone arriving at 3 s loads at once and sets skipTimerTick; the tick at 10 s clears the
     * flag without loading; the tick at 20 s reloads the same zone.
     */
    private void subscribe_(BehaviorSubject<AvailabilityCheck> zoneSubject) {
        // Calling onCreate again replaces the previous links instead of adding a second timer.
        if (this.subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // A fresh zone value reloads right away and suppresses the next periodic reload
        subscription = Subscriptions.from(zoneSubject
                .filter(check -> BooleanUtils.isFalse(check.isZoneBlock()))
                .doOnNext(check -> skipTimerTick.set(true))
                .subscribe(check -> zoneBehaviorSubject.onNext(check), RxErrorActions.onErrorLogger())
                , Observable.interval(INTERVAL_LOAD_VEHICLES_SEC, INTERVAL_LOAD_VEHICLES_SEC, TimeUnit.SECONDS)
                .map(l -> skipTimerTick.getAndSet(false))
                .filter(skip -> !skip)
                .filter(skip -> zoneSubject.getValue() != null && BooleanUtils.isFalse(zoneSubject.getValue().isZoneBlock()))
                .doOnNext(skip -> zoneBehaviorSubject.onNext(zoneBehaviorSubject.getValue()))
                .subscribe());
    }

    public Observable<List<VehicleInfo>> getVehiclesObservable() {
        // Returned typed as Observable, so callers subscribe to vehicle lists and receive the
        // latest one on subscribing.
        return vehiclesBehaviorSubject;
    }

}
