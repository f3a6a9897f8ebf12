/*
 * Drives the pickup step of booking: a Google map with a centre pin, two synchronised pagers of
 * booking services (a small strip and an expanded list), and pickup-now and pickup-later buttons.
 * Camera moves, once settled for the remote-config drag delay, feed coordinatesObservable, and
 * page selections feed bookingServiceObservable; both streams go to the availability presenter,
 * whose view callbacks enable or disable the buttons through setControllersEnabled. The booker's
 * own location is drawn as a marker, and the camera follows it until a touch, an address choice or
 * a timer clears followMarkerByBookerLocation. Views are found in onCreateView, and map-dependent
 * work waits on the map-ready observable.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AnimationIds;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.CarMarkerIcon;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.DefaultLocation;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.services.location2.RxLocationHelperImpl;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.decorators.booking.DataConsistencyPolicy;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityPresenter;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityView;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.OnViewPagerClickListener;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.ServicesAdapter;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.CollapsedServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.booking.map.adapter.delegate.ExpandedServiceAdapterDelegate;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.DoubleTouchListener;
import com.valmelia.booking.lib.ui.view.EchoSearchView;
import com.valmelia.booking.lib.ui.view.MapPin;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.lib.ui.view.VehicleMarkersManager;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.LocationUtils;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.SubscriptionKt;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.BroadcastActions.NameAliases;
import com.valmelia.booking.lib.utils.map.MapSettingsBundle;
import com.valmelia.booking.lib.utils.map.MarkerAnimator;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import javax.inject.Inject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * These two action strings are the same ones onReceiveUpdate switches on.
 */
@NameAliases({"com.magenta.booking.android.extra.services_updated",
        "com.magenta.booking.android.extra.extras_updated"})
public class PickupScreenFragment extends BaseFragment implements PickupScreenView, AvailabilityView {

    public static final String TAG = PickupScreenFragment.class.getName();

    // Tag under which the child map fragment is added, so onCreateView can find the restored
    // instance after the fragment is recreated.
    public static final String TAG_MAP_FRAGMENT = com.google.android.gms.maps.SupportMapFragment.class.getName();

    // The three presenter fields have no access modifier, so the presenters binder in this package
    // can assign them.
    PickupScreenPresenter pickupPresenter;

    AvailabilityPresenter checkBookingAvailabilityPresenter;

    VehiclesPresenter vehiclesPresenter;

    // Request codes for startActivityForResult, each matched by a case in onActivityResult.
    private static final int REQUEST_CODE_PICKUP_TIME = 1;
    private static final int REQUEST_CODE_PICKUP = 2;
    private static final int REQUEST_CODE_DROP = 3;
    private static final int REQUEST_CODE_BOOKING_DETAILS = 4;
    private static final int REQUEST_CODE_BOOKING_HISTORY = 5;
    // Side padding of each pager as a share of screen width; setupViewPager turns it into pixels
    // and uses a negative quarter of it as the page margin, so neighbouring pages overlap and show
    // at the edges.
    private static final float VIEW_PAGER_PADDING_FACTOR = 2 / 21f;
    private static final float VIEW_PAGER_MARGIN_FACTOR = -1 / 4f;

    // Shares the value 1 with REQUEST_CODE_PICKUP_TIME, but arrives through
    // onRequestPermissionsResult, a separate callback from activity results.
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    // Tension for the OvershootInterpolator used when the expanded pager drops in; 1 is below the
    // interpolator's default of 2, so the overshoot is smaller.
    private static final float SERVICE_ANIMATION_TENSION = 1f;

    @Inject
    private IntentFactory navigationManager;

    @Inject
    private RemoteConfig remoteConfig;

    private GoogleMap googleMap;

    @Inject
    private VehicleMarkersManager vehicleMapRenderer;

    private MapPin mapPin;

    @Inject
    private LoginManager loginManager;

    @Inject
    private BookingDatabaseHelper dataBaseHelper;

    private ViewPager carsViewCollapsed;

    private ViewPager carsViewExpanded;

    private ViewGroup pickupControls;

    private StateButton pickupLaterBtn;

    private StateButton pickupNowBtn;

    @Inject
    private CreditCardManager creditCardManager;

    @Inject
    private MoneyBackService moneyBackService;

    // True while the expanded pager is shown; toggleCars and onBackPressed branch on it.
    private boolean expanded;

    private DisplayMetrics displayMetrics;

    // Keeps the small and expanded adapters fed with the same services, progress, error and
    // response-time values.
    private ServiceAdapterWrapper adapterWrapper;

    private EchoSearchView searchView;

    private TextView informationView;

    private ViewGroup informationContainer;

    // Fallback camera target that moveGoogleMap uses when no pickup location is known.
    @Inject
    @DefaultLocation
    private LatLng position;

    private SupportMapFragment mapFragment;

    @Inject
    private BookingPropertiesProvider propertiesProvider;

    // Map UI settings saved by expandCars before gestures are disabled, and restored by
    // collapseCars.
    private Bundle googleMapUiSettings;

    private com.sdoward.rxgooglemap.MapObservableProvider mapObservableProvider;

    // Decides whether location fixes move the camera. It starts true and is cleared by any map
    // touch, by an address or drop choice, and by unsubscribeBookerPosition after the follow
    // duration; moveToCurrentLocation sets it again. It is volatile because stream and handler
    // callbacks read and write it.
    private volatile boolean followMarkerByBookerLocation = true;

