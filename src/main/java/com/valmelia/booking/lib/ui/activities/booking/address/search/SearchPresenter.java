/*
 * Receives queries and selections from SearchActivity and answers through SearchView with
 * progress, place lists, errors and, finally, complete. search cancels the previous query before
 * starting a new one, and onPlaceSelected does the same for coordinate fetches, so only the newest
 * request reaches the view. find chooses between the three-word lookup and findAddresses, the
 * shared static search. Network work runs on background schedulers, and results come back on the
 * main thread before the view is touched.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.geosearch.SearchPlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.SearchPlaceRequest;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns the typed text into places: the company's address search, merged with Google autocomplete
 * when Google search is on, or, with what3words on, the backend's resolution of a three-word
 * address. attach must run before any other call.
 */
public class SearchPresenter extends MvpPresenter<SearchView> {

    // ///index.home.raft or index.home.raft: three words joined by dots, the slashes optional
    private static final Pattern W3W_ADDRESS = Pattern.compile("^(///)?\\p{L}+\\.\\p{L}+\\.\\p{L}+$");

    /**
     * These fields are set by attach and read by find and onPlaceSelected; they are null until
     * attach runs.
     */
    private GooglePlacesManager placesManager;
    private WsClient wsClient;
    private BookingDatabaseHelper dataBaseHelper;
    private BookingPropertiesProvider propertiesProvider;
    private SearchPlacesManager<List<Place>, GooglePlace> googleSearcher;
    /**
     * Bias point from the intent; null when the screen was opened without one.
     */
    private Double latitude;
    private Double longitude;

    /**
     * The running query, cancelled when a new query arrives or the presenter is destroyed.
     */
    private Subscription searchSubscription;
    /**
     * The running coordinate fetch for a tapped prediction.
     */
    private Subscription placeSubscription;

    /**
     * latitude and longitude bias the search towards that point; both may be null.
     */
    public void attach(GooglePlacesManager placesManager,
                       WsClient wsClient,
                       BookingDatabaseHelper dataBaseHelper,
                       BookingPropertiesProvider propertiesProvider,
                       Double latitude,
                       Double longitude) {
        this.placesManager = placesManager;
        this.wsClient = wsClient;
        this.dataBaseHelper = dataBaseHelper;
        this.propertiesProvider = propertiesProvider;
        this.latitude = latitude;
        this.longitude = longitude;
        // One searcher is kept for coordinate lookups, while each query builds its own in
        // findAddresses.
        googleSearcher = SearchPlacesManager.createGoogleSearcher(placesManager, wsClient, dataBaseHelper);

        // The flag is read here to set the hint, and find reads it again on each query.
        getViewState().setW3WEnabled(propertiesProvider.isW3WEnabled());
    }

    /**
     * A new query drops the answer to the previous one; a blank query clears the list.
     */
    public void search(String query) {
        unsubscribe(searchSubscription);
        if (StringUtils.isBlank(query)) {
            // Progress is hidden here too, since the search cancelled above may have shown it.
            getViewState().hideProgress();
            getViewState().showPlaces(Collections.<Place>emptyList());
            return;
        }
        getViewState().showProgress();
        // The query is trimmed, so spaces around it neither change the search nor stop the
        // three-word pattern from matching.
        searchSubscription = find(query.trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(places -> {
                    getViewState().hideProgress();
                    getViewState().showPlaces(places);
                }, this::showError);
    }

    /**
     * A Google prediction has no coordinates yet: they are fetched before the place is handed back.
     */
    public void onPlaceSelected(Place place) {
        if (place instanceof GooglePlace && place.getLatitude() == null) {
            // Only the latest tapped prediction completes; an earlier fetch is cancelled.
            unsubscribe(placeSubscription);
            getViewState().showProgress();
            placeSubscription = googleSearcher.get((GooglePlace) place)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        getViewState().hideProgress();
                        getViewState().complete(result.second);
                    }, this::showError);
        } else if (place != null) {
            getViewState().complete(place);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling both keeps answers from reaching the view state after the presenter is gone.
        unsubscribe(searchSubscription);
        unsubscribe(placeSubscription);
        super.onDestroy();
    }

    private Observable<List<Place>> find(String query) {
        // Both the flag and the pattern must hold. "///index.home.raft" or "index.home.raft" goes
        // to the three-word lookup, while "index.home", or anything with a space, goes to the
        // address search.
        if (propertiesProvider.isW3WEnabled() && W3W_ADDRESS.matcher(query).matches()) {
            return wsClient.clarifyW3WAddress(query)
                    .subscribeOn(Schedulers.io())
                    .map(address -> address == null
                            ? Collections.<Place>emptyList()
                            : Collections.<Place>singletonList(new AddressPlace(address)));
        }
        // Only this path uses the bias point; the three-word lookup ignores it.
        return findAddresses(new SearchPlaceRequest(query, latitude, longitude), propertiesProvider.isGoogleSearchEnabled(),
                placesManager, wsClient, dataBaseHelper);
    }

    /**
     * The company's address search, which answers a misspelt query with the results of the
     * corrected one, or with Google search on, that merged with Google autocomplete. Also serves
     * SearchNewAddressesActivity.
     */
    static Observable<List<Place>> findAddresses(SearchPlaceRequest request, boolean googleSearch,
                                                 GooglePlacesManager placesManager, WsClient wsClient,
                                                 BookingDatabaseHelper dataBaseHelper) {
        if (googleSearch) {
            // A Google searcher replays its last answer to each new subscriber, so each query gets
            // its own.
            // PlacesSearchStrategy picks its own threads.
            return SearchPlacesManager.createGoogleSearcher(placesManager, wsClient, dataBaseHelper).get(request)
                    .map(result -> result.second);
        }
        return SearchPlacesManager.createMagentaSearcher(wsClient, dataBaseHelper).get(request)
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    QueryCorrectionAddress answer = result.second;
                    // Boolean.TRUE.equals treats a null flag as false, so the original results are
                    // used unless a correction is known to exist.
                    List<SpecialAddress> found = Boolean.TRUE.equals(answer.getQueryCorrectionAvailable())
                            ? answer.getCorrectedQueryResult() : answer.getOriginalQueryResult();
                    // A null list becomes empty, and copying into an ArrayList<Place> turns the
                    // List<SpecialAddress> into the List<Place> the caller expects.
                    return found == null ? Collections.<Place>emptyList() : new ArrayList<Place>(found);
                });
    }

    private void showError(Throwable e) {
        // Progress is hidden first so a failed query or fetch doesn't leave the spinner showing.
        getViewState().hideProgress();
        getViewState().showError(new BookingException(e));
    }

    private static void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
