/*
 * Address picker built from sections that the presenter fills. onCreate hands the injected
 * services to the presenter and asks it for addresses; buildViews then creates one hidden list per
 * kind, and each show call fills one list and shows it if it holds a place. A tap on a plain place
 * finishes at once, while a tap on a SpecialAddress goes through the presenter, which ends the
 * screen through selectAddress. The search field opens a search screen for a result, which
 * onActivityResult turns into the same two paths.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.geosearch.place.GooglePlacesManager;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.widgets.ItemClickSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The address picker: places near the user, recent addresses, favourites, airports and stations,
 * plus a search field that opens the address search. The chosen place goes back to the caller as
 * the "data" extra, with the stop being edited, if any, as "extra_booking_stop".
 */
public class AddressActivity extends CachedViewActivity implements AddressView {

    /**
     * Intent keys read back by this activity; createIntent is the only writer.
     */
    private static final String EXTRA_BOOKING = "booking";
    private static final String EXTRA_STOP = "stop";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_IS_PICKUP = "is_pickup";

    /**
     * Lets onActivityResult tell the search result apart from other results.
     */
    private static final int REQUEST_CODE_SEARCH = 1;

    /**
     * Filled by AddressPresenterBinder before onCreate uses it.
     */
    AddressPresenter presenter;

    @Inject
    private SpecialAddressProvider addressProvider;

    @Inject
    private GooglePlacesManager placesManager;

    @Inject
    private WsClient wsClient;

    @Inject
    private BookingPropertiesProvider propertiesProvider;

    @Inject
    private ILocationHelper locationHelper;

    /**
     * Container for the section views; buildViews empties and refills it.
     */
    private ViewGroup sections;

    /**
     * Maps each list adapter to its section, so showPlaces can show or hide the section that
     * belongs to it.
     */
    private final Map<AddressListAdapter, View> sectionViews = new HashMap<>();

    /**
     * Null until buildViews runs; showPlaces ignores calls that reach a null adapter.
     */
    private AddressListAdapter nearbyAdapter;
    private AddressListAdapter recentsAdapter;
    private AddressListAdapter favoritesAdapter;
    private AddressListAdapter accountFavoritesAdapter;
    private AddressListAdapter airportsAdapter;
    private AddressListAdapter stationsAdapter;

    /**
     * isPickup is true when the pickup is already set and this pick is for the drop; stop is the
     * stop being edited, if any, and type says which stop the caller asks for.
     */
    public static Intent createIntent(Context context, Booking booking, BookingStop stop, int type, boolean isPickup) {
        return new Intent(context, AddressActivity.class)
                .putExtra(EXTRA_BOOKING, (Parcelable) booking)
                .putExtra(EXTRA_STOP, (Parcelable) stop)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_IS_PICKUP, isPickup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_address_pick);
        configureToolbar(true, getTitleText());
        injectViews();

        sections = findViewById(R.id.sections);
        TextView searchView = findViewById(R.id.search_address);
        searchView.setOnClickListener(v -> openSearch());

        // The services go to the presenter before loadAddresses, which is the first call that
        // needs them.
        presenter.attach(addressProvider, placesManager, wsClient, propertiesProvider, locationHelper);
        presenter.loadAddresses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, the first start and the return from search included,
        // so the nearby list is asked for again each time.
        presenter.setForceNextUpdate(true);
        presenter.loadCurrentLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only search results are handled here; a cancel or a missing result keeps the picker
        // open, and a null place is ignored.
        if (requestCode == REQUEST_CODE_SEARCH) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Place place = (Place) data.getSerializableExtra("data");
                // A special address still goes through the presenter, as it does from the lists.
                if (place instanceof SpecialAddress) {
                    presenter.showSelectedAddress((SpecialAddress) place);
                } else if (place != null) {
                    finishWithPlace(place);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String getTitleText() {
        // A set pickup means this pick is for the destination, hence the "where are you going"
        // title.
        return getIntent().getBooleanExtra(EXTRA_IS_PICKUP, false)
                ? getString(StringResources.where_are_you_going)
                : getString(R.string.choose_address);
    }

    private void openSearch() {
        BookingStop stop = getIntent().getParcelableExtra(EXTRA_STOP);
        String title = getTitleText();
        // The search is centred on the edited stop only when both coordinates are present; with
        // one missing it opens without a location.
        if (stop != null && stop.getLatitude() != null && stop.getLongitude() != null) {
            startActivityForResult(navigationManager.searchAddressWithLocationIntent(this, title,
                    new LatLng(stop.getLatitude(), stop.getLongitude())), REQUEST_CODE_SEARCH);
        } else {
            startActivityForResult(navigationManager.searchAddressIntent(this, title), REQUEST_CODE_SEARCH);
        }
    }

    private void finishWithPlace(Place place) {
        // The stop is echoed back from the incoming intent, so the caller knows which stop to
        // replace; it is null when no stop was passed.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Parcelable) place)
                .putExtra("extra_booking_stop", (Parcelable) getIntent().getParcelableExtra(EXTRA_STOP)));
        finish();
    }

