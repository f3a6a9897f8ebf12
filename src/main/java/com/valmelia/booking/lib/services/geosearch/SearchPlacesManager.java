/*
 * Pairs a list search strategy with an optional single-item lookup behind one object, built only
 * through its two factory methods. get with a SearchPlaceRequest goes to the list search, and get
 * with an item goes to the item lookup.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.GoogleSearchPlaceStrategy;
import com.valmelia.booking.lib.services.geosearch.place.MagentaSearchPlacesStrategy;
import com.valmelia.booking.lib.services.geosearch.place.PlacesSearchStrategy;
import com.valmelia.booking.lib.services.geosearch.place.SearchPlaceRequest;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import java.util.List;

import rx.Observable;

public class SearchPlacesManager<Result, Item> {
    private SearchStrategy<SearchPlaceRequest, Result> searchStrategy;
    private SearchPlaceStrategy<Item> searchPlaceStrategy;

    /**
     * Builds the combined searcher. Queries run against Google autocomplete and WsClient together
     * through PlacesSearchStrategy, and a chosen GooglePlace can then be fetched for its
     * coordinates through GoogleSearchPlaceStrategy.
     */
    public static SearchPlacesManager<List<Place>, GooglePlace> createGoogleSearcher(GooglePlacesManager googlePlacesManager,
                                                                                     WsClient wsClient,
                                                                                     BookingDatabaseHelper bookingDatabaseHelper) {
        return new SearchPlacesManager<>(
                new PlacesSearchStrategy(googlePlacesManager, new MagentaSearchPlacesStrategy(wsClient, bookingDatabaseHelper)),
                new GoogleSearchPlaceStrategy(googlePlacesManager));
    }

    /**
     * Builds a searcher that queries only through WsClient and returns the full corrected-address
     * result. The item strategy is null here, so callers must use only get(SearchPlaceRequest) on
     * this instance.
     */
    public static SearchPlacesManager<QueryCorrectionAddress, SpecialAddress> createMagentaSearcher(WsClient wsClient,
                                                                                                    BookingDatabaseHelper bookingDatabaseHelper) {
        return new SearchPlacesManager<>(
                new MagentaSearchPlacesStrategy(wsClient, bookingDatabaseHelper),
                null);
    }


    private SearchPlacesManager(SearchStrategy<SearchPlaceRequest, Result> searchStrategy,
                                SearchPlaceStrategy<Item> searchPlaceStrategy) {
        this.searchStrategy = searchStrategy;
        this.searchPlaceStrategy = searchPlaceStrategy;
    }

    public Observable<Pair<SearchPlaceRequest, Result>> get(SearchPlaceRequest request) {
        return searchStrategy.get(request);
    }

    /**
     * Delegates to the item lookup, which is set only on instances from createGoogleSearcher.
     */
    public Observable<Pair<Item, Item>> get(Item item) {
        return searchPlaceStrategy.get(item);
    }

}
