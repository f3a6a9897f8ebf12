/*
 * Address picking by map. Each camera change pushes the map centre into cameraMoves; after the
 * drag delay from remote config has passed with no further move, the centre goes to
 * AddressMapPresenter, which looks up its addresses and answers through showAddresses, with the
 * pin showing progress, results or an error. A move asked for before the map is ready is kept in
 * pendingLocation and applied in onMapReady. MapLocationPresenter handles the my-location button
 * and learns whether a start point was given.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.inject.Inject;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.services.location.ILocationHelper;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.MapPin;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.widgets.ItemClickSupport;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Picks an address on a map: the addresses found at the centre of the map are listed and a tap on
 * one ends the screen with it, as the Serializable "data" extra.
 */
public class AddressMapActivity extends CachedViewActivity implements AddressMapView, MapLocationView {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";

    /**
     * Lets a recreated activity find the map fragment the fragment manager restored.
     */
    private static final String TAG_MAP_FRAGMENT = SupportMapFragment.class.getName();
    /**
     * Zoom used for every camera move this screen makes.
     */
    private static final float MAP_ZOOM = 17f;

    AddressMapPresenter presenter;

    MapLocationPresenter mapLocationPresenter;

    @Inject
    private WsClient wsClient;

    @Inject
    private RemoteConfig remoteConfig;

    @Inject
    private ILocationHelper locationHelper;

    private GoogleMap googleMap;
    /**
     * A move requested before the map was ready; applied once in onMapReady and then cleared.
     */
    private LatLng pendingLocation;
    private MapPin pin;
    private AddressListAdapter adapter;

    /**
     * Receives the target of every camera change, many per drag, before the debounce thins them
     * out.
     */
    private final PublishSubject<LatLng> cameraMoves = PublishSubject.create();
    /**
     * Kept so onDestroy can stop the debounced lookups.
     */
    private Subscription cameraSubscription;

    /**
     * The map opens on latitude/longitude when both are given, else on the user's location.
     */
    public static Intent intent(Context context, String title, Double latitude, Double longitude) {
        Intent intent = new Intent(context, AddressMapActivity.class)
                .putExtra(EXTRA_TITLE, title);
        // Both coordinates are needed; with only one given neither is stored and the map starts on
        // the user's location.
        if (latitude != null && longitude != null) {
            intent.putExtra(EXTRA_LATITUDE, latitude.doubleValue())
                    .putExtra(EXTRA_LONGITUDE, longitude.doubleValue());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_address_map);
        configureToolbar(true, getIntent().getStringExtra(EXTRA_TITLE));
        injectViews();

        pin = findViewById(R.id.address_map_pin);
        findViewById(R.id.my_location).setOnClickListener(v -> mapLocationPresenter.moveToCurrentLocation());

        adapter = new AddressListAdapter(Collections.<Place>emptyList());
        RecyclerView addresses = findViewById(R.id.addresses);
        addresses.setLayoutManager(new LinearLayoutManager(this));
        addresses.setAdapter(adapter);
        ItemClickSupport.attachTo(addresses).setOnItemClickListener((recyclerView, position, view) -> {
            // Rows past the places are ignored, like in the address picker.
            if (position < adapter.getPlaceCount()) {
                presenter.onAddressSelected(adapter.getPlace(position));
            }
        });

        SupportMapFragment mapFragment;
        // On first creation the fragment is added with commitNow, so it exists before getMapAsync
        // below; after recreation the restored one is found by tag.
        if (savedInstanceState == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.map_container, mapFragment, TAG_MAP_FRAGMENT);
            transaction.commitNow();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT);
        }

        // The centre is looked up only once the map has settled for the drag delay.
        cameraSubscription = cameraMoves
                .debounce(remoteConfig.getMapDragDelay(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(target -> presenter.onMapMoved(target.latitude, target.longitude));

        presenter.attach(wsClient);
        boolean hasStartPoint = getIntent().hasExtra(EXTRA_LATITUDE) && getIntent().hasExtra(EXTRA_LONGITUDE);
        // The start point is applied only on first creation; the default 0 is never read, since
        // both extras were checked.
        if (hasStartPoint && savedInstanceState == null) {
            moveToLocation(getIntent().getDoubleExtra(EXTRA_LATITUDE, 0), getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0));
        }
        mapLocationPresenter.attach(locationHelper, hasStartPoint);
        mapFragment.getMapAsync(this::onMapReady);
    }

    @Override
    protected void onDestroy() {
        // Stops debounced centres from reaching the presenter after the screen is gone.
        cameraSubscription.unsubscribe();
        super.onDestroy();
    }

    private void onMapReady(GoogleMap map) {
        googleMap = map;
        // With a 300 ms delay, a drag that fires ten changes in one second leads to one lookup,
        // 300 ms after the last change.
        googleMap.setOnCameraChangeListener(position -> cameraMoves.onNext(position.target));
        // A pending move is applied now; with none, the current centre is pushed at once, so the
        // first lookup needs no drag.
        if (pendingLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingLocation, MAP_ZOOM));
            pendingLocation = null;
        } else {
            cameraMoves.onNext(googleMap.getCameraPosition().target);
        }
    }

    @Override
    public void moveToLocation(double latitude, double longitude) {
        LatLng location = new LatLng(latitude, longitude);
        // Before the map is ready only the latest requested location is kept.
        if (googleMap == null) {
            pendingLocation = location;
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM));
        }
    }

    /**
     * The pin tells whether the centre of the map has an address.
     */
    @Override
    public void showAddresses(List<Place> addresses) {
        adapter.setPlaces(addresses);
        // An empty answer marks the pin unavailable with the no-address text; a non-empty one only
        // switches it back to available.
        if (addresses.isEmpty()) {
            pin.setTopText(getString(StringResources.no_address_found));
            pin.setBottomText("");
            pin.showUnavailable();
        } else {
            pin.showAvailable();
        }
    }

    @Override
    public void complete(Place place) {
        // Returned as Serializable, while the address picker returns its place as Parcelable.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Serializable) place));
        finish();
    }

    @Override
    public void showProgress() {
        pin.showLoading();
    }

    @Override
    public void hideProgress() {
        pin.hideProgress();
    }

    @Override
    public void showError(BookingException e) {
        // The pin shows the error and a dialog explains it; the screen stays open for another
        // move.
        pin.showError();
        showDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e), null));
    }
}