    // True from the start of animateCamera until its callback reports finish or cancel; double
    // taps are ignored meanwhile, so zooms do not stack.
    private volatile boolean mapInMotion = false;

    @Inject
    private DataConsistencyPolicy dataConsistencePolicy;

    // Bound to the looper of the thread that constructs the fragment; it runs the delayed
    // animations, the follow timeout and the marker animation.
    private Handler mHandler = new Handler();

    // Last fix that moved the camera; a new fix must be farther than the configured minimum
    // distance from it before the camera moves again.
    private Location lastKnownLocation;

    // Holds the three pager-selection subscriptions, so setPageChangeListeners can drop the old
    // set before making a new one.
    private CompositeSubscription pagersSubscription;

    // Pickup coordinates from camera moves and movePickerToLocation; a map touch pushes null. As a
    // BehaviorSubject, it replays the latest value to subscribers that join later, such as the
    // analytics presenter.
    private BehaviorSubject<GeoPoint> coordinatesObservable = BehaviorSubject.create();

    @Inject
    private CreateBookingService createBookingService;

    // Booking service selected in the collapsed pager; it feeds the availability and analytics
    // presenters.
    private BehaviorSubject<BookingService> bookingServiceObservable = BehaviorSubject.create();

    // Posted by showBookerPositionTrack to run after the follow duration; moveToCurrentLocation
    // removes a pending copy before starting a new track.
    private Runnable unsubscribeBookerPosition = () -> followMarkerByBookerLocation = false;

    @Inject
    private WsClient wsClient;

    @Inject
    private BookingPickupAnalyticsPresenter analyticsPresenter;

    // Booker location marker, created on the first fix and animated to each later fix.
    private Marker bookerPosition;

    private Subscription bookerPositionSubscription;

    // Click subscription on the warning container; each showWarning call replaces it.
    private Subscription warningClickSubscription;

    /**
     * Animates a camera change to move to a new position represented by a {@link CameraUpdate} without a fixed duration.
     *
     * @param update a {@link CameraUpdate} representing new camera position.
     */
    private void animateCamera(CameraUpdate update) {
        // A duration of -1 fails the duration > 0 test in the two-argument overload, so the map
        // uses its own default animation length.
        animateCamera(update, -1);
    }

    /**
     * Animates the cars view pagers back to the collapsed state: the small cars view pager fades in,
     * the expanded one slides out and the pickup controls return. If {@code instant} is true, no animation is used.
     */
    private void animateCollapsing(boolean instant) {
        carsViewCollapsed.animate()
                .alpha(1f)
                .setDuration(instant ? 0L : getResources().getInteger(R.integer.user_friendly_animation_duration_div_4));

        // Moving up by the full screen height parks the expanded pager entirely above the screen.
        carsViewExpanded.animate()
                .translationY(displayMetrics.heightPixels * -1)
                .setDuration(instant ? 0L : getResources().getInteger(R.integer.user_friendly_animation_duration));

        // The pickup controls slide back only after half the animation duration. With instant,
        // every delay and duration is zero, as in the first call from injectViews.
        mHandler.postDelayed(() -> pickupControls.animate()
                        .translationY(0f)
                        .setDuration(instant ? 0L : getResources().getInteger(R.integer.user_friendly_animation_duration)),
                instant ? 0L : getResources().getInteger(R.integer.user_friendly_animation_duration_div_2));
    }

    /**
     * Animates the views so that the small cars view pager looks like it expands in
     * to the expanded cars view pager.
     */
    private void animateExpanding() {
        // The controls slide down by their own height first; the pager swap starts after half the
        // duration.
        pickupControls.animate()
                .translationY(pickupControls.getHeight())
                .setDuration(getResources().getInteger(R.integer.user_friendly_animation_duration));

        mHandler.postDelayed(() -> {
            carsViewCollapsed.animate()
                    .alpha(0f)
                    .setDuration(getResources().getInteger(R.integer.user_friendly_animation_duration_div_4));
            // The expanded pager drops from its parked position above the screen back to zero,
            // with a slight overshoot.
            carsViewExpanded.animate()
                    .translationY(0f)
                    .setInterpolator(new OvershootInterpolator(SERVICE_ANIMATION_TENSION))
                    .setDuration(getResources().getInteger(R.integer.user_friendly_animation_duration));
        }, getResources().getInteger(R.integer.user_friendly_animation_duration_div_2));
    }

    /**
     * Collapses list of cars.
     */
    private void collapseCars() {
        collapseCars(false);
    }

    /**
     * Expands the list of cars, saves the current map UI settings and sets a map listener
     * that collapses the list again.
     */
    private void expandCars() {
        expanded = true;
        animateExpanding();
        checkBookingAvailabilityPresenter.refreshResponseTimeRange();
        // Settings must be saved before gestures are disabled; otherwise collapseCars would
        // restore the disabled state.
        googleMapUiSettings = MapSettingsBundle.saveSettings(googleMap);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        // Any camera move, whether from a gesture or from code, collapses the list again;
        // collapseCars removes this listener.
        googleMap.setOnCameraMoveStartedListener(reason -> collapseCars());
    }

    private Place getSelectedPlace() {
        // Returns the place held by the pickup presenter; setPickupTime checks it for null, but
        // the button handlers pass it on as it is.
        return pickupPresenter.getPlace();
    }