    /**
     * A titled list of places; a tap on a place ends the screen with it. The section stays hidden
     * while it has no place.
     */
    private AddressListAdapter addSection(String title, int footerLayout) {
        LinearLayout section = new LinearLayout(this);
        section.setOrientation(LinearLayout.VERTICAL);
        // Hidden from the start; showPlaces makes it visible once it has a place.
        section.setVisibility(View.GONE);

        TextView header = new TextView(this);
        header.setText(title);
        androidx.core.widget.TextViewCompat.setTextAppearance(header, R.style.TextAppearance_AppCompat_Subhead);
        section.addView(header);

        AddressListAdapter adapter = new AddressListAdapter(java.util.Collections.<Place>emptyList(), footerLayout);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        ItemClickSupport.attachTo(list).setOnItemClickListener((recyclerView, position, view) -> {
            // Rows past the places, such as a footer, are not places; with 3 places and a footer,
            // a tap at position 3 is ignored.
            if (position < adapter.getPlaceCount()) {
                Place place = adapter.getPlace(position);
                if (place instanceof SpecialAddress) {
                    // The presenter decides what to do with it and ends the screen through
                    // selectAddress.
                    presenter.showSelectedAddress((SpecialAddress) place);
                } else {
                    finishWithPlace(place);
                }
            }
        });
        section.addView(list);
        sections.addView(section);
        // Keyed by the adapter, which is what the show methods hold.
        sectionViews.put(adapter, section);
        return adapter;
    }

    private void showPlaces(AddressListAdapter adapter, List<? extends Place> places) {
        // buildViews has not run yet, so there is no section to fill.
        if (adapter == null) {
            return;
        }
        adapter.setPlaces(places);
        View section = sectionViews.get(adapter);
        if (section != null) {
            // With an empty or cleared list the section hides again, so no empty headers are
            // shown.
            section.setVisibility(adapter.getPlaceCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With Google search on, the nearby list ends with the "powered by Google" mark.
     */
    @Override
    public void buildViews(boolean googleSearchEnabled) {
        // Makes buildViews repeatable: old sections and their map entries go before new ones are
        // added, so nothing is shown twice.
        sections.removeAllViews();
        sectionViews.clear();
        // Only the nearby section can get a footer, and only with Google search on; every other
        // section gets -1.
        nearbyAdapter = addSection(getString(StringResources.current),
                googleSearchEnabled ? LayoutIds.v_powered_by_google : -1);
        recentsAdapter = addSection(getString(StringResources.recent), -1);
        favoritesAdapter = addSection(getString(StringResources.favorite_address), -1);
        accountFavoritesAdapter = addSection(getString(R.string.account_favorites), -1);
        airportsAdapter = addSection(getString(R.string.airports), -1);
        stationsAdapter = addSection(getString(R.string.stations), -1);
    }

    @Override
    public void showNearby(List<Place> nearby) {
        showPlaces(nearbyAdapter, nearby);
    }

    @Override
    public void showRecents(List<SpecialAddress> recents) {
        showPlaces(recentsAdapter, recents);
    }

    @Override
    public void showFavorites(List<SpecialAddress> personalFavorites, List<SpecialAddress> accountFavorites) {
        showPlaces(favoritesAdapter, personalFavorites);
        // Personal and account favourites fill two separate sections, each hidden while empty.
        showPlaces(accountFavoritesAdapter, accountFavorites);
    }

    @Override
    public void showAirports(List<SpecialAddress> airports) {
        showPlaces(airportsAdapter, airports);
    }

    @Override
    public void showStations(List<SpecialAddress> stations) {
        showPlaces(stationsAdapter, stations);
    }

    @Override
    public void selectAddress(SpecialAddress result) {
        // The presenter's answer to a tapped or searched special address; it ends the screen like
        // a plain place.
        finishWithPlace(result);
    }

    @Override
    public void showProgress() {
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        // Dismissed by dialog class, so it needs no handle on the instance shown.
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void showError(BookingException e) {
        // Shown over the picker, which stays open for another try.
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e), null));
    }
}
