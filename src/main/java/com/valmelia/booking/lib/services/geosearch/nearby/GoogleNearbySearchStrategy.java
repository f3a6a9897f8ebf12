/*
 * Asks the Google Places client for places likely at the device's current position and keeps only
 * those close to the requested point. The lookup is subscribed on the IO scheduler, and the
 * filtered list is delivered on the Android main thread, paired with the original request.
 */
package com.valmelia.booking.lib.services.geosearch.nearby;

import android.location.Location;
import android.location.LocationManager;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.SearchStrategy;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.location.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleNearbySearchStrategy implements SearchStrategy<LocationRequest, List<Place>> {
    /**
     * Cut-off compared with LocationHelper.distance, so its unit is whatever that helper returns.
     */
    private static final int MAX_DISTANCE = 300;
    private GooglePlacesManager googlePlacesManager;

    public GoogleNearbySearchStrategy(GooglePlacesManager googlePlacesManager) {
        this.googlePlacesManager = googlePlacesManager;
    }

    @Override
    public Observable<Pair<LocationRequest, List<Place>>> get(LocationRequest request) {
        // nearbySearch takes no coordinates, so the request point is used only for the distance
        // filter below.
        return googlePlacesManager.nearbySearch()
                .subscribeOn(Schedulers.io())
                .map(places -> {
                    List<Place> list = new ArrayList<>();
                    for (Place place : places) {
                        // GPS_PROVIDER only labels the Location objects; just latitude and
                        // longitude are set on them.
                        Location placeLocation = new Location(LocationManager.GPS_PROVIDER);
                        placeLocation.setLatitude(place.getLatitude());
                        placeLocation.setLongitude(place.getLongitude());

                        Location requestLocation = new Location(LocationManager.GPS_PROVIDER);
                        requestLocation.setLatitude(request.getLatitude());
                        requestLocation.setLongitude(request.getLongitude());
                        // A place at exactly MAX_DISTANCE is kept. Empty input, or input with
                        // every place too far, yields an empty list rather than an error.
                        if (LocationHelper.distance(placeLocation, requestLocation) <= MAX_DISTANCE) {
                            list.add(place);
                        }

                    }
                    // The request goes back with the list so subscribers can tell which point it
                    // belongs to.
                    return new Pair<>(request, list);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