    /**
     * Finds all required views and sets up the pagers and click handlers.<br><br>
     * Note that this method must be called before populating any of the views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void injectViews(View root) {
        // Both pagers get their top margin and side padding before the adapters are bound to them.
        carsViewCollapsed = (ViewPager) root.findViewById(R.id.cars_min);
        carsViewExpanded = (ViewPager) root.findViewById(R.id.cars_expanded);

        setupViewPagerForFullscreen(carsViewCollapsed);
        setupViewPagerForFullscreen(carsViewExpanded);

        setupViewPager(carsViewCollapsed);
        setupViewPager(carsViewExpanded);

        // One listener serves both pagers. Tapping the page already shown toggles the expanded
        // list; tapping another page scrolls the collapsed pager to it, and the selection
        // subscriptions carry that change to the expanded pager.
        adapterWrapper = ServiceAdapterWrapper.create()
                .setOnClickListener((position) -> {
                    if (position == carsViewCollapsed.getCurrentItem()) {
                        toggleCars();
                    } else {
                        carsViewCollapsed.setCurrentItem(position, true);
                    }
                })
                .bind(carsViewCollapsed, carsViewExpanded);

        pickupControls = (ViewGroup) root.findViewById(R.id.pickup_controls);
        // Returning true consumes every touch on the controls area, so those touches are not
        // passed on to views beneath it.
        pickupControls.setOnTouchListener((view, motionEvent) -> true);
        searchView = (EchoSearchView) root.findViewById(R.id.search_view_pickup);
        pickupNowBtn = (StateButton) root.findViewById(R.id.pickup_now);
        pickupLaterBtn = (StateButton) root.findViewById(R.id.pickup_later);
        mapPin = (MapPin) root.findViewById(R.id.map_pin);
        informationContainer = (ViewGroup) root.findViewById(R.id.information_container);
        informationView = (TextView) root.findViewById(R.id.information);

        // Each pickup button hands the selected place to the presenter and logs which path was
        // taken, ASAP or a prebooked time.
        RxView.clicks(pickupNowBtn)
                .compose(ViewRxTransformers.throttleClicks())
                .compose(ViewRxTransformers.whenEnabled(pickupNowBtn))
                .subscribe(__ -> {
                    pickupPresenter.onPickupSelected(getSelectedPlace());
                    analyticsPresenter.logBookingPickupEvent("SetPU", "ASAP");
                });

        RxView.clicks(pickupLaterBtn)
                .compose(ViewRxTransformers.throttleClicks())
                .compose(ViewRxTransformers.whenEnabled(pickupLaterBtn))
                .subscribe(__ -> {
                    pickupPresenter.onPickupLater(getSelectedPlace());
                    analyticsPresenter.logBookingPickupEvent("SetPU", "serPrebookTime");
                });

        RxView.clicks(searchView)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(__ -> {
                    analyticsPresenter.logBookingPickupEvent("AddressChange");
                    pickupPresenter.onSearch();
                });

        // Starts with state 1, so the controls stay disabled until availability is reported, and
        // lays the pagers out collapsed without animation.
        setControllersEnabled(1);
        collapseCars(true);
    }

    // A known location uses either the current zoom (keepZoom) or MAP_ZOOM 14; a null location
    // falls back to the injected default position at zoom 9. With keepState the camera animates
    // through animateCamera; otherwise it jumps, and only if the map exists.
    private void moveGoogleMap(Location pickupLocation, boolean keepState, boolean keepZoom) {
        CameraUpdate update;
        if (pickupLocation != null) {
            update = CameraUpdateFactory.newLatLngZoom(new LatLng(pickupLocation.getLatitude(), pickupLocation.getLongitude()),
                    keepZoom ? googleMap.getCameraPosition().zoom : MAP_ZOOM);
        } else {
            update = CameraUpdateFactory.newLatLngZoom(position, DEFAULT_LOCATION_MAP_ZOOM);
        }
        if (keepState) {
            animateCamera(update);
        } else if (googleMap != null) {
            googleMap.moveCamera(update);
        }
    }

    // newInstance passes an empty arguments bundle.
    public static PickupScreenFragment newInstance() {
        Bundle args = new Bundle();

        PickupScreenFragment fragment = new PickupScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setBookingAvailable() {
        mapPin.showAvailable();
        setControllersEnabled(0);
    }

    private void setBookingNotAvailable() {
        mapPin.showUnavailable();
        setControllersEnabled(2);
    }

    // The controls container is enabled only for state 0, and both buttons receive the raw state.
    // The shown callers use 0 when available, 1 during progress and at start, and 2 when
    // unavailable.
    private void setControllersEnabled(int state) {
        pickupControls.setEnabled(state == 0);
        pickupNowBtn.setState(state);
        pickupLaterBtn.setState(state);
    }

    private void setGoogleMapTouchEvents() {
        // Any touch publishes null (filtered out before the availability presenter), stops
        // following the booker and resumes availability checks. Returning false lets the map still
        // handle the gesture.
        View.OnTouchListener listener = (view, event) -> {
            coordinatesObservable.onNext(null);
            followMarkerByBookerLocation = false;
            checkBookingAvailabilityPresenter.setSuspended(false);
            return false;
        };
        mapFragment.getView().setOnTouchListener(new DoubleTouchListener(listener) {
            @Override
            protected boolean onDoubleTouch() {
                // Skipped while a camera animation runs; returning true consumes the double touch
                // either way.
                if (!mapInMotion) {
                    zoom();
                }
                return true;
            }
        });
    }

    private void setPageChangeListeners() {
        // showBookingServices calls this for every new list, so the earlier subscriptions are
        // removed first to avoid duplicate handlers.
        if (pagersSubscription != null && !pagersSubscription.isUnsubscribed()) {
            pagersSubscription.unsubscribe();
        }
        // The first two subscriptions mirror the selection between the pagers; the third marks the
        // active page in both adapters and publishes the selected BookingService.
        pagersSubscription = Subscriptions.from(
                com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(carsViewCollapsed)
                        .subscribe(position -> carsViewExpanded.setCurrentItem(position)),
                com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(carsViewExpanded)
                        .subscribe(position -> carsViewCollapsed.setCurrentItem(position)),
                com.jakewharton.rxbinding.support.v4.view.RxViewPager.pageSelections(carsViewCollapsed)
                        .doOnNext(position -> adapterWrapper.notifyDataSetChanged(position))
                        .map(position -> adapterWrapper.getItem(position))
                        .doOnNext(bookingService -> bookingServiceObservable.onNext(bookingService))
                        .subscribe()
        );
    }

    private void setupViewPager(ViewPager viewPager) {
        // Example: a 1080 px wide screen gives padding (int)(1080 × 2/21) = 102 px per side and a
        // page margin of (int)(102 × -0.25) = -25 px.
        int viewPagerMinWidth = (int) (displayMetrics.widthPixels * VIEW_PAGER_PADDING_FACTOR);
        viewPager.setPageMargin((int) (viewPagerMinWidth * VIEW_PAGER_MARGIN_FACTOR));
        viewPager.setPadding(viewPagerMinWidth, 0, viewPagerMinWidth, 0);
        // With clipToPadding off, neighbouring pages draw inside the padding and show at the
        // sides.
        viewPager.setClipToPadding(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // Sets the pager's top margin to the toolbar height plus the status bar height. The cast
    // requires the pager's layout params to be PercentRelativeLayout params.
    private void setupViewPagerForFullscreen(ViewPager carsViewCollapsed) {
        PercentRelativeLayout.LayoutParams layoutParams =
                (PercentRelativeLayout.LayoutParams) carsViewCollapsed.getLayoutParams();
        layoutParams.setMargins(0,
                getResources().getDimensionPixelSize(R.dimen.toolbar_height) +
                        getResources().getDimensionPixelSize(R.dimen.statusbar_height),
                0, 0);
        carsViewCollapsed.requestLayout();
    }

    private void showBookerPosition(Location location) {
        // The first fix creates a marker centred on the point; later fixes animate the marker to
        // the new point over the standard duration.
        if (bookerPosition == null) {
            final Bitmap bookerIcon = CollectionUtils.loadBitmap(getContext(), R.drawable.map_pin_booker);
            bookerPosition = googleMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(bookerIcon)));
        } else {
            MarkerAnimator.animateMarker(mHandler, bookerPosition,
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    getResources().getInteger(R.integer.user_friendly_animation_duration));
        }
    }

    private void showBookerPositionTrack() {
        // Any earlier track is ended first, so only one location stream updates the marker.
        if (bookerPositionSubscription != null && !bookerPositionSubscription.isUnsubscribed()) {
            bookerPositionSubscription.unsubscribe();
        }
        // Every non-null fix updates the marker while the activity exists. The camera follows only
        // while followMarkerByBookerLocation is set and the fix is more than the configured
        // minimum distance from the last followed one. Example: with a 50 m minimum, a fix 30 m
        // away moves the marker but not the camera.
        bookerPositionSubscription = RxLocationHelperImpl.get()
                .locationsWithMinInterval(propertiesProvider.getRequestCoordinatesMinDelay())
                .filter(location -> location != null)
                .filter(location -> getActivity() != null)
                .doOnNext(location -> showBookerPosition(location))
                .filter(location -> followMarkerByBookerLocation)
                .filter(location -> lastKnownLocation == null ||
                        lastKnownLocation.distanceTo(location) >
                                propertiesProvider.getRequestCoordinatesMinDistance().floatValue())
                .subscribe(location -> {
                    lastKnownLocation = location;
                    moveGoogleMap(location, true, true);
                }, error -> RxErrorActions.onErrorLogger());
        // After the configured follow duration the camera stops following, while the marker keeps
        // updating until onDestroyView ends the subscription.
        mHandler.postDelayed(unsubscribeBookerPosition, propertiesProvider.getFollowUserDuration());
    }

    /**
     * Zooms the map in by one level.
     */
    private void zoom() {
        // Example: zoom 14 becomes 15 around the same target, animated over the standard duration;
        // this also sets mapInMotion.
        CameraPosition position = googleMap.getCameraPosition();
        animateCamera(CameraUpdateFactory.newLatLngZoom(position.target, position.zoom + 1),
                getResources().getInteger(R.integer.user_friendly_animation_duration));
    }

