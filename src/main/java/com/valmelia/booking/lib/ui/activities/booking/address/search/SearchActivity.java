/*
 * Screen for SearchPresenter: it connects the search field, result list and progress view to the
 * presenter and shows what the presenter sends. Typed text is debounced and handed to search on
 * the main thread, and a tapped row goes to onPlaceSelected. The presenter answers through the
 * SearchView methods and ends with complete, which returns the place and closes the screen. attach
 * runs in onCreate before the text stream starts, so the presenter has its services and bias point
 * before the first query.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.widgets.ItemClickSupport;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Address search by text, what3words included, driven by SearchPresenter. The chosen place goes
 * back to the caller as the Serializable "data" extra.
 */
public class SearchActivity extends CachedViewActivity implements SearchView {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";

    /**
     * A query is sent only after typing has paused this long, so a burst of keystrokes makes one
     * search.
     */
    private static final long SEARCH_DELAY_MS = 300L;

    /**
     * Stays package-visible because SearchPresenterBinder writes this field directly.
     */
    SearchPresenter presenter;

    @Inject
    private GooglePlacesManager placesManager;

    @Inject
    private WsClient wsClient;

    @Inject
    private BookingDatabaseHelper dataBaseHelper;

    @Inject
    private BookingPropertiesProvider propertiesProvider;

    private EditText searchText;
    private TextView emptyView;
    private View progress;
    private AddressListAdapter adapter;
    private Subscription textSubscription;

    /**
     * A null title leaves the toolbar without one; latitude and longitude, when both are given,
     * bias the search towards that point.
     */
    public static Intent intent(Context context, String title, Double latitude, Double longitude) {
        Intent intent = new Intent(context, SearchActivity.class)
                .putExtra(EXTRA_TITLE, title);
        // Coordinates go in as a pair or not at all; a lone latitude is dropped.
        if (latitude != null && longitude != null) {
            intent.putExtra(EXTRA_LATITUDE, latitude.doubleValue())
                    .putExtra(EXTRA_LONGITUDE, longitude.doubleValue());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_search);
        configureToolbar(true, getIntent().getStringExtra(EXTRA_TITLE));
        injectViews();

        searchText = findViewById(R.id.search_text);
        emptyView = findViewById(R.id.search_empty);
        progress = findViewById(R.id.search_progress);

        // Starts empty until the first query is answered.
        adapter = new AddressListAdapter(Collections.<Place>emptyList());
        RecyclerView results = findViewById(R.id.results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);
        ItemClickSupport.attachTo(results).setOnItemClickListener((recyclerView, position, view) -> {
            // Positions at or past the place count select nothing, so only place rows reach the
            // presenter.
            if (position < adapter.getPlaceCount()) {
                presenter.onPlaceSelected(adapter.getPlace(position));
            }
        });

        Intent intent = getIntent();
        // hasExtra tells an absent coordinate apart from a real 0.0, so a missing point reaches
        // attach as null rather than as 0, 0.
        presenter.attach(placesManager, wsClient, dataBaseHelper, propertiesProvider,
                intent.hasExtra(EXTRA_LATITUDE) ? intent.getDoubleExtra(EXTRA_LATITUDE, 0) : null,
                intent.hasExtra(EXTRA_LONGITUDE) ? intent.getDoubleExtra(EXTRA_LONGITUDE, 0) : null);

        // RxTextView emits the current text when subscribed, so a first query, usually empty,
        // reaches search after the debounce and clears the list. debounce delivers on a background
        // scheduler, so observeOn moves the call to the main thread before the presenter runs.
        textSubscription = RxTextView.textChanges(searchText)
                .debounce(SEARCH_DELAY_MS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenter::search);
    }

    @Override
    protected void onDestroy() {
        // Stops text events so no search reaches the presenter after the screen is gone.
        textSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setW3WEnabled(boolean enabled) {
        // The hint mentions three-word addresses only when the presenter reports them enabled, and
        // the help text is shown only then.
        searchText.setHint(enabled ? StringResources.search_with_w3w : R.string.search_address);
        TextView help = findViewById(R.id.search_help);
        help.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * "No addresses found" shows only when a typed query found nothing.
     */
    @Override
    public void showPlaces(List<Place> places) {
        adapter.setPlaces(places);
        // Reads the field as it is now, trimmed, so whitespace alone counts as no query.
        boolean queried = searchText.getText().toString().trim().length() > 0;
        emptyView.setVisibility(places.isEmpty() && queried ? View.VISIBLE : View.GONE);
    }

    @Override
    public void complete(Place place) {
        // RESULT_OK is set before finish so the caller receives the place.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Serializable) place));
        finish();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(BookingException e) {
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e), null));
    }
}
