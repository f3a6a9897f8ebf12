/*
 * Each settled map point becomes a lookup through MagentaNearbySearchStrategy, built once in
 * attach. Only the newest lookup may answer: a new point or onDestroy unsubscribes the one in
 * flight. Every lookup shows progress first and hides it on the answer or the error, and a picked
 * place completes the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.nearby.MagentaNearbySearchStrategy;

import rx.Subscription;

/**
 * Looks up the addresses at the centre of the map each time the map settles, on the backend
 * (addresses/getAddressesForLocation). attach must run before any other call.
 */
public class AddressMapPresenter extends MvpPresenter<AddressMapView> {
    /**
     * Built in attach; onMapMoved before attach would throw on it.
     */
    private MagentaNearbySearchStrategy searchStrategy;
    /**
     * The lookup still in flight, if any.
     */
    private Subscription subscription;

    public void attach(WsClient wsClient) {
        searchStrategy = new MagentaNearbySearchStrategy(wsClient);
    }

    /**
     * A new point drops the answer still awaited for the previous one.
     */
    public void onMapMoved(double latitude, double longitude) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        getViewState().showProgress();
        // The second part of the response holds the places shown in the list.
        subscription = searchStrategy.get(new LocationRequest(latitude, longitude))
                .subscribe(response -> {
                    getViewState().hideProgress();
                    getViewState().showAddresses(response.second);
                }, e -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(e));
                });
    }

    public void onAddressSelected(Place place) {
        // A null place is ignored, so the screen does not end without a result.
        if (place != null) {
            getViewState().complete(place);
        }
    }

    @Override
    public void onDestroy() {
        // Drops an answer that would arrive after the presenter is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
