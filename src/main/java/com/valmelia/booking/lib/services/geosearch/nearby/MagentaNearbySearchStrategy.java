/*
 * Looks up addresses at the requested point through WsClient and wraps each one as an
 * AddressPlace, keeping the service's order. The call runs on the IO scheduler, and the list
 * reaches subscribers on the main thread, paired with the request.
 */
package com.valmelia.booking.lib.services.geosearch.nearby;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.geosearch.LocationRequest;
import com.valmelia.booking.lib.services.geosearch.SearchStrategy;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MagentaNearbySearchStrategy implements SearchStrategy<LocationRequest, List<Place>> {

    private WsClient wsClient;

    public MagentaNearbySearchStrategy(WsClient wsClient) {
        this.wsClient = wsClient;
    }

    @Override
    public Observable<Pair<LocationRequest, List<Place>>> get(LocationRequest request) {
        return wsClient.findAddressesByPointAsObservable(request.getLatitude(), request.getLongitude())
                .subscribeOn(Schedulers.io())
                .map(addresses -> {
                    // Sized to the address count, since every address becomes exactly one place.
                    List<Place> places = new ArrayList<>(addresses.size());
                    for (Address address : addresses) {
                        places.add(new AddressPlace(address));
                    }

                    return new Pair<>(request, places);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
