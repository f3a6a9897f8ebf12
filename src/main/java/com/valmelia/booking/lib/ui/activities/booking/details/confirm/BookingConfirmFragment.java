/*
 * Drives the booking confirmation screen. It inflates and wires the form, and forwards most taps,
 * throttled, to ConfirmBookingPresenter or, for pickup location, to BookingDetailsPresenter. It
 * also implements the many view callbacks through which the presenters fill fields, toggle
 * sections and open editor screens. Editors are opened with startActivityForResult, and their
 * results come back through onActivityResult, keyed by request code, into presenter methods. A
 * small map shows stops or a route once both the map and its layout are ready, and in-screen
 * dialogs are child fragments that onBackPressed checks before asking the presenter to cancel.
 * Order matters: initViews runs in onCreateView, and the presenters are initialised in
 * onViewCreated before the booking from the arguments is handed to them.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.navigation.cards.ThreeDsAddCardActivity;
import com.valmelia.booking.lib.decorators.booking.CreditCardPolicy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.exception.JudoException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.PriceService;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.BackPressHandler;
import com.valmelia.booking.lib.ui.activities.TransferFlightDetailsActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCardResultView;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardActivity;
import com.valmelia.booking.lib.ui.activities.account.addcreditcard.AddCreditCardPresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.SuccessDialog;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsView;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingReferencesAdapter;
import com.valmelia.booking.lib.ui.activities.booking.details.StopListAdapter;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentSelectorActivity;
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoActivity;
import com.valmelia.booking.lib.ui.activities.booking.references.ReferencesActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.ui.dialogs.AnimatedDialogFragment;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogActionListener;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.ui.dialogs.ServicesFragment;
import com.valmelia.booking.lib.ui.view.BookingNotes;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.MapRouteHelper;
import com.valmelia.booking.lib.ui.view.OutsideTouchFrameLayout;
import com.valmelia.booking.lib.ui.view.ProgressButton;
import com.valmelia.booking.lib.ui.view.PromoView;
import com.valmelia.booking.lib.utils.AppBarLayoutHelper;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.LinkifyHelper;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.SpanSelectionMovementMethod;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.TextViewKt;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.ViewUtils;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.RecyclerTouchObservables;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.payment.PaymentController;
import com.valmelia.booking.payment2.PaymentSuccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The host activity must be a BookingDetailsActivity, because showBooking and cancel cast to it.
 * This one class is the view for several presenters and also the listener for outside touches,
 * dialog actions and add-card results, so callbacks reach it from many sources.
 */
