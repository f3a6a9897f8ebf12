/*
 * Does the same job as SearchActivity without a presenter: the activity runs the query stream
 * itself and fills the list directly. Debounced text is turned into a search through
 * SearchPresenter.findAddresses, and switchMap keeps only the newest query's answer. A tapped row
 * is returned at once, or, for a Google prediction without coordinates, after the coordinates are
 * fetched. Every subscription goes into one CompositeSubscription, which onDestroy ends.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.geosearch.SearchPlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.geosearch.place.SearchPlaceRequest;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.widgets.ItemClickSupport;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Searches addresses by the text typed: the company's address search, merged with Google
 * autocomplete when Google search is on. The chosen place goes back to the caller as the
 * Serializable "data" extra.
 */
public class SearchNewAddressesActivity extends CachedViewActivity {

    private static final String EXTRA_TITLE = "title";

    private static final long SEARCH_DELAY_MS = 300L;

    @Inject
    private GooglePlacesManager placesManager;

    @Inject
    private WsClient wsClient;

    @Inject
    private BookingDatabaseHelper dataBaseHelper;

    @Inject
    private BookingPropertiesProvider propertiesProvider;

    /**
     * Used only to fetch coordinates for tapped Google predictions.
     */
    private SearchPlacesManager<List<Place>, GooglePlace> googleSearcher;

    private AddressListAdapter adapter;

    /**
     * Holds the text stream and every coordinate fetch, so onDestroy can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * A null title leaves the toolbar without one.
     */
    public static Intent intent(Context context, String title) {
        return new Intent(context, SearchNewAddressesActivity.class)
                .putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_search);
        configureToolbar(true, getIntent().getStringExtra(EXTRA_TITLE));
        injectViews();

        // Created once here rather than per click, so every prediction lookup reuses one searcher.
        googleSearcher = SearchPlacesManager.createGoogleSearcher(placesManager, wsClient, dataBaseHelper);

        adapter = new AddressListAdapter(Collections.<Place>emptyList());
        RecyclerView results = findViewById(R.id.results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);
        ItemClickSupport.attachTo(results).setOnItemClickListener((recyclerView, position, view) -> {
            // Positions past the place count are ignored, so only place rows can be chosen.
            if (position < adapter.getPlaceCount()) {
                onPlaceClicked(adapter.getPlace(position));
            }
        });

        EditText searchText = findViewById(R.id.search_text);
        subscriptions.add(RxTextView.textChanges(searchText)
                .debounce(SEARCH_DELAY_MS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(query -> StringUtils.isBlank(query)
                        ? Observable.just(Collections.<Place>emptyList())
                        : SearchPresenter.findAddresses(new SearchPlaceRequest(query.trim(), null, null),
                                propertiesProvider.isGoogleSearchEnabled(), placesManager, wsClient, dataBaseHelper)
                                // A failed search is shown and the field keeps searching.
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(this::showError)
                                .onErrorResumeNext(Observable.<List<Place>>empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(places -> adapter.setPlaces(places), this::showError));
    }

    @Override
    protected void onDestroy() {
        // Cancels the text stream and any coordinate fetch still running, so no result arrives
        // after the screen is destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * A Google prediction has no coordinates yet: they are fetched before the place is handed back.
     */
    private void onPlaceClicked(Place place) {
        if (place instanceof GooglePlace && place.getLatitude() == null) {
            // result.second is what is returned as the chosen place.
            Subscription subscription = googleSearcher.get((GooglePlace) place)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> finishWithPlace(result.second), this::showError);
            // Added to the composite so onDestroy cancels a fetch that is still running; each
            // click starts its own fetch.
            subscriptions.add(subscription);
        } else {
            finishWithPlace(place);
        }
    }

    private void finishWithPlace(Place place) {
        // The place is cast to Serializable so it can travel in the Intent.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Serializable) place));
        finish();
    }

    private void showError(Throwable e) {
        // Wraps the Throwable in a BookingException for the dialog options.
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(new BookingException(e)), null));
    }
}
