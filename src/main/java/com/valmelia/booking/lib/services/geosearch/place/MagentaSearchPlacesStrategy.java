/*
 * Searches addresses by text through WsClient, which returns results both for the query as typed
 * and for a corrected query. Each of those lists goes through alias correction before the data is
 * paired with the request. No scheduler is set here, so the caller chooses threads;
 * PlacesSearchStrategy subscribes it on IO.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.geosearch.SearchStrategy;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.CollectionUtils;

import java.util.ArrayList;

import rx.Observable;

public class MagentaSearchPlacesStrategy implements SearchStrategy<SearchPlaceRequest, QueryCorrectionAddress> {
    private WsClient wsClient;
    private BookingDatabaseHelper bookingDatabaseHelper;

    public MagentaSearchPlacesStrategy(WsClient wsClient, BookingDatabaseHelper bookingDatabaseHelper) {
        this.wsClient = wsClient;
        this.bookingDatabaseHelper = bookingDatabaseHelper;
    }

    private void correctAddresses(ArrayList<SpecialAddress> list) {
        // Only non-empty lists get an AddressCorrector, and a new one backed by the database
        // helper is built for each list.
        if (CollectionUtils.size(list) > 0) {
            AddressCorrector corrector = new AddressCorrector(new SpecialAddressProvider(bookingDatabaseHelper));
            corrector.correctAliases(list);
        }
    }

    @Override
    public Observable<Pair<SearchPlaceRequest, QueryCorrectionAddress>> get(SearchPlaceRequest request) {
        return wsClient.findAddressesWithCorrectionByPatternAsObservable(request.getQuery(), request.getLatitude(), request.getLongitude())
                .map(data -> {
                    // Both lists are passed to correctAliases, and the same data object is emitted
                    // afterwards.
                    correctAddresses(data.getOriginalQueryResult());
                    correctAddresses(data.getCorrectedQueryResult());
                    return new Pair<>(request, data);
                });
    }
}
