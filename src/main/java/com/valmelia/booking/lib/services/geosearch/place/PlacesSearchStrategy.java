/*
 * Runs a text place search against Google autocomplete and WsClient at the same time, and lets
 * AbstractSearchStrategy merge the two into one list. Each call first unsubscribes both lookups of
 * the previous call, so results of the old query stop arriving. Both new lookups run on IO and
 * report on the main thread.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.geosearch.AbstractSearchStrategy;
import com.valmelia.booking.lib.utils.SubscriptionKt;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlacesSearchStrategy extends AbstractSearchStrategy<SearchPlaceRequest> {
    private GooglePlacesManager googlePlacesManager;

    private MagentaSearchPlacesStrategy magentaSearchPlacesStrategy;

    private Subscription googleSubscription;

    private Subscription magentaSubscription;

    public PlacesSearchStrategy(GooglePlacesManager googlePlacesManager, MagentaSearchPlacesStrategy magentaSearchPlacesStrategy) {
        this.googlePlacesManager = googlePlacesManager;
        this.magentaSearchPlacesStrategy = magentaSearchPlacesStrategy;
    }

    @Override
    public Observable<Pair<SearchPlaceRequest, List<Place>>> get(SearchPlaceRequest request) {
        SubscriptionKt.unsubscribeQuietly(googleSubscription);
        SubscriptionKt.unsubscribeQuietly(magentaSubscription);
        this.request = request;

        googleSubscription = googlePlacesManager.get(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        d -> manageGoogleResponse(d.second),
                        e -> onError(e)
                );

        // Only the results for the query as typed are merged; the corrected-query list is not used
        // here.
        magentaSubscription = magentaSearchPlacesStrategy.get(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        d -> manageMagentaResponse(d.second.getOriginalQueryResult()),
                        e -> onError(e)
                );

        // Every call returns the same subject, so subscribers match each merged pair to its query
        // by the pair's first element.
        return subject;
    }

}