    /**
     * Hides progress on the current marker and on the services.
     */
    @Override
    public void hideProgress() {
        mapPin.hideProgress();
        adapterWrapper.setProgress(false);
    }

    /**
     * Hides available booking warning.
     */
    @Override
    public void hideWarning() {
        ViewAnimationsKt.collapse(informationContainer);
        adapterWrapper.setError(false);
    }

    /**
     * Moves Google maps to specified coordinates.
     *
     * @param latitude  coordinate to move to.
     * @param longitude coordinate to move to.
     */
    @Override
    public void movePickerToLocation(Double latitude, Double longitude) {
        // The coordinates are published at once. The camera moves to them at MAP_ZOOM with zero
        // tilt and bearing only when the map-ready observable delivers the map.
        coordinatesObservable.onNext(new GeoPoint(latitude, longitude));
        mapObservableProvider.getMapReadyObservable()
                .subscribe(map -> map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), MAP_ZOOM, 0f, 0f))));
    }

    /**
     * Moves map view to current user's location.
     *
     * @param keepZoom if {@code true}, the map also animates to the next location update and the
     *                 last known location is applied without animation
     */
    @Override
    public void moveToCurrentLocation(boolean keepZoom) {
        // Re-enables following and cancels any pending stop, so the follow duration starts over
        // with the new track.
        followMarkerByBookerLocation = true;
        mHandler.removeCallbacks(unsubscribeBookerPosition);
        if (keepZoom) {
            // With keepZoom, the first fresh fix animates the camera to MAP_ZOOM.
            RxLocationHelperImpl.get()
                    .locationsWithMinInterval(propertiesProvider.getRequestCoordinatesMinDelay())
                    .first()
                    .subscribe(location -> moveGoogleMap(location, true, false),
                            error -> RxErrorActions.onErrorLogger());
        }
        showBookerPositionTrack();
        // With keepZoom false, the last known fix is animated and keeps the current zoom; with
        // keepZoom true, the camera jumps to it at MAP_ZOOM.
        RxLocationHelperImpl.get()
                .getLastKnownLocation()
                .first()
                .subscribe(location -> {
                            boolean keepState = !keepZoom;
                            moveGoogleMap(location, keepState, keepState);
                            analyticsPresenter.logBookingPickupEvent("PickerGeo");
                        },
                        error -> {
                            // On failure the camera goes to the default position when keepZoom is
                            // set or location services are on; otherwise a dialog is shown through
                            // the host activity cast to PickupScreenActivity.
                            boolean enabled = LocationUtils.isLocationEnabled(getBaseActivity());
                            if (keepZoom || enabled) {
                                moveGoogleMap(null, !keepZoom, !keepZoom);
                            } else {
                                ((PickupScreenActivity) getActivity()).showDialog_(
                                        new IDialogLocationHelper(getBaseActivity()).getDialogFragment());
                            }
                            RxErrorActions.onErrorLogger();
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICKUP_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // If the hold_off or linked extras are missing, they default to 0 and false.
                    pickupPresenter.onPickupTimeSet(data.<BookingDate>getParcelableExtra("date"),
                            data.getIntExtra("hold_off", 0), data.getBooleanExtra("linked", false),
                            data.getStringExtra("flight_number"), data.getParcelableExtra("booking_stop"));
                }
                break;
            case REQUEST_CODE_PICKUP:
                if (resultCode == Activity.RESULT_OK) {
                    // A chosen pickup address stops following and suspends availability checks
                    // before the presenter receives the place; a later map touch resumes the
                    // checks.
                    stopLocationFollowing();
                    checkBookingAvailabilityPresenter.setSuspended(true);
                    pickupPresenter.onAddressSelected((Place) data.getParcelableExtra("data"));
                    String addressId = ((Place)data.getParcelableExtra("data")).getAddressReference().getAddress();
                    ParamsBuilder eventParams = new ParamsBuilder();
                    // defaultString turns a null address into an empty string for the analytics
                    // parameter.
                    eventParams.putString("address", org.apache.commons.lang3.StringUtils.defaultString(addressId));
                    eventParams.putString("type", "PU");
                    AnalyticsLogger.logEvent("setAddress", eventParams.getParams());
                }
                break;
            case REQUEST_CODE_DROP:
                if (resultCode == Activity.RESULT_OK) {
                    stopLocationFollowing();
                    pickupPresenter.onDropSelected((Place) data.getParcelableExtra("data"));
                    String addressId = ((Place)data.getParcelableExtra("data")).getAddressReference().getAddress();
                    ParamsBuilder eventParams = new ParamsBuilder();
                    eventParams.putString("address", org.apache.commons.lang3.StringUtils.defaultString(addressId));
                    AnalyticsLogger.logEvent("SetDO", eventParams.getParams());
                    // The drop choice is logged twice: once as SetDO and once as setAddress with
                    // type DO.
                    ParamsBuilder eventParams2 = new ParamsBuilder();
                    eventParams2.putString("address", org.apache.commons.lang3.StringUtils.defaultString(addressId));
                    eventParams2.putString("type", "DO");
                    AnalyticsLogger.logEvent("setAddress", eventParams2.getParams());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    createBookingService.onBookingCancelled();
                }
                break;
            case REQUEST_CODE_BOOKING_DETAILS:
                if (resultCode == Activity.RESULT_CANCELED) {
                    createBookingService.onBookingCancelled();
                } else if (resultCode == Activity.RESULT_OK) {
                    // On success, the booking's remote id opens its details on top of a rebuilt
                    // stack of root, parent and details intents, so Back from the details goes
                    // through the parent and then the root.
                    Booking b = data.getParcelableExtra("data");
                    Activity currentActivity = getActivity();

                    Intent upIntent1 = navigationManager.createRootIntent(currentActivity);
                    Intent upIntent2 = navigationManager.createParentIntent(currentActivity);
                    Intent upIntent3 = BookingDetailsActivity.createIntentForBookingId(currentActivity, b.getRemoteId());
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(currentActivity);
                    stackBuilder.addNextIntent(upIntent1);
                    stackBuilder.addNextIntent(upIntent2);
                    stackBuilder.addNextIntent(upIntent3);
                    stackBuilder.startActivities();
                }
                break;
            case REQUEST_CODE_BOOKING_HISTORY:
                // Any result from this request, whatever the result code, cancels the booking in
                // progress.
                createBookingService.onBookingCancelled();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAddressReceived(Address address) {
        pickupPresenter.onAddressReceived(new AddressPlace(address));
        // When the address text is blank the details are shown instead; for example, an empty
        // address with details "Gate 5" shows "Gate 5".
        setAddressText(org.apache.commons.lang3.StringUtils.defaultIfBlank(address.getAddress(), address.getDetails()));
    }

    public boolean onBackPressed() {
        // Returning true tells the caller the back press was used to collapse the list.
        if (expanded) {
            collapseCars();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen metrics are read here because setupViewPager and animateCollapsing, reached from
        // onCreateView, use them.
        displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);

        // Permission is requested only when it is missing; the result arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
        // The availability presenter sees at most one point per drag-delay window, and the nulls
        // from map touches are removed. Example: with a 500 ms delay, points at 0, 200 and 600 ms
        // pass the first and the third.
        Observable<GeoPoint> coordinatesDelay = coordinatesObservable.throttleFirst(remoteConfig.getMapDragDelay().longValue(), TimeUnit.MILLISECONDS)
                .filter(geoPoint -> geoPoint != null);
        checkBookingAvailabilityPresenter.bind(coordinatesDelay, bookingServiceObservable);
        // The vehicles presenter is driven by the availability presenter's check subject.
        vehiclesPresenter.onCreate(checkBookingAvailabilityPresenter.getCheckSubject());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.f_pickup, container, false);
        injectViews(root);
        if (savedInstanceState == null) {
            // commitNow adds the map fragment synchronously, so the MapObservableProvider below
            // wraps an attached fragment; after recreation, the restored fragment is found by its
            // tag.
            mapFragment = TouchesSupportMapFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map_container, mapFragment, TAG_MAP_FRAGMENT);
            transaction.commitNow();
        } else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT);
        }

        mapObservableProvider = new com.sdoward.rxgooglemap.MapObservableProvider(mapFragment);
        vehiclesPresenter.init(wsClient);
        pickupPresenter.init(dataBaseHelper, propertiesProvider, creditCardManager, moneyBackService);
        // The pickup and analytics presenters are registered as response-time listeners before the
        // availability presenter is initialised.
        checkBookingAvailabilityPresenter.addResponseTimeListener(pickupPresenter);
        checkBookingAvailabilityPresenter.addResponseTimeListener(analyticsPresenter);
        checkBookingAvailabilityPresenter.init(wsClient);
        // Both presenters are attached to createBookingService before its init runs.
        createBookingService.attach(pickupPresenter)
                .attach(checkBookingAvailabilityPresenter)
                .init();
        analyticsPresenter.init(bookingServiceObservable, coordinatesObservable, vehiclesPresenter.getVehiclesObservable(), loginManager);
        return root;
    }

    public void onCurrentNavigation() {
        // Resumes availability checks, then recentres on the booker: the last fix animates and
        // keeps the current zoom.
        checkBookingAvailabilityPresenter.setSuspended(false);
        moveToCurrentLocation(false);
    }

    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Touch handling is set up only here because it needs the map fragment's view, which
        // exists once the map is ready.
        setGoogleMapTouchEvents();
        CarMarkerIcon.setupMap(getActivity(), googleMap);

        // Camera changes are debounced, so the new centre is published only after the camera has
        // been still for the drag delay. Example: with 500 ms, a drag ending at time t publishes
        // once, at t + 500 ms.
        mapObservableProvider.getCameraChangeObservable()
                .debounce(remoteConfig.getMapDragDelay().longValue(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cameraPositionEvent -> {
                    LatLng target = googleMap.getCameraPosition().target;
                    coordinatesObservable.onNext(new GeoPoint(target.latitude, target.longitude));
                });
        // Initial centring jumps to the last known fix at MAP_ZOOM and animates to the first fresh
        // fix.
        moveToCurrentLocation(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        pickupPresenter.onPause();
    }

    @Override
    public void onReceiveUpdate(String action) {
        super.onReceiveUpdate(action);
        // Actions other than these two are handled only by the base class.
        switch (action) {
            case "com.magenta.booking.android.extra.extras_updated":
                createBookingService.onExtrasUpdateReceived();
                break;
            case "com.magenta.booking.android.extra.services_updated":
                pickupPresenter.onReceiveServicesUpdate();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the base class. For the location request, the map is centred
        // only when every permission was granted, and only after the map is ready.
        if (requestCode != LOCATION_PERMISSION_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (CollectionUtils.isAllGranted(grantResults)) {
            mapObservableProvider.getMapReadyObservable()
                    .subscribe(map -> moveToCurrentLocation(true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        pickupPresenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        vehiclesPresenter.onStart();
        final ParamsBuilder bookingEventParams = new ParamsBuilder();
        bookingEventParams.putString("screen_name", "Screen_newBooking");
        AnalyticsLogger.logEvent("booking_screen_view", bookingEventParams.getParams());
        analyticsPresenter.logBookingPickupEvent("Open");

        // The availability presenter's onStart is called only when the application's
        // isInBackground flag is set.
        if (((BaseApplication) getActivity().getApplicationContext()).isInBackground) {
            checkBookingAvailabilityPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        vehiclesPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Ends the booker location stream before the views go away; a pending follow-stop runnable
        // may still run later, and it only clears a flag.
        SubscriptionKt.unsubscribeQuietly(bookerPositionSubscription);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map setup in onMapReady runs once the map-ready observable delivers the map.
        mapObservableProvider.getMapReadyObservable()
                .subscribe(this::onMapReady);
    }

    @Override
    public void openAddressPick(Booking booking, boolean isPickup) {
        // The request code chosen from isPickup decides which onActivityResult branch handles the
        // result.
        Intent intent = AddressActivity.createIntent(getBaseActivity(), booking, null, 2, isPickup);
        startActivityForResult(intent, isPickup ? REQUEST_CODE_DROP : REQUEST_CODE_PICKUP);
        ParamsBuilder screenEventParams = new ParamsBuilder();
        screenEventParams.putString("type", isPickup ? "PU" : "DO");
        AnalyticsLogger.logEvent("Screen_SetAddress", screenEventParams.getParams());
        getBaseActivity().overridePendingTransition(AnimationIds.slide_up, AnimationIds.not_move);
    }

    @Override
    public void openBookingDetails(Booking booking, ResponseTimeRange responseTimeRange) {
        Intent bookingDetailsIntent = BookingDetailsActivity.createIntentWithResponseTime(
                getActivity(),
                booking,
                true,
                responseTimeRange);
        startActivityForResult(bookingDetailsIntent, REQUEST_CODE_BOOKING_DETAILS);
    }

    @Override
    public void setAddressText(String address) {
        searchView.setSearchText(address);
    }

    @Override
    public void setAvailable() {
        setBookingAvailable();
    }

    @Override
    public void setNotAvailable() {
        setBookingNotAvailable();
    }

    @Override
    public void setPickupLaterVisible(boolean visible) {
        pickupLaterBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupTime(int hours, long hubId) {
        // Without a selected place, nothing is opened.
        Place place = getSelectedPlace();
        if (place != null) {
            final BookingStop bookingStop = new BookingStop(place);

            final PickupTimeArgs.Builder builder = PickupTimeArgs.newBuilder();
            builder.withShowPlace(true);
            builder.withPlace(bookingStop);
            builder.withExpectedTimeArrival(hours);
            // Switching on landing is enabled when the pickup stop is an airport.
            builder.withSwitchOnLanding(bookingStop.isAirport());
            builder.withBookingServiceId(hubId);
            builder.withCheckCapacityManagement(true);
            final PickupTimeArgs pickupTimeArgs = builder.build();

            Intent intent = PickupTimeActivity.createIntent(getActivity(), pickupTimeArgs);
            startActivityForResult(intent, REQUEST_CODE_PICKUP_TIME);
        }
    }

    @Override
    public void setResponseTimeRange(ResponseTimeRange responseTimeRange) {
        // A null range clears the response time text in both pagers.
        adapterWrapper.setResponseTime(responseTimeRange != null ?
                getString(StringResources.min_format, responseTimeRange) :
                "");
    }

    @Override
    public void setTimeValueText(String text) {
        mapPin.setTopText(text);
        // The same text goes to the pin's top label and, formatted, to both pagers.
        adapterWrapper.setResponseTime(getString(StringResources.min_format, text));
    }

    @Override
    public void showBookingServices(List<BookingService> services) {
        adapterWrapper.set(services);
        // The selection subscriptions are rebuilt after every new list.
        setPageChangeListeners();
    }

    @Override
    public void showCheckBookingAvailabilityError(boolean offLine) {
        setBookingNotAvailable();
        // Both buttons first get state 2; pick-up-later is then set to 0 when offline, so it is
        // the only control left in the available state.
        pickupLaterBtn.setState(offLine ? 0 : 2);
    }

    /**
     * Shows dialog with given exception if it is not null.
     * Calls {@link #setNotAvailable()} method.
     *
     * @param exception exception to be displayed.
     */
    @Override
    public void showError(BookingException exception) {
        if (exception != null) {
            ((PickupScreenActivity) getActivity()).showDialog_(
                    CommunicationErrorDialog.newInstance(DialogOptions.create()
                            .setException(exception)
                            .setTitle(getString(StringResources.company_name)), null));
        }
        // The screen is marked not available even when no exception is given.
        setNotAvailable();
    }

    /**
     * Shows progress on the current marker and disables all user controllers.
     */
    @Override
    public void showProgress() {
        // State 1 disables the controls until a later available or not-available call sets them
        // again.
        setControllersEnabled(1);
        mapPin.showLoading();
        adapterWrapper.setProgress(true);
    }

    /**
     * Shows or updates the vehicle markers on the map.
     *
     * @param vehicles last fetched vehicles
     */
    @Override
    public void showVehicles(List<VehicleInfo> vehicles) {
        // The markers are updated once the map-ready observable delivers the map.
        mapObservableProvider.getMapReadyObservable()
                .subscribe(googleMap -> vehicleMapRenderer.updateMarkers(googleMap, vehicles));
    }

    /**
     * Shows warning message on the current top.
     *
     * @param message text to be displayed.
     */
    @Override
    public void showWarning(String message, boolean makeCall) {
        informationView.setText(message);
        ViewAnimationsKt.expand(informationContainer);
        adapterWrapper.setError(true);
        // Every call replaces the click subscription on the container; dialling happens only when
        // makeCall is true.
        SubscriptionKt.unsubscribeQuietly(warningClickSubscription);
        warningClickSubscription = RxView.clicks(informationContainer)
                .compose(ViewRxTransformers.throttleClicks())
                .filter(__ -> makeCall)
                .subscribe(__ -> {
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", getString(StringResources.not_localize_phone_number_operations), null)));
                });
    }

    public void stopLocationFollowing() {
        followMarkerByBookerLocation = false;
    }

    public void toggleCars() {
        if (expanded) {
            collapseCars();
        } else {
            expandCars();
        }
    }

    private void animateCamera(CameraUpdate update, int duration) {
        // Either callback, finish or cancel, clears mapInMotion again.
        mapInMotion = true;
        // A zero or negative duration uses the map's default animation length.
        boolean animate = duration > 0;
        GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {

            @Override
            public void onCancel() {
                mapInMotion = false;
            }

            @Override
            public void onFinish() {
                mapInMotion = false;
            }
        };
        if (animate) {
            googleMap.animateCamera(update, duration, callback);
        } else {
            googleMap.animateCamera(update, callback);
        }
    }

    /**
     * Collapses list of cars to small.
     *
     * @param instant if {@code true} operations will get instant effect.
     */
    private void collapseCars(boolean instant) {
        expanded = false;
        animateCollapsing(instant);
        checkBookingAvailabilityPresenter.refreshResponseTimeRange();
        // Restores the settings saved by expandCars. On the first instant collapse from
        // injectViews, the map and the saved settings are both still null, which is why the
        // listener reset below checks googleMap.
        MapSettingsBundle.restoreSettings(googleMap, googleMapUiSettings);
        if (googleMap != null) {
            googleMap.setOnCameraMoveStartedListener(null);
        }
    }

    // Zoom levels used by moveGoogleMap: 9 for the default position and 14 for a known location.
    public static final int DEFAULT_LOCATION_MAP_ZOOM = 9;
    public static final int MAP_ZOOM = 14;
    private static final int NEXT_STOP_ORDER = 2;

    // Keeps the collapsed and expanded adapters in step: each setter forwards the same value to
    // both, each paired with its own pager. bind must run before set, setError, setProgress or
    // setResponseTime, because those use the pagers.
    private static class ServiceAdapterWrapper {

        private ServicesAdapter smallAdapter;
        private ServicesAdapter expandedAdapter;

        private ViewPager carsViewCollapsed;
        private ViewPager carsViewExpanded;

        private ServiceAdapterWrapper(ServicesAdapter smallAdapter, ServicesAdapter expandedAdapter) {
            this.smallAdapter = smallAdapter;
            this.expandedAdapter = expandedAdapter;
        }

        public static ServiceAdapterWrapper create() {
            ServicesAdapter smallAdapter = new ServicesAdapter<>(new CollapsedServiceAdapterDelegate());
            ServicesAdapter expandedAdapter = new ServicesAdapter<>(new ExpandedServiceAdapterDelegate());
            return new ServiceAdapterWrapper(smallAdapter, expandedAdapter);
        }

        public ServiceAdapterWrapper bind(ViewPager collapsed, ViewPager expanded) {
            this.carsViewCollapsed = collapsed;
            this.carsViewExpanded = expanded;

            collapsed.setAdapter(smallAdapter);
            expanded.setAdapter(expandedAdapter);
            return this;
        }

        public BookingService getItem(int position) {
            // Both adapters hold the same list, so reading from the small one is enough.
            return (BookingService) smallAdapter.getItem(position);
        }

        public void notifyDataSetChanged(int position) {
            smallAdapter.setActivePage(position);
            expandedAdapter.setActivePage(position);
        }

        public void set(List<BookingService> services) {
            smallAdapter.setData(services);
            expandedAdapter.setData(services);
            // The limit keeps every page alive; for example, 4 services give a limit of 4. With an
            // empty list, the ViewPager falls back to its minimum of 1.
            carsViewCollapsed.setOffscreenPageLimit(services.size());
            carsViewExpanded.setOffscreenPageLimit(services.size());
        }

        public void setError(boolean error) {
            smallAdapter.setError(error, carsViewCollapsed);
            expandedAdapter.setError(error, carsViewExpanded);
        }

        public ServiceAdapterWrapper setOnClickListener(OnViewPagerClickListener listener) {
            // The same listener goes on both pagers, so a tap on either reports the page position.
            smallAdapter.setOnClickListener(listener);
            expandedAdapter.setOnClickListener(listener);
            return this;
        }

        public void setProgress(boolean active) {
            smallAdapter.setProgress(active, carsViewCollapsed);
            expandedAdapter.setProgress(active, carsViewExpanded);
        }

        public void setResponseTime(String time) {
            smallAdapter.setResponseTime(time, carsViewCollapsed);
            expandedAdapter.setResponseTime(time, carsViewExpanded);
        }
    }
}
