/*
 * Implements the pickup time screen's view. It binds the layout views, forwards throttled clicks
 * to a BookingTimePresenter, and implements the TimePickerView2 callbacks the presenter uses to
 * toggle sections, fill in text, place the map pin and finish. The arguments are parsed in
 * onCreate. Views and the optional map fragment are set up in onCreateView. onViewCreated
 * initialises the presenter with the injected services before it subscribes to map readiness.
 * Flight and extra-time choices come back through onActivityResult under request codes 1 and 2 and
 * go to the presenter. The final selection is handed to the host PickupTimeActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.flightdetails.FlightDetailsActivity;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import com.sdoward.rxgooglemap.MapObservableProvider;

import java.util.Calendar;
import java.util.Date;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class PickupTimeFragment extends BaseFragment implements TimePickerView2 {

    /**
     * The fully qualified class name is the tag, so the activity can find the restored instance
     * after recreation.
     */
    public static final String FRAGMENT_TAG = PickupTimeFragment.class.getName();

    /**
     * Package-private rather than private because PickupTimePresenterBinder, in the same package,
     * assigns it directly.
     */
    BookingTimePresenter presenter;

    private MapObservableProvider mapHelper;
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady stores it. showAddress checks for null before touching the map.
     */
    private GoogleMap googleMap;

    private ViewGroup mapContainer;
    private TextView addressText;
    private Button pickupNowButton;
    private Button selectButton;
    private TimePickerView timePicker;
    private ViewGroup addressContainer;
    private SwipeLayout swipeLayout;
    private EditText extraTimeEdit;
    private ViewGroup informationContainer;
    private ViewGroup flightInformationContainer;
    private TextView informationText;
    private PickupTimeArgs args;
    private TextView flightNumberAndDateText;
    private TextView flightStatusText;

    private LinearLayout linkToLandingLayout;
    private LinearLayout currentPickupTimeLayout;
    private FrameLayout timePickerLayout;
    private LinearLayout flightDetailsLayout;
    private TextView currentPickupTimeText;
    private ImageButton linkToLandingSwitch;
    private TextView pickupTimeNoteText;
    private TextView pickupTimeCaptionText;
    private TextView departureAirportText;

    /**
     * The three injected services are used only as inputs to presenter.init in onViewCreated.
     */
    @Inject
    BookingPropertiesProvider bookingPropertiesProvider;
    @Inject
    BookingDatabaseHelper bookingStore;
    @Inject
    WsClient wsClient;

    public static PickupTimeFragment createWithArguments(Bundle args) {
        PickupTimeFragment fragment = new PickupTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Flips the switch's activated state first and then reports the new state, so the presenter
     * always receives the value the switch shows.
     */
    private void toggleLinkToLanding() {
        linkToLandingSwitch.setActivated(!linkToLandingSwitch.isActivated());
        presenter.setLinkEnabled(linkToLandingSwitch.isActivated());
    }

    private void injectViews(View parent) {
        mapContainer = parent.findViewById(R.id.map_container);
        addressText = parent.findViewById(R.id.address);
        pickupNowButton = parent.findViewById(R.id.pickup_now);
        selectButton = parent.findViewById(R.id.select);
        timePicker = parent.findViewById(R.id.time_picker);
        swipeLayout = parent.findViewById(R.id.swipe_layout);
        addressContainer = parent.findViewById(R.id.address_container);
        flightInformationContainer = parent.findViewById(R.id.flight_information_container);
        // Swiping and the address container start disabled.
        swipeLayout.setSwipeEnabled(false);
        addressContainer.setEnabled(false);
        pickupTimeCaptionText = parent.findViewById(R.id.pickup_time_caption);
        linkToLandingSwitch = parent.findViewById(R.id.switch_link_to_landing);
        linkToLandingLayout = parent.findViewById(R.id.layout_link_to_landing_time);
        flightDetailsLayout = parent.findViewById(R.id.layout_flight_details);
        currentPickupTimeLayout = parent.findViewById(R.id.layout_current_pickup_time);
        timePickerLayout = parent.findViewById(R.id.layout_time_picker);
        flightNumberAndDateText = parent.findViewById(R.id.text_flight_number_and_date);
        extraTimeEdit = parent.findViewById(R.id.edit_extra_time_after_landing);
        currentPickupTimeText = parent.findViewById(R.id.text_current_pickup_time);
        pickupTimeNoteText = parent.findViewById(R.id.pickup_time_note);
        departureAirportText = parent.findViewById(R.id.departure_airport);
        flightStatusText = parent.findViewById(R.id.flight_status);
        informationContainer = parent.findViewById(R.id.information_container);
        // The information text is looked up inside its container rather than in the whole layout.
        informationText = informationContainer.findViewById(R.id.information);
        bottomView = parent.findViewById(R.id.pickup_time_screen);

        // All six click streams pass through the same throttleClicks transformer before reaching
        // the presenter or the toggle.
        RxView.clicks(flightInformationContainer)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(ignored -> {
                    presenter.linkToPu();
                });
        RxView.clicks(extraTimeEdit)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(ignored -> {
                    presenter.onHoldOffClick();
                });
        RxView.clicks(selectButton)
                .compose(ViewRxTransformers.throttleClicks())
            .subscribe( ignored -> {
                // The picker value is read at click time, so the presenter gets whatever the
                // picker shows when Select is tapped.
                presenter.prebook(timePicker.get());
            });
        RxView.clicks(pickupNowButton)
                .compose(ViewRxTransformers.throttleClicks())
            .subscribe(ignored -> {
                presenter.prebookNow();
            });
        // Both the row and the switch itself call toggleLinkToLanding, so a tap on either one
        // flips the state once.
        RxView.clicks(linkToLandingLayout)
                .compose(ViewRxTransformers.throttleClicks())
            .subscribe(ignored -> {
                toggleLinkToLanding();
            });
        RxView.clicks(linkToLandingSwitch)
                .compose(ViewRxTransformers.throttleClicks())
            .subscribe(ignored -> {
                toggleLinkToLanding();
            });
    }

    @Override
    public void openExtraTime(int holdOffMinutes) {
        // Request code 2 makes onActivityResult read the "minutes" extra from the picker's result.
        startActivityForResult(ExtraTimePickerActivity.createIntent(getBaseActivity(), holdOffMinutes), 2);
    }

    @Override
    public void setExtraMinutes(String extraMinutes) {
        extraTimeEdit.setText(extraMinutes);
    }

    @Override
    public void setExtraMinutesVisible(boolean mShowHoldOffTime) {
        extraTimeEdit.setVisibility(mShowHoldOffTime ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLinkToLandingVisible(boolean visible) {
        linkToLandingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFlightStatusVisible(boolean visible) {
        flightStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCurrentPickupTime(String time) {
        // Setting a time also makes its layout visible. hideCurrentPickupTime is the way to hide
        // it again.
        currentPickupTimeLayout.setVisibility(View.VISIBLE);
        currentPickupTimeText.setText(time);
    }

    @Override
    public void hideCurrentPickupTime() {
        currentPickupTimeLayout.setVisibility(View.GONE);
    }

    @Override
    public void setNowButtonVisible(boolean visible) {
        pickupNowButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectButtonEnabled(boolean enabled) {
        selectButton.setEnabled(enabled);
    }

    @Override
    public void showFlightStatus(String flightStatus) {
        flightStatusText.setText(flightStatus);
    }

    @Override
    public void setFlightDetails(String flightDetails) {
        flightNumberAndDateText.setText(flightDetails);
    }

    @Override
    public void showDepartureAirport(String departureAirport) {
        departureAirportText.setVisibility(View.VISIBLE);
        // Inserts the airport name into the from_departure_airport string template and makes the
        // text visible.
        departureAirportText.setText(getString(R.string.from_departure_airport, departureAirport));
    }

    @Override
    public void openFlightDetails(BookingStop bookingStop, Date date) {
        Intent intent = FlightDetailsActivity.createIntent(getBaseActivity(), bookingStop, date);
        // Request code 1 makes onActivityResult read the flight fields from this activity's
        // result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void showWarning(String warning) {
        informationText.setText(warning);
        // Sets the text first, then passes the container to the shared expandChecked helper.
        ViewAnimationsKt.expandChecked(informationContainer, true);
    }

    @Override
    public void showAddress(String address, double latitude, double longitude) {
        addressText.setText(address);
        // The marker and the camera move happen only after onMapReady has stored the map. Before
        // that, only the address text changes. The camera centres on the pin at zoom 14.
        if (googleMap != null) {
            LatLng latLng = new LatLng(latitude, longitude);
            // The drawable is converted to a Bitmap because BitmapDescriptorFactory.fromBitmap
            // needs a Bitmap for the marker icon.
            Bitmap bitmap = CollectionUtils.toBitmap(getResources().getDrawable(R.drawable.map_pin_small));
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
        }
    }

    @Override
    public void showFlightDetails() {
        flightDetailsLayout.setVisibility(View.VISIBLE);
        timePickerLayout.setVisibility(View.GONE);
        pickupTimeNoteText.setVisibility(View.GONE);
    }

    /**
     * When activated, shows the flight details section. Otherwise showTimePicker runs, which also
     * hides the flight status and the departure airport.
     */
    @Override
    public void setLinkToLandingActivated(boolean activated) {
        linkToLandingSwitch.setActivated(activated);
        if (activated) {
            showFlightDetails();
        } else {
            showTimePicker();
        }
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void showBookingDate(Calendar minTime, Calendar selectTime, Calendar maxTime) {
        timePicker.setMinTime(minTime);
        // setMinTime is called on its own. The chained setters return the picker, and refresh is
        // called once all three bounds are set.
        timePicker.setSelectedTime(selectTime).setMaxTime(maxTime).refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 reads the date, flight number, status, address, departure airport and delay (the
        // delay defaults to 0). Code 2 reads the minutes, also defaulting to 0. Non-OK results are
        // ignored. Any other request code goes to the superclass.
        switch (requestCode){
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // data is read only under RESULT_OK, so a cancelled result never reaches these
                    // getters.
                    presenter.onFlightSelected((Date) data.getSerializableExtra("date"),
                            data.getStringExtra("flight_number"),
                            (FlightStatus) data.getSerializableExtra("flightStatus"),
                            (Address) data.getParcelableExtra("address"),
                            data.getStringExtra("departureAirport"),
                            data.getIntExtra("flightDelay", 0));
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onHoldOffSelected(data.getIntExtra("minutes", 0));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are parsed here once, before onCreateView and onViewCreated read args.
        args = new PickupTimeArgs(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState){
        View parent = inflater.inflate(R.layout.f_pickup_time, container, false);
        injectViews(parent);
        if (args.isShowPlace()) {
            // On a fresh view the map fragment is added with commitNow so it exists before
            // MapObservableProvider wraps it. After restoration it is found by tag, so a second
            // map is not added.
            if (savedInstanceState == null) {
                mapFragment = SupportMapFragment.newInstance();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.map_container, mapFragment, SupportMapFragment.class.getName());
                transaction.commitNow();
            } else {
                mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(SupportMapFragment.class.getName());
            }
            // mapHelper exists only when showPlace is true, and onViewCreated checks the same flag
            // before using it.
            mapHelper = new MapObservableProvider(mapFragment);
        } else {
            mapContainer.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            pickupTimeCaptionText.setVisibility(View.GONE);
        }

        return parent;
    }

    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Adds top padding and disables all gestures, so the map is a fixed preview. Then it asks
        // the presenter for the pickup address, which comes back through showAddress now that
        // googleMap is set.
        googleMap.setPadding(0, (int) getResources().getDimension(R.dimen.small_map_top_padding), 0, 0);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        presenter.showPickupAddress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean showExtraTimePicker = getResources().getBoolean(R.bool.showExtraTimePicker);
        // The presenter receives the services, the arguments and the showExtraTimePicker resource
        // flag before the map subscription or refreshAddress run.
        presenter.init(wsClient, args, bookingPropertiesProvider, bookingStore, showExtraTimePicker);
        if (args.isShowPlace()) {
            mapHelper.getMapReadyObservable()
                    .subscribe(this::onMapReady);
            presenter.refreshAddress();
        }
    }

    @Override
    public void showError(BookingException exception) {
        showErrorWithFlag(exception, false);
    }

    @Override
    public void showProgress() {
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void showErrorWithFlag(BookingException exception, boolean noFlight) {
        DialogOptions options = DialogOptions.create()
                .setException(exception);
        // The Continue button is added only for noFlight. The dialog callback turns off the link
        // to landing whenever it reports index 0.
        if (noFlight) {
            options.addButton(new ButtonItem(getString(R.string.action_continue), 0));
        }
        CommunicationErrorDialog dialog = CommunicationErrorDialog.newInstance(options, index -> {
            if (index == 0) {
                presenter.setLinkEnabled(false);
            }
        });
        ((PickupTimeActivity) getActivity()).showDialog_(dialog);
    }

    @Override
    public void showTimePicker() {
        flightDetailsLayout.setVisibility(View.GONE);
        timePickerLayout.setVisibility(View.VISIBLE);
        pickupTimeNoteText.setVisibility(View.VISIBLE);
        flightStatusText.setVisibility(View.GONE);
        departureAirportText.setVisibility(View.GONE);
    }

    @Override
    public void onPickupTimeSelect(BookingDate bookingDate, int holdOffTime, boolean mLinkToLanding, String mFlightNumber, BookingStop place, String mDepartureAirport) {
        // Casts the host activity, so the fragment must live inside PickupTimeActivity, otherwise
        // ClassCastException is thrown.
        PickupTimeActivity activity = (PickupTimeActivity) getActivity();
        activity.finishWithResult(bookingDate, holdOffTime, mLinkToLanding, mFlightNumber, place, mDepartureAirport);
    }
}
