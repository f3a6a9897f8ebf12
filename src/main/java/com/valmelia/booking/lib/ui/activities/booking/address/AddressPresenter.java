/*
 * Runs the address-picking screen: it loads stored addresses on a background thread and pushes
 * them to the view, and turns device location fixes into nearby-place searches. attach must run
 * first, because it supplies every collaborator, registers the inner location listener and tells
 * the view whether Google search is on. Fixes reach searchNearby either directly from
 * loadCurrentLocation or through the listener. The listener drops moves smaller than the fix
 * accuracy unless forceNextUpdate is set.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import android.location.Location;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.nearby.GoogleNearbySearchStrategy;
import com.valmelia.booking.lib.services.geosearch.nearby.MagentaNearbySearchStrategy;
import com.valmelia.booking.lib.services.geosearch.nearby.NearbySearchStrategy;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.location.BiLocationListener;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.services.location.LocationHelper;
import com.valmelia.booking.lib.ui.adapters.PlaceCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressPresenter extends MvpPresenter<AddressView> {
    private SpecialAddressProvider addressProvider;
    private GooglePlacesManager placesManager;
    private WsClient wsClient;
    private BookingPropertiesProvider propertiesProvider;
    /**
     * Request from the most recent searchNearby call; each response checks its own request against
     * this before it reaches the view.
     */
    private LocationRequest lastRequest;
    /**
     * When true, the listener passes on the next fix whatever its distance and then clears the
     * flag, so it covers one fix only.
     */
    private boolean forceNextUpdate;
    private ILocationHelper locationHelper;

    private AddressLocationListener locationListener = new AddressLocationListener();

    /**
     * If the helper already has a fix, this searches at once; if it returns null,
     * onLocationReceived ignores it and later fixes arrive through the listener.
     */
    public void loadCurrentLocation() {
        locationHelper.start();
        onLocationReceived(locationHelper.getCurrentLocation());
    }

    public void attach(SpecialAddressProvider addressProvider,
                       GooglePlacesManager placesManager,
                       WsClient wsClient,
                       BookingPropertiesProvider propertiesProvider,
                       ILocationHelper locationHelper) {
        this.addressProvider = addressProvider;
        this.placesManager = placesManager;
        this.wsClient = wsClient;
        this.propertiesProvider = propertiesProvider;
        this.locationHelper = locationHelper;
        this.locationHelper.registerBiLocationUpdateListener(locationListener);

        // The view is built from the same flag that searchNearby reads, so the layout and the
        // search strategy follow one setting.
        getViewState().buildViews(propertiesProvider.isGoogleSearchEnabled());
    }

    @Override
    public void onDestroy() {
        locationHelper.unregisterUpdateListener();
        super.onDestroy();
    }

    public void searchNearby(double latitude, double longitude) {
        LocationRequest request = new LocationRequest(latitude, longitude);
        lastRequest = request;
        // With Google search on, the Magenta strategy is passed to NearbySearchStrategy along with
        // the Google one; otherwise it is used alone. No scheduler is set here, so the callbacks
        // run on whatever thread the strategy's Observable uses, and failures are only logged,
        // never shown.
        MagentaNearbySearchStrategy magentaStrategy = new MagentaNearbySearchStrategy(wsClient);
        (propertiesProvider.isGoogleSearchEnabled()
                ? new NearbySearchStrategy(new GoogleNearbySearchStrategy(placesManager), magentaStrategy)
                : magentaStrategy)
                .get(request).subscribe(
                response -> {
                    // Only the answer to the latest request is shown
                    if (request.equals(lastRequest))
                        getViewState().showNearby(response.second);
                },
                e -> AppLog.logError("AddressPresenter", e.getLocalizedMessage(), e));
    }

    public void onLocationReceived(Location location) {
        if (location != null) {
            searchNearby(location.getLatitude(), location.getLongitude());
        }
    }

    public void loadAddresses() {
        // The provider calls run on the io scheduler and the view is updated on the main thread;
        // any exception they throw is wrapped in a BookingException for the view.
        Observable.fromCallable(() -> {
            Map<PlaceCategory, List<SpecialAddress>> data = new HashMap<>();

            data.put(PlaceCategory.recent, addressProvider.getRecentAddresses());
            data.put(PlaceCategory.favorites, addressProvider.getPersonalFavorites());
            data.put(PlaceCategory.account, addressProvider.getAccountFavorites());

            // Meeting places go in last, so on a key clash they replace the entries above.
            // Airports and stations come only from this map, and a missing category hands null to
            // the view.
            Map<PlaceCategory, List<SpecialAddress>> meetingPlaces = addressProvider.getMeetingPlaces();
            data.putAll(meetingPlaces);

            return data;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            getViewState().showRecents(data.get(PlaceCategory.recent));
                            getViewState().showFavorites(data.get(PlaceCategory.favorites), data.get(PlaceCategory.account));
                            getViewState().showAirports(data.get(PlaceCategory.airports));
                            getViewState().showStations(data.get(PlaceCategory.stations));
                        },
                        e -> getViewState().showError(new BookingException(e)));
    }

    public void showSelectedAddress(SpecialAddress result) {
        // Both favourite lists are re-read, and showFavorites runs before selectAddress in the
        // same callback, so the selection is applied to current lists and is skipped if loading
        // fails.
        Observable.fromCallable(() -> {
            Map<PlaceCategory, List<SpecialAddress>> data = new HashMap<>();

            data.put(PlaceCategory.favorites, addressProvider.getPersonalFavorites());
            data.put(PlaceCategory.account, addressProvider.getAccountFavorites());

            return data;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            getViewState().showFavorites(data.get(PlaceCategory.favorites), data.get(PlaceCategory.account));
                            getViewState().selectAddress(result);
                        }
                        , e -> getViewState().showError(new BookingException(e)));
    }

    public void setForceNextUpdate(boolean forceNextUpdate) {
        this.forceNextUpdate = forceNextUpdate;
    }

    private class AddressLocationListener implements BiLocationListener {

        // A move counts once it exceeds the accuracy of the new fix
        private boolean isSignificantChange(final Location lastKnownLocation, final Location location) {
            // A null previous fix always counts, so the first fix starts a search. With accuracy
            // 20, a move of 25 counts and a move of 15 does not.
            return (lastKnownLocation == null ||
                    LocationHelper.distance(lastKnownLocation, location) > location.getAccuracy());
        }

        @Override
        public void onLocationChanged(Location oldLocation, Location newLocation) {
            // The flag is cleared only once a fix is passed on, so setting it guarantees that the
            // next fix triggers a search.
            if (forceNextUpdate || isSignificantChange(oldLocation, newLocation)) {
                onLocationReceived(newLocation);
                forceNextUpdate = false;
            }
        }
    }
}
