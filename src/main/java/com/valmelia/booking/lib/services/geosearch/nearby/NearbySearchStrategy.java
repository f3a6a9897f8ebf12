/*
 * Runs the Google and WsClient nearby lookups side by side for one point and hands their lists to
 * AbstractSearchStrategy. That class emits one merged list once both have reported.
 */
package com.valmelia.booking.lib.services.geosearch.nearby;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.AbstractSearchStrategy;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;

import java.util.List;

import rx.Observable;

public class NearbySearchStrategy extends AbstractSearchStrategy<LocationRequest>{

    private GoogleNearbySearchStrategy googleNearbySearchStrategy;
    private MagentaNearbySearchStrategy magentaNearbySearchStrategy;

    public NearbySearchStrategy(GoogleNearbySearchStrategy googleNearbySearchStrategy, MagentaNearbySearchStrategy magentaNearbySearchStrategy) {
        this.googleNearbySearchStrategy = googleNearbySearchStrategy;
        this.magentaNearbySearchStrategy = magentaNearbySearchStrategy;
    }

    @Override
    public Observable<Pair<LocationRequest, List<Place>>> get(LocationRequest request) {
        // Stored before either lookup starts, so the merged emission carries this request.
        this.request = request;

        googleNearbySearchStrategy.get(request).subscribe(
                d -> manageGoogleResponse(d.second),
                e -> onError(e)
        );

        magentaNearbySearchStrategy.get(request).subscribe(
                d -> manageMagentaResponse(d.second),
                e -> onError(e)
        );

        // The shared subject is returned. As a BehaviorSubject, it replays the latest merged pair
        // to each new subscriber.
        return subject;
    }
}