public class BookingConfirmFragment extends ThreeDsAddCardActivity implements BookingDetailsView, ConfirmView,
        ConfirmBookingView, BackPressHandler, DialogActionListener, OutsideTouchFrameLayout.OutsideTouchListener,
        AddCardResultView
{
    /**
     * Tag under which the map fragment is added, found again after recreation, and looked up again
     * in onMapReady.
     */
    private static final String MAP_FRAGMENT_TAG = SupportMapFragment.class.getName();
    private ViewGroup informationContainer;
    private TextView informationText;
    private TextView flightInformationText;
    private TextView flightExtraDepartureText;
    private TextView flightTimeText;
    private TextView flightExtraStatusText;
    private TextView flightExtraTimeText;
    private TextView pickupLocationText;
    private ImageView pickupTimeIcon;
    private ImageView creditCardProviderIcon;
    private TextView methodOfPaymentText;
    private ImageView methodOfPaymentIcon;
    /**
     * Built in initViews from the payment text, icon and error icon. It switches the payment row
     * between its normal, error and link states.
     */
    private FieldManager methodOfPaymentFieldManager;
    private TextView bookerNameText;
    private NestedScrollView scrollView;
    private TextView bookerPhoneText;
    private TextView bookerMailText;
    private TextView pickupTimeText;
    private TextView landingLabelText;
    private TextView confirmationNoteText;
    private PromoView promoView;
    private TextView bookingServiceDescriptionText;
    private TextView bookingExtrasText;
    @Inject
    private AppConfig appSettings;
    private AppBarLayout appBarLayout;
    private ViewGroup pickupLocationContainer;

    private View confirmSpace;
    private TextView addStopText;
    private TextView addExtrasText;
    private TextView readMoreText;
    private TextView textOrLabel;
    private TextView passengersText;
    private RecyclerView stopsRecycler;
    private ImageView extraAlertIcon;
    private ViewGroup passengerContainer;
    private ViewGroup bookerContainer;
    private ViewGroup methodOfPaymentContainer;
    private ViewGroup bookingServiceContainer;
    private ViewGroup noFlightPickupContainer;
    private ViewGroup referencesContainer;
    private ViewGroup bookingExtrasContainer;
    private ViewGroup addExtrasContainer;
    private ViewGroup addNoteContainer;
    private ViewGroup addStopOrNotesContainer;
    private ViewGroup actionConfirmContainer;
    private ViewGroup regularPickupTimeContainer;
    private ViewGroup passportContainer;
    private ViewGroup flightInformationContainer;
    private TextView addNoteText;
    private View methodOfPaymentErrorIcon;
    private TextView bookingServiceNameText;
    private RecyclerView referencesRecycler;
    private ProgressButton confirmButton;
    private BookingNotes bookingNotesView;
    private View serviceErrorIcon;
    private View serviceEmptyIcon;
    private FieldManager bookingServiceFieldManager;
    private ViewGroup bookingPassengersContainer;
    private ViewGroup paymentDetailsContainer;
    private TextView passengersAndExtrasHeader;
    private TextView passportText;
    private View passportErrorIcon;
    private View passportEmptyIcon;
    private FieldManager passportFieldManager;
    private TextView bookingMoreVehiclesNoteText;
    private ViewGroup loyaltyCardFilledContainer;
    private ViewGroup fareAndLoyaltyContainer;
    private TextView loyaltyCardAmountText;
    private View loyaltyCardLabel;
    private TextView fareAmountText;
    private TextView loyaltyCardAmountSmallText;
    private View payByLoyaltyCardText;
    @Inject
    private PriceService priceService;

    /**
     * Wraps the SupportMapFragment so that map readiness arrives as an observable. It is created
     * in initViews and must exist before onViewCreated subscribes to it.
     */
    private com.sdoward.rxgooglemap.MapObservableProvider mapWrapper;
    @Inject
    private ConfirmationTracker fareBinder;
    /**
     * Turns a BookingException into the text shown in the non-modal information banner.
     */
    private ErrorMessageResolver exceptionTextMapper = new ErrorMessageResolver();
    /**
     * Markers from the latest stop or route drawing. clearRoute removes them from the map, while
     * each new drawing replaces the list.
     */
    private List<Marker> mapMarkers = new ArrayList<>();

    /**
     * Set from the stop adapter's opened-item stream and returned by getWatchedView, so the
     * outside-touch wrapper can tell which row is open.
     */
    private View draggedView;

    @Inject
    private MoneyBackService moneyBackService;
    @Inject
    private MapRouteHelper mapRouteHelper;
    @Inject
    private LoginManager loginManager;
    @Inject
    private BookingDatabaseHelper database;
    @Inject
    private SyncProcessor.SyncNotificator syncNotificator;
    @Inject
    private CreditCardManager sqDataSource;
    @Inject
    private CreditCardPolicy creditCardPolicy;
    @Inject
    private WsClient wsClient;
    @Inject
    private PaymentController bookingDataSource;
    @Inject
    private BookingPropertiesProvider propertiesProvider;

    private StopListAdapter stopsAdapter;
    private BookingReferencesAdapter referencesAdapter;
    /**
     * Receives add-card outcomes (declined, secure error, saved card). It is initialised in
     * onViewCreated with the network, card and login services.
     */
    AddCreditCardPresenter screenTracker;
    /**
     * Given to the confirm presenter as its navigator and initialised first in onViewCreated. It
     * also handles taps on the pickup location row.
     */
    BookingDetailsPresenter mapPresenter;
    /**
     * Main presenter for the screen. Almost every click and editor result is routed to it.
     */
    ConfirmBookingPresenter presenter;
    /**
     * Bound to the confirm presenter as its booking source after it gets the database and price
     * service.
     */
    ConfirmPresenter dataHolder;

    /**
     * Read from the arguments in onViewCreated. It stays null before then, which getPreAuthId
     * allows for.
     */
    private Booking booking;

    /**
     * Pushed on every global layout of the map fragment's view. As a BehaviorSubject it replays
     * the latest event, so mapReady also works for later subscribers.
     */
    private BehaviorSubject<Void> mapReadySubject = BehaviorSubject.create();

    /**
     * Button 0 is "proceed" in showRevertChangesBookingDialog. Button 1 and a plain close keep the editor open.
     */
    private CommunicationErrorDialog.ResultListener closeDialogListener = button -> {
        // Only button id 0 leads to cancelling the editor through the host activity; any other id
        // leaves the screen as it is.
        if (button == 0) {
            cancel();
        }
    };

    /**
     * Sets the collapsed minimum height to status bar height plus toolbar height, so collapsing
     * stops while the toolbar is still fully visible below the status bar.
     */
    private void setupCollapsingToolbar(View view) {
        ((CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar))
                .setMinimumHeight(getResources()
                .getDimensionPixelSize(R.dimen.statusbar_height)
                + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    private void showChildDialog(Fragment fragment) {
        // The default tag "dialog_" is the one onBackPressed looks up. Dialogs shown under another
        // tag are not found by that lookup.
        showChildDialog(fragment, "dialog_");
    }

    private void showChildDialog(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Dialogs are ordinary child fragments placed in the dialog container rather than
        // DialogFragment windows. Adding them to the back stack under their class name lets a
        // back-stack pop remove them.
        transaction.add(R.id.dialog_container, fragment, tag);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    // Emits the map once it is ready and its fragment has been laid out.
    private Observable<GoogleMap> mapReady() {
        // combineLatest emits only after both sources have emitted at least once, so a drawing
        // waits for the map and for a completed layout. Callers take first() so that each call
        // draws a single time.
        return Observable.combineLatest(mapWrapper.getMapReadyObservable(), mapReadySubject, (map, layout) -> map);
    }

    /**
     * Finds all views, sets up both recyclers, the toolbar and the map fragment, then subscribes
     * every click stream. The subscriptions call the presenters lazily, so those presenters only
     * need to be ready by the time a click arrives.
     */
    private void initViews(View view, Bundle bundle) {
        (stopsRecycler = (RecyclerView) view.findViewById(R.id.stops))
                .setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        stopsRecycler.setLayoutManager(manager);
        stopsAdapter = new StopListAdapter(true);
        stopsRecycler.addItemDecoration(new DividerGridLayoutManager(view.getContext(), manager.getOrientation(), R.drawable.divider));
        // Dragging stops to reorder them is switched on by a boolean resource, so builds without
        // it get no drag handling at all.
        if (getResources().getBoolean(R.bool.stopReorderEnabled)) {
            RecyclerTouchObservables.itemMoves(stopsRecycler, stopsAdapter.observeLongClicks()).subscribe(event -> {
                if (event instanceof RecyclerTouchObservables.MoveEvent) {
                    RecyclerTouchObservables.MoveEvent moveEvent = (RecyclerTouchObservables.MoveEvent) event;
                    // Each move swaps two adapter positions in the presenter while the finger is
                    // still down, and the booking is refreshed once, on drop.
                    presenter.reorderStops(moveEvent.getSource().getAdapterPosition(),
                            moveEvent.getTarget().getAdapterPosition());
                } else if (event instanceof RecyclerTouchObservables.DropEvent) {
                    presenter.refreshBooking();
                }
            });
        }
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) for a holder that is being
        // removed or not yet bound. Such clicks are dropped so the presenter never gets an invalid
        // index.
        stopsAdapter.observeClicks().compose(ViewRxTransformers.throttleClicks())
                .filter(holder -> holder.getAdapterPosition() > -1)
                .subscribe(holder -> presenter.editStopAt(holder.getAdapterPosition()));
        // Delete clicks pass the adapter position straight through, without the -1 filter used for
        // edit clicks.
        stopsAdapter.observeDeleteClicks().compose(ViewRxTransformers.throttleClicks())
                .subscribe(holder -> presenter.removeStop(holder.getAdapterPosition()));
        // Remembers the dragged row for getWatchedView.
        stopsAdapter.observeOpenedItems().subscribe(dragged -> this.draggedView = dragged);
        stopsRecycler.setAdapter(stopsAdapter);
        (referencesRecycler = (RecyclerView) view.findViewById(R.id.references))
                .setLayoutManager(new LinearLayoutManager(view.getContext()));
        referencesAdapter = new BookingReferencesAdapter(true);
        // Uses the stop list manager's orientation for the divider. Both lists use vertical
        // LinearLayoutManagers, so the dividers match.
        referencesRecycler.addItemDecoration(new DividerGridLayoutManager(view.getContext(), manager.getOrientation(), R.drawable.divider));
        referencesAdapter.getClickObservable().compose(ViewRxTransformers.throttleClicks())
                .subscribe(position -> presenter.editReference(position));
        referencesRecycler.setAdapter(referencesAdapter);
        // Keeps the banner container so it can be expanded and collapsed, and the text inside it
        // so it can receive the error text.
        informationText = (TextView) (informationContainer = (ViewGroup) view.findViewById(R.id.information_container))
                .findViewById(R.id.information);
        this.promoView = (PromoView) view.findViewById(R.id.promo_view);
        addStopText = (TextView) view.findViewById(R.id.add_stop);
        addExtrasText = (TextView) view.findViewById(R.id.add_extras_text);
        bookingExtrasContainer = (ViewGroup) view.findViewById(R.id.booking_extras_container);
        bookingExtrasText = (TextView) view.findViewById(R.id.booking_extras);
        extraAlertIcon = (ImageView) view.findViewById(R.id.extra_alert);
        addNoteContainer = (ViewGroup) view.findViewById(R.id.container_add_note);
        addNoteText = (TextView) view.findViewById(R.id.add_note);
        textOrLabel = (TextView) view.findViewById(R.id.text_or_label);
        bookingNotesView = (BookingNotes) view.findViewById(R.id.container_booking_notes);
        referencesContainer = (ViewGroup) view.findViewById(R.id.references_container);
        addStopOrNotesContainer = (ViewGroup) view.findViewById(R.id.layout_add_stop_or_notes);
        flightInformationContainer = (ViewGroup) view.findViewById(R.id.flight_information_container);
        flightInformationText = (TextView) view.findViewById(R.id.flight_information);
        flightExtraTimeText = (TextView) view.findViewById(R.id.flight_extra_time);
        regularPickupTimeContainer = (ViewGroup) view.findViewById(R.id.regular_pickup_time_container);
        noFlightPickupContainer = (ViewGroup) view.findViewById(R.id.no_flight_pickup_time_container);
        flightTimeText = (TextView) view.findViewById(R.id.flight_time);
        flightExtraDepartureText = (TextView) view.findViewById(R.id.flight_extra_departure);
        flightExtraStatusText = (TextView) view.findViewById(R.id.flight_extra_status);
        pickupTimeText = (TextView) view.findViewById(R.id.pickup_time);
        pickupTimeIcon = (ImageView) view.findViewById(R.id.ic_pickup_time);
        landingLabelText = (TextView) view.findViewById(R.id.label_link_to_landing);
        passengerContainer = (ViewGroup) view.findViewById(R.id.passenger_container);
        passengersText = (TextView) view.findViewById(R.id.passengers);
        addExtrasContainer = (ViewGroup) view.findViewById(R.id.add_extras);
        methodOfPaymentContainer = (ViewGroup) view.findViewById(R.id.method_of_payment_container);
        paymentDetailsContainer = (ViewGroup) view.findViewById(R.id.container_payment_details);
        bookingPassengersContainer = (ViewGroup) view.findViewById(R.id.booking_passengers_container);
        methodOfPaymentText = (TextView) view.findViewById(R.id.method_of_payment);
        methodOfPaymentIcon = (ImageView) view.findViewById(R.id.ic_method_of_payment);
        View errorIcon = methodOfPaymentErrorIcon = view.findViewById(R.id.ic_method_of_payment_error);
        // The payment row's text, icon and error icon are handled as one field, so error and link
        // states can be switched in a single call.
        methodOfPaymentFieldManager = FieldManager.create(methodOfPaymentText, false, methodOfPaymentIcon, errorIcon);
        creditCardProviderIcon = (ImageView) view.findViewById(R.id.credit_card_provider);
        bookingServiceContainer = (ViewGroup) view.findViewById(R.id.booking_service_container);
        bookingServiceNameText = (TextView) view.findViewById(R.id.booking_service_name);
        bookingServiceDescriptionText = (TextView) view.findViewById(R.id.booking_service_description);
        serviceErrorIcon = view.findViewById(R.id.icon_service_error);
        View emptyIcon = serviceEmptyIcon = view.findViewById(R.id.icon_service_empty);
        // The service name field uses the empty icon and the error icon found just above.
        // onNoErrors and showServiceError toggle its error state.
        bookingServiceFieldManager = FieldManager.create(bookingServiceNameText, false, emptyIcon, serviceErrorIcon);
        bookerContainer = (ViewGroup) view.findViewById(R.id.booker_container);
        bookerNameText = (TextView) view.findViewById(R.id.booker_name);
        bookerPhoneText = (TextView) view.findViewById(R.id.booker_phone);
        bookerMailText = (TextView) view.findViewById(R.id.booker_mail);
        actionConfirmContainer = (ViewGroup) view.findViewById(R.id.action_confirm_container);
        confirmButton = (ProgressButton) view.findViewById(R.id.action_confirm);
        confirmSpace = view.findViewById(R.id.action_confirm_space);
        confirmationNoteText = (TextView) view.findViewById(R.id.confirmation_note);
        passengersAndExtrasHeader = (TextView) view.findViewById(R.id.header_passengers_and_extras);
        passportContainer = (ViewGroup) view.findViewById(R.id.booker_passport_container);
        passportText = (TextView) view.findViewById(R.id.text_passport);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        passportErrorIcon = view.findViewById(R.id.icon_passport_error);
        passportEmptyIcon = view.findViewById(R.id.icon_passport_empty);
        loyaltyCardFilledContainer = (ViewGroup) view.findViewById(R.id.container_loyalty_card_filled);
        fareAndLoyaltyContainer = (ViewGroup) view.findViewById(R.id.container_fare_and_loyalty);
        loyaltyCardAmountText = (TextView) view.findViewById(R.id.text_loyalty_card_amount);
        loyaltyCardLabel = view.findViewById(R.id.text_loyalty_card_label);
        fareAmountText = (TextView) view.findViewById(R.id.text_fare_amount);
        loyaltyCardAmountSmallText = (TextView) view.findViewById(R.id.text_loyalty_card_amount_small);
        payByLoyaltyCardText = view.findViewById(R.id.text_pay_by_loyalty_card);
        passportFieldManager = FieldManager.create(passportText, false, passportEmptyIcon, passportErrorIcon);
        bookingMoreVehiclesNoteText = (TextView) view.findViewById(R.id.booking_more_vehicles_note);
        pickupLocationContainer = (ViewGroup) view.findViewById(R.id.container_pickup_location);
        pickupLocationText = (TextView) view.findViewById(R.id.text_pickup_location);
        readMoreText = (TextView) view.findViewById(R.id.text_read_more);
        (toolbar = (EchoToolbar) view.findViewById(R.id.toolbar))
                .setNavigationIcon(R.drawable.ic_clear_black_24dp);
        // The fragment's toolbar becomes the activity's action bar. The title is hidden because
        // the toolbar's own title is set through setDropAddress.
        getBaseActivity().setSupportActionBar(toolbar.getToolbar());
        ActionBar supportActionBar = getBaseActivity().getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        setupCollapsingToolbar(view);
        AppBarLayoutHelper.attach(appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout))
                .addStateListener(state -> {
            // Collapsed: the toolbar gets a solid fill (-1 is opaque white as an ARGB int).
            // Expanded over the map: it goes back to the gradient drawable.
            if (state == AppBarLayoutHelper.StateListener.State.COLLAPSED) {
                toolbar.setBackgroundColor(-1);
            } else {
                toolbar.setBackground(androidx.core.content.ContextCompat.getDrawable(appBarLayout.getContext(),
                        R.drawable.toolbar_gradient_background));
            }
        });
        // Keeps the spacer as tall as the floating confirm button container.
        RxView.layoutChanges(actionConfirmContainer).subscribe(layout -> {
            // Resizes the spacer after each layout of the confirm container, so the end of the
            // scroll content is never hidden behind the button.
            confirmSpace.getLayoutParams().height = actionConfirmContainer.getHeight();
            confirmSpace.requestLayout();
        });
        SupportMapFragment mapFragment;
        // On a first start the map fragment is created and committed with commitNow, so it exists
        // before it is wrapped below. After recreation the fragment manager has restored it, and
        // it is found again by tag instead of being added twice.
        if (bundle == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map_container, mapFragment, MAP_FRAGMENT_TAG);
            transaction.commitNow();
        } else {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        }
        mapWrapper = new com.sdoward.rxgooglemap.MapObservableProvider(mapFragment);
        // Every tap stream below is throttled, so a fast double tap opens an editor or confirms
        // only once.
        RxView.clicks(addExtrasContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showSummary());
        RxView.clicks(this.promoView).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showVoucherScreen());
        RxView.clicks(addStopText).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.addStop());
        Observable.merge(RxView.clicks(addNoteText), RxView.clicks(bookingNotesView)).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showAdditionalInstructions());
        RxView.clicks(passengerContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showSeatCount());
        RxView.clicks(bookingServiceContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.reloadServices());
        RxView.clicks(bookerContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showFirstPassenger());
        RxView.clicks(methodOfPaymentContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showPaymentMethodDialog());
        // Confirming goes through the presenter, which reports progress back through showProgress,
        // hideProgress and showBookingAvailable.
        RxView.clicks(confirmButton).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.confirmBooking());
        RxView.clicks(landingLabelText).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.resetPickupLink());
        RxView.clicks(flightInformationContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.openPickupTimeEditor());
        // This row is clickable only while the label is ellipsized (see setPickupLocationLabel).
        // The tap goes to the details presenter, not the confirm presenter.
        RxView.clicks(pickupLocationContainer).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> mapPresenter.showPickupLocation());
        // The loyalty amount and its label are merged into one stream, so either one opens the
        // loyalty points view.
        Observable.merge(RxView.clicks(loyaltyCardAmountText), RxView.clicks(loyaltyCardLabel))
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showLoyaltyPoints());
        RxView.clicks(payByLoyaltyCardText).compose(ViewRxTransformers.throttleClicks())
                .subscribe(click -> presenter.showLoyaltyBalance());
    }

    /**
     * Runs every time the map-ready observable emits. It sets a top padding so content clears the
     * toolbar and disables every gesture, which leaves the map as a static preview.
     */
    private void onMapReady(GoogleMap map) {
        map.setPadding(0, (int) getResources().getDimension(R.dimen.small_map_top_padding), 0, 0);
        map.getUiSettings().setAllGesturesEnabled(false);
        // Returning true consumes marker taps, so the map neither moves its camera nor opens an
        // info window.
        map.setOnMarkerClickListener(marker -> true);
        Fragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if (fragment != null && fragment.getView() != null) {
            // This listener is never removed, so mapReadySubject fires on every layout pass.
            // Consumers use first(), so extra events cause no redraws.
            fragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(() -> mapReadySubject.onNext(null));
        }
    }

    /**
     * Puts the booking, the response time range and the open-payment flag into the arguments.
     * onViewCreated reads them back with the same three keys.
     */
    public static BookingConfirmFragment create(Booking booking,
                                                ResponseTimeRange responseTimeRange, boolean openMop) {
        Bundle args = new Bundle();
        args.putParcelable("arg_booking", booking);
        args.putSerializable("arg_response_time", responseTimeRange);
        args.putBoolean("arg_open_mop", openMop);

        BookingConfirmFragment fragment = new BookingConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void openAddCreditCardActivity() {
        startActivity(AddCreditCardActivity.intent(getActivity(), false, true));
    }

    @Override
    public void setPickupLocationVisible(boolean shouldBeVisible) {
        pickupLocationContainer.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTransferNoteVisible(boolean shouldBeVisible) {
        addStopText.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the label, then checks for ellipsis in a post, after the text has been laid out. A long
     * address that gets cut off makes the row clickable and shows "read more"; a short one
     * disables both.
     */
    @Override
    public void setPickupLocationLabel(String label) {
        pickupLocationText.setText(label);
        pickupLocationText.post(() -> {
            boolean shouldBeClickable = TextViewKt.isEllipsized(pickupLocationText);
            pickupLocationContainer.setClickable(shouldBeClickable);
            readMoreText.setVisibility(shouldBeClickable ? View.VISIBLE : View.GONE);
        });

    }

    @Override
    public void showStopsError(Set<BookingStop> invalidStops) {
        stopsAdapter.setSelectedStops(invalidStops);
    }

    @Override
    public Long getPreAuthId() {
        // Null until onViewCreated has stored the booking, and null as well whenever the booking
        // has no remote id yet.
        return booking == null ? null : booking.getRemoteId();
    }

    @Override
    public void setPassportVisible(boolean visible) {
        passportContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public PaymentController getPaymentController() {
        return bookingDataSource;
    }

    @Override
    public void setEditEnabled(boolean visible) {
        bookingExtrasContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * null and "" both count as no note: the notes view is hidden and the add-note entry is shown
     * in its place. With a note, the opposite is true.
     */
    @Override
    public void setServiceName(String note) {
        bookingNotesView.setNote(note);
        boolean hasNote = StringUtils.isNotEmpty(note);
        bookingNotesView.setVisibility(hasNote ? View.VISIBLE : View.GONE);
        addNoteContainer.setVisibility(hasNote ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInformationText(CharSequence note) {
        confirmationNoteText.setText(note);
        // Linkify first adds URL spans to the text, and the custom movement method set afterwards
        // is what lets those spans react to taps.
        LinkifyHelper.linkify(confirmationNoteText, getActivity());
        confirmationNoteText.setMovementMethod(new SpanSelectionMovementMethod());
    }

    @Override
    public void showPassengersAndExtrasTitle(String header) {
        passengersAndExtrasHeader.setText(header);
    }

    @Override
    public void setPassportNumber(String passport) {
        passportFieldManager.setError(false);
        // Setting a real number clears any earlier error, the reverse of
        // showPassportRequiredError.
        passportText.setText(passport);
    }

    @Override
    public void onDeclined(String message) {
        // The superclass logs the decline first, and then the add-card presenter is told.
        super.onDeclined(message);
        screenTracker.showDeclined(message);
    }

    @Override
    public void setDropAddress(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setTitle2(CharSequence text) {
        confirmButton.setText_(text);
    }

    @Override
    public void setLoyaltyRemaining(String amount) {
        fareAmountText.setText(amount);
    }

    @Override
    public void onAddCardError() {
        // Same order as onDeclined: the superclass handles the error first, and then the add-card
        // presenter shows the secure error.
        super.onAddCardError();
        screenTracker.showSecureError();
    }

    @Override
    public void openPayByLoyaltyCardScreen(LoyaltyCard card, double fareAmount, double loyaltyAmount) {
        // Request code 17. A positive result returns the chosen loyalty amount, which
        // onActivityResult passes to applyLoyaltyAmount.
        startActivityForResult(PayByLoyaltyCardActivity.createIntent(getBaseActivity(), card, fareAmount,
                loyaltyAmount), 17);
    }

    @Override
    public void onAddCardSuccess(PaymentSuccess result) {
        // The superclass handles the payment success before the add-card presenter stores the card
        // from the same result.
        super.onAddCardSuccess(result);
        screenTracker.saveCard(result);
    }

    @Override
    public void setConfirmEnabled(boolean visible) {
        referencesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNotesToDriverLabel(String text) {
        addNoteText.setText(text);
    }

    @Override
    public void setLoyaltyDeduction(String amount) {
        loyaltyCardAmountSmallText.setText(amount);
    }

    @Override
    public void setPriceVisible(boolean visible) {
        bookingPassengersContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openTreeDSecureScreen(DialogFragment dialog) {
        // Shown as a real dialog through the child fragment manager under its own tag, not placed
        // in the dialog container, so onBackPressed's lookup does not find it.
        dialog.show(getChildFragmentManager(), "JUDO_3DS");
    }

    @Override
    public void showBooking(Booking booking) {
        ((BookingDetailsActivity) getActivity()).setResultBooking(booking);
    }

    @Override
    public void showStopsOnMap(List<LatLng> points) {
        // Waits for a ready, laid-out map. The bounds fit uses the map container's pixel size with
        // a 20dp margin and is skipped when drawPoints returns no bounds.
        mapReady().first().subscribe(map -> {
            MapRouteHelper.RouteResult result = mapRouteHelper.drawPoints(map, points);
            mapMarkers = result.getMapObjects();
            if (result.getBounds() != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(result.getBounds(),
                        getView().findViewById(R.id.map_container).getWidth(),
                        getView().findViewById(R.id.map_container).getHeight(),
                        ViewUtils.dpToPx(20.0F)));
            }
        });
    }

    @Override
    public void openTransferDetailsScreen(String flightNumber, Date date) {
        // Request code 13. On success the date, flight number, address, counterpart airport and
        // trip type come back and are passed to setAirportTrip.
        startActivityForResult(TransferFlightDetailsActivity.createIntent(getBaseActivity(), flightNumber, date), 13);
    }

    @Override
    public void highlightRange(int start, int end) {
        // Wraps whatever text is shown now, so setMeetAndGreetText must run first. start and end
        // must lie within that text, or setSpan throws.
        SpannableString string = new SpannableString(bookingMoreVehiclesNoteText.getText());
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                BookingConfirmFragment.this.presenter.showDetails();
            }
        }, start, end, 33);
        bookingMoreVehiclesNoteText.setText(string);
        // A highlight colour of 0 is transparent, so tapping the link does not flash a selection
        // background.
        bookingMoreVehiclesNoteText.setHighlightColor(0);
    }

    @Override
    public void showRoutes(List<LatLng> points, List<LatLng> routePoints) {
        mapReady().first().subscribe(map -> {
            // Only routePoints are drawn here. The map and layout gating is the same as in
            // showStopsOnMap.
            MapRouteHelper.RouteResult result = mapRouteHelper.drawRoute(routePoints, map);
            // Same camera fit as in showStopsOnMap, but the bounds from drawRoute are used without
            // a null check.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(result.getBounds(),
                    getView().findViewById(R.id.map_container).getWidth(),
                    getView().findViewById(R.id.map_container).getHeight(), ViewUtils.dpToPx(20.0F)));
            // The list now holds this route's markers, so a later clearRoute removes these.
            mapMarkers = result.getMapObjects();
        });
    }

    @Override
    public void showBookingExtras(Spannable extras) {
        bookingExtrasText.setText(extras);
    }

    @Override
    public void openReferenceSelector(Reference reference) {
        startActivityForResult(ReferencesActivity.createIntent(getActivity(), reference), 12);
    }

    @Override
    public void openPassengersEditor(int count, int maxCount) {
        // Request code 3. The result holds the new count under "data", read with 0 as the default.
        startActivityForResult(PassengersEditorActivity.createIntent(getActivity(), count, maxCount), 3);
    }

    @Override
    public void setPassengersVisible(boolean visible) {
        passengerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPrepaymentVisible(boolean enabled) {
        // Only enables or disables the payment row. Its visibility is left as it is.
        methodOfPaymentContainer.setEnabled(enabled);
    }

    @Override
    public void showStops(List<BookingStop> stops, boolean editable) {
        stopsAdapter.setStops(stops, editable);
    }

    @Override
    public void setPaymentMethodText(String methodOfPayment) {
        methodOfPaymentText.setText(methodOfPayment);
    }

    @Override
    public void setPickupTimeEnabled(boolean clickable) {
        if (clickable) {
            // Adds a click subscription each time true is passed, so repeated true calls each add
            // another handler. Passing false does not remove a handler added earlier.
            RxView.clicks(noFlightPickupContainer).compose(ViewRxTransformers.throttleClicks())
                    .subscribe(click -> presenter.openPickupTimeEditor());
        }
    }

    @Override
    public void setPayByLoyaltyCardVisible(boolean visible) {
        payByLoyaltyCardText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNonModalError(BookingException e) {
        // The banner text is shown inline rather than as a dialog. The scroll is posted so it runs
        // after the new text has been laid out.
        informationText.setText(exceptionTextMapper.resolve(e));
        scrollView.post(() -> scrollView.smoothScrollTo(0, 0));
        // While the banner expands, the animated height becomes the scroll view's top padding, so
        // the content moves down with it instead of being covered.
        ViewAnimationsKt.expand(informationContainer,
                animator -> scrollView.setPadding(0, (Integer) animator.getAnimatedValue(), 0, 0));
    }

    @Override
    public void setCardType(int iconRes) {
        creditCardProviderIcon.setImageResource(iconRes);
    }

    @Override
    public void setFlightStatus(String status) {
        flightExtraStatusText.setText(status);
    }

    @Override
    public void showContactDetails(String name, String description) {
        TextViewHelper.setText(bookingServiceNameText, name);
        TextViewHelper.setText(bookingServiceDescriptionText, description);
    }

    @Override
    public void openStopEditor(Booking booking, BookingStop stop, int type, boolean primary) {
        // Type 1 is logged as "PU", type 2 as "DO", anything else as "otherAddress". For example,
        // type 2 with primary false logs "DO" and opens the address screen with request code 11,
        // which returns through editStop.
        String addressType = type == 1 ? "PU" : type == 2 ? "DO" : "otherAddress";
        ParamsBuilder params = new ParamsBuilder();
        params.putString("type", addressType);
        AnalyticsLogger.logEvent("Screen_SetAddress", params.getParams());
        // Request code 6 (primary) is handled by addDropStop and code 11 by editStop, so the same
        // address screen feeds two presenter actions.
        startActivityForResult(AddressActivity.createIntent(getActivity(), booking, stop, type, false), primary ? 6 : 11);
    }

    @Override
    public void setPickupTimeText(String time, boolean asap) {
        // An ASAP pickup shows the timer icon; a scheduled one shows the date-and-time icon.
        pickupTimeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(),
                asap ? R.drawable.ic_timer : R.drawable.ic_date_and_time));
        pickupTimeText.setText(time);
    }

    @Override
    public void setNotesVisible(boolean visible) {
        addStopOrNotesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDepartureAirport(String departure) {
        flightExtraDepartureText.setText(departure);
    }

    @Override
    public void setServiceSectionVisible(boolean visible) {
        bookingServiceContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMethodOfPaymentNeedChange() {
        methodOfPaymentFieldManager.setState(FieldManager.FieldState.LINK);
    }

    @Override
    public void showBookingServicesSelector(Booking booking, List<BookingService> services) {
        // This fragment is passed as the dialog's listener, so onConfirm and onCancel2 below are
        // called while the services dialog is open.
        ServicesFragment servicesFragment = ServicesFragment.newInstance(booking, services, this);
        showChildDialog(servicesFragment);
        // Each selected service goes to changeService. The dialog is shown under the default tag,
        // so back press dismisses it.
        servicesFragment.getSelectionObservable().subscribe(service -> presenter.changeService(service));
    }

    @Override
    public void showBookingAvailable(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void onOutsideTouch() {
        refreshStops();
    }

    @Override
    public void showNotes(String message) {
        // Only an OK button with id 1 is added, and it starts payment. The listener also maps -1
        // to dismissing the quote; any other id does nothing.
        showChildDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setMessage(message)
                .addButton(new ButtonItem(getString(R.string.ok), 1)), button -> {
            if (button == 1) {
                presenter.startPayment();
            } else if (button == -1) {
                presenter.dismissQuote();
            }
        }));
    }

    @Override
    public void showBookingSummary(Booking booking, boolean applied) {
        startActivityForResult(PromoActivity.createIntent(getActivity(), applied, booking), 8);
    }

    @Override
    public void setExtrasAlertVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the extras row does not shift when
        // the alert toggles.
        extraAlertIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPaymentIcon(int iconRes) {
        methodOfPaymentIcon.setImageResource(iconRes);
    }

    @Override
    public void setFlightDelayText(String time) {
        flightTimeText.setText(time);
    }

    @Override
    public void setMeetAndGreetVisible(boolean visible) {
        textOrLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismissDialog2() {
        // Removes the progress dialog that hideRoutes shows.
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void openMethodOfPaymentSelector(PaymentMethod2 methodOfPayment) {
        // Request code 5. The chosen PaymentMethod2 returns under "data" and goes to
        // changePaymentMethod.
        startActivityForResult(MethodOfPaymentSelectorActivity.createIntent(getActivity(), methodOfPayment), 5);
    }

    @Override
    public void openBookerEditor(Passenger passenger) {
        // Request code 4. The edited Passenger returns under "data" and goes to changeBooker.
        startActivityForResult(BookerEditorActivity.createIntent(getActivity(), passenger), 4);
    }

    @Override
    public void cancel() {
        ((BookingDetailsActivity) getActivity()).cancel();
    }

    @Override
    public void setExtraTimeText(String time) {
        flightExtraTimeText.setText(time);
    }

    @Override
    public View getWatchedView() {
        // Null until a stop row has been opened. The outside-touch wrapper uses it to decide which
        // view counts as inside.
        return draggedView;
    }

    @Override
    public void setMeetAndGreetText(String note) {
        bookingMoreVehiclesNoteText.setText(note);
        // The link movement method is what lets the clickable span added by highlightRange
        // receive taps.
        bookingMoreVehiclesNoteText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setSecondaryPaymentVisible(boolean highlighted) {
        // Highlighted text takes the link colour, otherwise the primary text colour.
        methodOfPaymentText.setTextColor(getResources()
                .getColor(highlighted ? R.color.colorLink
                : R.color.textPrimary));
    }

    @Override
    public void clearRoute() {
        // Each marker is removed from the map before the list is emptied, and then the helper
        // clears its own route objects.
        for (Marker mapObject : mapMarkers) {
            mapObject.remove();
        }
        mapMarkers.clear();
        mapRouteHelper.clear();
    }

    @Override
    public void showVoucher(Voucher voucher) {
        // Leaving add mode shows the applied voucher's formatted discount and its description in
        // place of the add-promo prompt.
        promoView.setPromoAddMode(false);
        promoView.setPromoText(getString(R.string.promo_code_discount, BookingFormatter.formatDiscount(voucher)));
        promoView.setPromoDescriptionText(voucher.getDescription());
    }

    @Override
    public void hideProgress() {
        // State 0 is what this view sets to end progress; showProgress sets state 1.
        confirmButton.setState(0);
    }

    @Override
    public void showMethodOfPaymentError() {
        methodOfPaymentFieldManager.setError(true);
    }

    public void onPaymentCompleted() {
        presenter.onPaymentCompleted();
    }

    @Override
    public void setMeetAndGreetSectionVisible(boolean visible) {
        bookingMoreVehiclesNoteText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPrompt(String name, String phone, String mail) {
        TextViewHelper.setText(bookerNameText, name);
        TextViewHelper.setText(bookerPhoneText, phone);
        TextViewHelper.setText(bookerMailText, mail);
    }

    @Override
    public void openExtrasSelector(Booking booking) {
        // Request code 1. Only the booking's extras are passed, and the edited list returns under
        // "data" for setExtras.
        startActivityForResult(BookingExtrasActivity.createIntent(getActivity(), booking.getBookingExtras()), 1);
    }

    @Override
    public void openPickupTimeSelector(BookingDate date, BookingStop stop, int holdOff, long timestamp, boolean linked,
                               String flightNumber) {
        // Arguments are passed as given: holdOff goes to expected arrival, timestamp to booking
        // service id and flightNumber to departure airport. The "now" option and capacity check
        // are always on.
        PickupTimeArgs.Builder builder = PickupTimeArgs.newBuilder();
        builder.withBookingDate(date);
        builder.withNowOptionEnabled(true);
        builder.withSwitchOnLanding(linked);
        builder.withPlace(stop);
        builder.withExpectedTimeArrival(holdOff);
        builder.withBookingServiceId(timestamp);
        builder.withCheckCapacityManagement(true);
        builder.withDepartureAirport(flightNumber);
        // stop must not be null, since its flight delay is read here.
        builder.withFlightDelay(stop.getFlightDelay());
        PickupTimeArgs args = builder.build();
        // Request code 7. The result extras date, hold_off, linked, flight_number,
        // departureAirport and booking_stop go to linkPickupToFlight.
        startActivityForResult(PickupTimeActivity.createIntent(getActivity(), args), 7);
    }

    @Override
    public void setAddExtrasVisible(boolean visible) {
        addExtrasText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        // Turns a payment failure into a modal error dialog through showError, using the
        // superclass's message or its default.
        showError(new BookingException(declinedMessageOrDefault(message)));
    }

    @Override
    public void showPassportRequiredError() {
        passportFieldManager.setError(true);
        // The error state shows the passport-id string as a placeholder in the field.
        passportText.setText(R.string.passport_id);
    }

    @Override
    public void onNoErrors() {
        // Mirrors showNonModalError: the padding shrinks with the collapsing banner.
        ViewAnimationsKt.collapse(informationContainer,
                animator -> scrollView.setPadding(0, (Integer) animator.getAnimatedValue(), 0, 0));
        // Clears every inline error state at once: highlighted stops, the payment row state, the
        // service field error and the description colour.
        stopsAdapter.clearSelection();
        methodOfPaymentFieldManager.setState(FieldManager.FieldState.NORMAL);
        bookingServiceFieldManager.setError(false);
        // The description copies the name's colour list, undoing any error tint set on it.
        bookingServiceDescriptionText.setTextColor(bookingServiceNameText.getTextColors());
    }

    @Override
    public void showServiceError() {
        bookingServiceFieldManager.setError(true);
        // The description colour is reset to the name's colours even in the error state, so only
        // the name field shows the error.
        bookingServiceDescriptionText.setTextColor(bookingServiceNameText.getTextColors());
    }

    @Override
    public void setRefreshEnabled(boolean empty) {
        // The argument is passed straight on: true shows the promo view in add mode, false leaves
        // it showing a voucher.
        promoView.setPromoAddMode(empty);
    }

    public void sendDeviceInfo() {
        // Gathers device information from the activity and hands it to the presenter.
        presenter.onDeviceInfo(ViewUtils.getDeviceInfo(getActivity()));
    }

    @Override
    public void setFlightDetails(String information) {
        flightInformationText.setText(information);
    }

    @Override
    public void setExtraTimeVisible(boolean visible) {
        flightExtraTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showReferences(List<Reference> references, boolean editable) {
        referencesAdapter.setReferences(references, editable);
    }

    @Override
    public void setOptionalFieldsEnabled(boolean visible) {
        paymentDetailsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setReferencesVisible(boolean visible) {
        // Toggles every view in the fragment tagged with the divider tag string, not only the
        // divider next to the references.
        for (View view : ViewUtils.findViewsWithTag((ViewGroup) getView(), getString(R.string.tag_divider))) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPickupAddress2(String location) {
        // Opens the full text of the pickup location on its own screen, titled with the pickup
        // location title.
        startActivity(FullScreenTextActivity.createIntent(getBaseActivity(), getString(R.string.pickup_location_title),
                location));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode -1 is Activity.RESULT_OK. Each case reads its extras only on success, so a
        // cancelled editor leaves the booking unchanged; case 8 is the one exception.
        switch (requestCode) {
            case 1:
                if (resultCode == -1) {
                    presenter.setExtras(data.getParcelableArrayListExtra("data"));
                }
                break;
            case 2:
                if (resultCode == -1) {
                    presenter.updateInstructions(data.getStringExtra("data"));
                }
                break;
            case 3:
                if (resultCode == -1) {
                    presenter.setAdditionalPassengers(data.getIntExtra("data", 0));
                }
                break;
            case 4:
                if (resultCode == -1) {
                    presenter.changeBooker((Passenger) data.getParcelableExtra("data"));
                }
                break;
            case 5:
                if (resultCode == -1) {
                    presenter.changePaymentMethod((PaymentMethod2) data.getParcelableExtra("data"));
                }
                break;
            case 6:
                if (resultCode == -1) {
                    presenter.addDropStop((Place) data.getParcelableExtra("data"));
                }
                break;
            case 7:
                if (resultCode == -1) {
                    presenter.linkPickupToFlight((BookingDate) data.getParcelableExtra("date"),
                            data.getIntExtra("hold_off", 0),
                            data.getBooleanExtra("linked", false), data.getStringExtra("flight_number"),
                            data.getStringExtra("departureAirport"),
                            (Address) data.getParcelableExtra("booking_stop"));
                }
                break;
            case 8:
                // The promo screen reports both outcomes: RESULT_OK (-1) applies the promo and
                // RESULT_CANCELED (0) cancels it. Both need the returned booking, so null data or
                // a null booking is ignored.
                if (data != null) {
                    Booking resultBooking = (Booking) data.getParcelableExtra("data");
                    if (resultBooking != null) {
                        if (resultCode == -1) {
                            presenter.applyPromo(resultBooking);
                        }
                        if (resultCode == 0) {
                            presenter.cancelPromo(resultBooking);
                        }
                    }
                }
                break;
            case 11:
                if (resultCode == -1) {
                    presenter.editStop((Place) data.getParcelableExtra("data"),
                            (BookingStop) data.getParcelableExtra("extra_booking_stop"));
                }
                break;
            case 12:
                if (resultCode == -1) {
                    presenter.changeReference((Reference) data.getParcelableExtra("data"));
                }
                break;
            case 13:
                if (resultCode == -1) {
                    presenter.setAirportTrip((Date) data.getSerializableExtra("date"),
                            data.getStringExtra("flight_number"),
                            (Address) data.getParcelableExtra("address"), data.getStringExtra("counterpartAirport"),
                            (AirportTripType) data.getSerializableExtra("airportTripType"));
                }
                break;
            case 14:
                if (resultCode == -1) {
                    presenter.addStopFromPlace((Place) data.getParcelableExtra("data"));
                }
                break;
            case 17:
                if (resultCode == -1) {
                    // A missing extra is read as 0.0.
                    presenter.applyLoyaltyAmount(data.getDoubleExtra("extra_loyalty_card_amount", 0.0));
                }
                break;
            default:
                // Unknown codes go to the superclass, which handles its own add-card results.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only a dialog under "dialog_" is checked, and only an AnimatedDialogFragment is
        // dismissed. Otherwise the presenter decides how cancelling goes, for example through the
        // revert-changes dialog.
        if (getChildFragmentManager().findFragmentByTag("dialog_") != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog_");
            if (fragment instanceof AnimatedDialogFragment) {
                ((AnimatedDialogFragment) fragment).dismissSelf();
            }
        } else {
            presenter.cancelBooking();
        }
        // Always true, so the activity never handles back itself while this fragment is shown,
        // even when a dialog fragment of another type was found.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers this fragment to take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.f_booking_confirm, group, false);
        initViews(view, bundle);
        // The wrapper reports taps outside the watched view (getWatchedView) to onOutsideTouch,
        // which closes an opened stop row.
        return OutsideTouchFrameLayout.wrap(view, this);
    }

    @Override
    public void onSuccess() {
        showChildDialog(SuccessDialog.newInstance(getString(R.string.added_card), getString(R.string.add_card_text),
                null));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The navigator and booking source must be ready before the confirm presenter is
        // initialised, and all of it before init(booking) starts pushing state back into this
        // view.
        mapPresenter.init(propertiesProvider, FormatterProvider.getInstance().getFormatter(), loginManager,
                appSettings);
        dataHolder.setServices(database, priceService);
        ConfirmBookingPresenter presenter = this.presenter;
        presenter.withNavigator(mapPresenter);
        presenter.bindBookingSource(dataHolder);
        presenter.initialize(creditCardPolicy, database, wsClient, sqDataSource, syncNotificator, propertiesProvider,
                loginManager, bookingDataSource, FormatterProvider.getInstance().getFormatter(), moneyBackService);
        BookingConfirmFragment fragment = this;
        // Map setup (padding, gestures, layout signal) runs whenever the map becomes ready,
        // independent of the presenter.
        mapWrapper.getMapReadyObservable().subscribe(map -> fragment.onMapReady(map));
        // The tracker listens to the presenter's event stream from here on, so it sees events
        // raised by init below.
        fareBinder.attach(this.presenter.observeEvents(), FormatterProvider.getInstance().getFormatter());
        Booking booking = this.booking = (Booking) getArguments().getParcelable("arg_booking");
        // The stop adapter needs the booking before the presenter's init sends stops to it.
        stopsAdapter.setBooking(booking);
        ResponseTimeRange responseTimeRange = (ResponseTimeRange) getArguments().getSerializable("arg_response_time");
        this.presenter.init(this.booking, responseTimeRange);
        screenTracker.init(wsClient, sqDataSource, propertiesProvider, loginManager);
        // Runs last, after init, so the presenter already has the booking when it decides whether
        // to open the payment method dialog.
        this.presenter.showPaymentMethod(getArguments().getBoolean("arg_open_mop"));
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // The close-dialog listener is a field of this instance and does not survive recreation.
        // Reattach it to a restored dialog found by the tag that showRevertChangesBookingDialog uses, or its
        // buttons would do nothing.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("close_editor_dialog");
        if (fragment != null) {
            ((CommunicationErrorDialog) fragment).setListener(closeDialogListener);
        }
    }

    @Override
    public void setStep(int count) {
        // The plural resource picks the wording by count, for example "1" and "3" can take
        // different forms; the count is also the format argument.
        passengersText.setText(getResources()
                .getQuantityString(R.plurals.passengers, count, Integer.valueOf(count)));
    }

    @Override
    public void setLoyaltyTotal(String amount) {
        loyaltyCardAmountText.setText(amount);
    }

    public void refreshStops() {
        // Closes whichever stop row is open, such as after a touch outside it.
        stopsAdapter.closeOpenItem();
    }

    @Override
    public void setFlightStatusVisible(boolean visible) {
        flightExtraStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRevertChangesBookingDialog(Booking booking) {
        // A booking with a remote id is titled with its number; one without is titled as a new
        // booking.
        String title = booking.getRemoteId() != null
                ? getString(R.string.booking_number, String.valueOf(booking.getRemoteId()))
                : getString(R.string.new_booking);
        showChildDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setTitle(title)
                .setMessage(getString(R.string.booking_editor_close_dialog_message))
                .addButton(new ButtonItem(getString(R.string.action_proceed), 0))
                .addButton(new ButtonItem(getString(R.string.action_do_not_proceed), 1))
                .setCloseButtonVisible(true), closeDialogListener),
                "close_editor_dialog");
    }

    @Override
    public void setCreditCardVisible(boolean visible) {
        creditCardProviderIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPickupAttachedToFlight(boolean visible) {
        // The two pickup time layouts are shown one at a time: flight-linked details or the
        // regular pickup time.
        flightInformationContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        regularPickupTimeContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setAdditionalInstructionsVisible(boolean visible) {
        addNoteContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoyaltyVisible(boolean visible) {
        fareAndLoyaltyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setServiceRecordVisible(boolean visible) {
        bookerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public MoneyBackService getMoneyBackService() {
        return moneyBackService;
    }

    @Override
    public void showError(BookingException e) {
        // A JudoException gets the literal title "judo"; any other error gets the new-booking
        // title. No listener is set, so closing the dialog only dismisses it.
        showChildDialog(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e)
                .setTitle(e instanceof JudoException ? "judo" : getString(R.string.new_booking)), null));
    }

    @Override
    public void showProgress() {
        // Puts the confirm button into its progress state; hideProgress returns it to state 0.
        confirmButton.setState(1);
    }

    @Override
    public void setEditable(boolean enabled) {
        // Enables or disables the editable rows together, while their visibility stays unchanged.
        passengerContainer.setEnabled(enabled);
        bookingServiceContainer.setEnabled(enabled);
        bookerContainer.setEnabled(enabled);
        methodOfPaymentContainer.setEnabled(enabled);
        regularPickupTimeContainer.setEnabled(enabled);
        stopsRecycler.setEnabled(enabled);
        addExtrasContainer.setEnabled(enabled);
        // The method of payment container is also toggled separately by setPrepaymentVisible.
        // Whichever call comes last wins.
        promoView.setEnabled(enabled);
    }

    @Override
    public void showLandingOptionVisible(boolean visible, String text) {
        // The text is set even when the label is hidden, so it is already in place when the label
        // is shown again.
        landingLabelText.setText(text);
        landingLabelText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCardPayment() {
        // Clears the payment row error without changing its link or normal state.
        methodOfPaymentFieldManager.setError(false);
    }

    @Override
    public void showReferenceError(Set<Reference> invalidReferences) {
        // Marks the given references in the list. An empty set marks none.
        referencesAdapter.setSelectedReferences(invalidReferences);
    }

    public void closeScreen() {
        // Same as cancel: the host activity closes the editor.
        cancel();
    }

    @Override
    public void onCancel() {
        // A cancelled card registration is shown as an error dialog with the card registration
        // error text.
        showError(new BookingException(getString(R.string.error_register_card)));
    }

    @Override
    public void openNotesEditor(String notes) {
        // Request code 2. The edited text returns under "data" and goes to updateInstructions.
        startActivityForResult(InputActivity.createIntent(getActivity(), getString(R.string.title_booking_notes), notes),
                2);
    }

    @Override
    public void setAutoConfirm(boolean visible) {
        promoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTermsVisible(boolean visible) {
        confirmationNoteText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showStopChange(Booking booking, BookingStop stop, int type) {
        // Same address screen as openStopEditor, but request code 14 makes the result a new stop
        // through addStopFromPlace.
        startActivityForResult(AddressActivity.createIntent(getActivity(), booking, stop, type, false), 14);
    }

    @Override
    public void setLoyaltyTotalVisible(boolean visible) {
        loyaltyCardFilledContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideRoutes() {
        // Shows the progress dialog; dismissDialog2 removes it.
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void setPickupTimeVisible(boolean shouldBeVisible) {
    }

    @Override
    public void performCall() {
        // Dials the operations number named in the more-vehicles note; the presenter reports a
        // failure to open the dialer.
        presenter.onCallResult(com.valmelia.booking.lib.utils.CollectionUtils.dial(getActivity(),
                getString(R.string.not_localize_phone_number_operations)));
    }

    @Override
    public void openSecurityAddCreditCardActivity() {
        // Opens the 3DS card registration screen that the superclass provides.
        open3dsRegistrationScreen();
    }

    /**
     * The services dialog calls this when it starts: the toolbar title is cleared while it is
     * shown.
     */
    @Override
    public void onConfirm() {
        presenter.clearTitle();
    }

    /**
     * The services dialog calls this when it stops: the booking title comes back.
     */
    @Override
    public void onCancel2() {
        presenter.refreshTitle();
    }
}
