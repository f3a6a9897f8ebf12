/*
 * Presenter for the screen of an already-created booking: it loads the booking from the local
 * database, pushes every section to a BookingDetailsView, and keeps the booking current through
 * several Rx streams. loadBooking stores the booking in the shared `booking` field, draws it, and
 * starts the database refresh stream, server update polling and route loading. refreshView
 * rebuilds the screen from that field and ends in refreshBookingState, which starts or stops
 * vehicle polling. The streams are linked by BehaviorSubjects: refreshSubject triggers a database
 * reload, pollIntervalSubject sets the vehicle poll period, and routeBookingSubject and
 * suggestedBookingSubject feed route and suggested-driver requests. init, withCallback and
 * withDetailsPresenter must run before loadBooking, because refreshView and the refresh stream use
 * their values without null checks; onPause stops network polling, onResume restarts it, and
 * onDestroy ends the rest.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.BookerConnectSettingType;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.EchoStatus;
import com.valmelia.booking.lib.model.EstimatedPickup;
import com.valmelia.booking.lib.model.MapPoint;
import com.valmelia.booking.lib.model.MeetingActionType;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.VehiclePosition;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.response.CancellationResultResponse;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.merge.AbstractMerger;
import com.valmelia.booking.lib.services.merge.MergeProcessor;
import com.valmelia.booking.lib.services.merge.MergerFactory;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.availability.BookingCallback;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeArgs;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.comparators.ReferenceTypeComparator;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import com.arellomobile.mvp.MvpPresenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * View commands go through getViewState(), which MvpPresenter supplies; every subscriber here
 * observes on the Android main thread before touching the view or the `booking` field.
 */
public class BookingCreatedPresenter extends MvpPresenter<BookingDetailsView> {

    /**
     * Tag for the AppLog calls in this class; onReadyToGo logs its database error under its own
     * tag.
     */
    private static final String TAG = "a2";

    private LoginManager loginManager;
    /**
     * Current booking, null until loadBooking delivers one; it is replaced by each emission of the
     * refresh stream. Methods that take a `booking` parameter shadow this field.
     */
    private Booking booking;
    /**
     * Database refresh stream started by startBookingRefresh; it survives onPause and is only
     * ended in onDestroy.
     */
    private Subscription refreshSubscription;
    private WsClient wsClient;
    private BookingDatabaseHelper databaseHelper;
    private Subscription vehicleInfoSubscription;
    private SyncProcessor syncProcessor;
    private BookingFormatter formatter;
    private BookingPropertiesProvider propertiesProvider;
    /**
     * Vehicle poll period in seconds; switchMap in startVehiclePolling restarts the interval timer
     * on every value, even a repeated one.
     */
    private BehaviorSubject<Long> pollIntervalSubject = BehaviorSubject.create();
    /**
     * Each onNext(null) asks the refresh stream to reload the booking. Being a BehaviorSubject, it
     * replays the last signal to a late subscriber, so the signal sent by onResume before
     * startBookingRefresh subscribes still causes one reload.
     */
    private BehaviorSubject<Void> refreshSubject = BehaviorSubject.create();
    private Subscription routeSubscription;
    private BookingCallback callback;
    /**
     * Set by updateCallDriver and read by onCallDriver to choose the number, so it reflects the
     * booking as of the last refreshView.
     */
    private boolean driverConnect;
    private Subscription updatesSubscription;
    private Subscription suggestedSubscription;
    private Subscription extrasSubscription;
    private AppConfig config;
    private MergeProcessor mergeProcessor;
    /**
     * Bookings to fetch a route for; updateTracking emits into it and startRouteLoading consumes
     * it, and the last value is replayed when route loading restarts after onPause.
     */
    private BehaviorSubject<Booking> routeBookingSubject = BehaviorSubject.create();
    private BookingDetailsPresenter detailsPresenter;
    /**
     * Only loadBooking emits here; observeBookingChanges redraws the map for each value.
     */
    private BehaviorSubject<Booking> bookingSubject = BehaviorSubject.create();
    /**
     * Latest booking for suggested-driver polling; combineLatest pairs it with every timer tick.
     */
    private BehaviorSubject<Booking> suggestedBookingSubject = BehaviorSubject.create();
    /**
     * For non-trackable statuses, true once the first unanimated draw and route request are done,
     * so later draws animate and skip the route request; reset whenever the status is trackable.
     */
    private boolean trackingShown = false;
    /**
     * Makes increaseBottomPaddings run at most once for this presenter, however often the ready
     * button is shown.
     */
    private boolean arrivalPending = true;

    /**
     * Two parts: a database stream of the extras decides section visibility and title, while the
     * booking's own extras are written out at once. The previous extras subscription is dropped
     * first so repeated refreshView calls do not stack subscribers.
     */
    private void updateExtras() {
        unsubscribeQuietly(extrasSubscription);
        extrasSubscription = databaseHelper.observeBookingExtras().map(com.valmelia.booking.lib.utils.CollectionUtils::isNotEmpty).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(hasExtras -> {
            getViewState().setBookingExtrasVisible(hasExtras);
            // With the feature off the section is hidden and the title is left unchanged.
            if (!config.isPassengersAndExtrasEnabled()) {
                getViewState().setPassengerAndExtrasSectionVisible(false);
            } else {
                // Non-courier bookings get a title chosen by whether extras exist and keep their
                // section visibility; courier bookings get the extras title and show the section
                // only when extras exist.
                if (!booking.getServiceRecord().isCourrier()) {
                    getViewState().showPassengersAndExtrasTitle(BookingFormatter.getString(hasExtras ? StringResources.passengers_and_extras : StringResources.passengers));
                } else {
                    getViewState().showPassengersAndExtrasTitle(BookingFormatter.getString(StringResources.title_booking_extras));
                    getViewState().setPassengerAndExtrasSectionVisible(hasExtras);
                }
            }
        });
        getViewState().setPassengersVisible(!booking.getServiceRecord().isCourrier());
        List<com.valmelia.booking.lib.model.BookingExtraValue> extras = booking.getBookingExtras();
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(extras)) {
            // Collections.sort reorders the booking's own list in place by the natural order of
            // its elements; the text is each element's toString, one per line.
            Collections.sort(extras);
            getViewState().showBookingExtras(StringUtils.join(extras, "\n"));
        } else {
            getViewState().showBookingExtras(BookingFormatter.getString(StringResources.no_extras));
        }
    }

    /**
     * When hidden, label text and colours are left as they were. When shown, BOOKED, ON_ROUTE and
     * ARRIVED have their own colours and every other status falls back to the BOOKED colours.
     */
    private void updateStatus(boolean visible) {
        getViewState().setBookingStatusVisible(visible);
        if (visible) {
            getViewState().showBookingStatus(booking.getStatusString());
            int bgColor;
            int textColor;
            switch (booking.getStatus()) {
                case BOOKED:
                    bgColor = R.color.color_booked_background;
                    textColor = R.color.color_booked_text;
                    break;
                case ON_ROUTE:
                    bgColor = R.color.color_on_route_background;
                    textColor = R.color.color_on_route_text;
                    break;
                case ARRIVED:
                    bgColor = R.color.color_arrived_background;
                    textColor = R.color.color_arrived_text;
                    break;

                default:
                    bgColor = R.color.color_booked_background;
                    textColor = R.color.color_booked_text;
                    break;
            }
            getViewState().setBookingStatusBackground(bgColor);
            getViewState().setBookingStatusTextColor(textColor);
        }
    }

    /**
     * Updates Call driver button
     */
    private boolean updateCallDriver() {
        // True only when the status allows calling the driver and the connect setting is DRIVER or
        // DRIVER_DC; otherwise the button reads as a call to the company.
        driverConnect = BookingStatus.callDriver(booking.getStatus())
                && (propertiesProvider.getDriverConnectStatus().equals(BookerConnectSettingType.DRIVER)
                || propertiesProvider.getDriverConnectStatus().equals(BookerConnectSettingType.DRIVER_DC));
        getViewState().showCallButtonText(driverConnect ? BookingFormatter.getString(StringResources.button_call_driver) : BookingFormatter.getString(StringResources.call_us));
        // Button shown only for active bookings that can reach either the driver or the company;
        // the result feeds the divider logic in refreshView.
        boolean enabled = BookingStatus.isActive(booking.getStatus()) && (driverConnect || propertiesProvider.isCallUsEnabled());
        getViewState().setCallButtonVisible(enabled);
        return enabled;
    }

    /**
     * The cancelled label is filled only when the status counts as cancelled; otherwise only its
     * visibility is changed.
     */
    private void updateCancelled() {
        boolean visible = BookingStatus.isCancelled(booking.getStatus());
        getViewState().setCancelledStatusVisible(visible);
        if (visible) {
            getViewState().showCancelledStatus(formatter.getStatusLabel(booking.getStatus()));
        }
    }

    /**
     * Rebuilds the whole screen from `booking`. When the rating screen is due, nothing else is
     * updated: the flag is saved and the rating screen opens once the save emits. Otherwise each
     * section is updated, then the dividers, then refreshBookingState starts or stops polling.
     */
    private void refreshView() {
        detailsPresenter.bind(booking, false);
        if (shouldShowRating()) {
            // Setting the flag before the save makes shouldShowRating false for every later
            // refresh, so the rating screen opens once.
            booking.setShowedRatingScreen(true);
            databaseHelper.updateBooking(booking).subscribe(o -> getViewState().openRatingScreen(booking.getRemoteId()));
            return;
        }
        updateArrivalFlags();
        updateTracking();
        updateDriverInfo();
        updatePrice();
        updateRating();
        updateCancelled();
        updateTotalPrice();
        updateExtras();
        updateBookingNumber();
        updateReferences();
        updateDriverAccepted();
        updateVoucher();
        // Cancel button only for BOOKED bookings in the driver-search workflow.
        boolean driverSearch = booking.getStatus() == BookingStatus.BOOKED && propertiesProvider.isDriverSearchWorkflowEnabled();
        getViewState().setCancelButtonVisible(driverSearch);
        boolean driverAssigned = updateCallDriver();
        boolean trackingLinkVisible = BookingStatus.isShareTrackingShown(booking.getStatus()) && StringUtils.isNotEmpty(booking.getTrackingLink()) && config.isShareTrackingLinkEnabled();
        // Status label shows for ON_ROUTE and ARRIVED, for BOOKED without driver search, and for
        // BOOKED with driver search once the echo status is ACCEPTED. Example: BOOKED, search on,
        // not accepted gives a hidden label and a visible cancel button with its divider.
        boolean statusVisible = booking.getStatus() == BookingStatus.ON_ROUTE ||
                (booking.getStatus() == BookingStatus.BOOKED && !propertiesProvider.isDriverSearchWorkflowEnabled()) ||
                (booking.getStatus() == BookingStatus.BOOKED && propertiesProvider.isDriverSearchWorkflowEnabled() && EchoStatus.ACCEPTED == booking.getEchoStatus()) ||
                booking.getStatus() == BookingStatus.ARRIVED;
        updateShareTracking(trackingLinkVisible);
        updateStatus(statusVisible);
        // Dividers depend on whether the status label above them is hidden; the share-tracking
        // divider also shows whenever the call button is visible.
        getViewState().setCancelButtonDividerVisible(driverSearch && !statusVisible);
        getViewState().setCallButtonDividerVisible(driverAssigned && !statusVisible);
        getViewState().setShareTrackingDividerVisible(trackingLinkVisible && (driverAssigned || !statusVisible));
        getViewState().hideProgress();
        // Back navigation is hidden only while a driver-search booking is BOOKED and not yet
        // accepted.
        getViewState().setToolbarNavigationVisible(!propertiesProvider.isDriverSearchWorkflowEnabled() ||
                booking.getStatus() != BookingStatus.BOOKED ||
                EchoStatus.ACCEPTED == booking.getEchoStatus());
        refreshBookingState();
    }

    /**
     * Three cases in order: an active booking with a partner shows the partner text first; a
     * BOOKED booking not yet accepted shows a searching or waiting text; anything else shows the
     * driver name, vehicle and registration. Vehicle and registration stay empty in the first two
     * cases.
     */
    private void updateDriverInfo() {
        String driverName;
        String vehicleDescription = "";
        String regNumber = "";
        boolean driverVisible = true;
        boolean searchingForDriver = false;
        if (BookingStatus.isActive(booking.getStatus())
                && booking.hasPartner()) {
            driverName = BookingFormatter.getString(StringResources.partner_assigned);
        } else if (BookingStatus.BOOKED.equals(booking.getStatus()) && EchoStatus.ACCEPTED != booking.getEchoStatus()) {
            // Driver search shows its own text and progress indicator; otherwise the text depends
            // on whether the booking is ASAP.
            if (propertiesProvider.isDriverSearchWorkflowEnabled()) {
                driverName = BookingFormatter.getString(StringResources.searching_for_a_driver);
                searchingForDriver = true;
            } else {
                if (booking.isAsap()) {
                    driverName = BookingFormatter.getString(StringResources.allocating_your_driver);
                } else {
                    driverName = BookingFormatter.getString(StringResources.driver_not_assigned_yet);
                }
                // The name row is hidden when the chosen text is blank; in the other branches it
                // stays visible.
                driverVisible = StringUtils.isNotBlank(driverName);
            }
        } else {
            // Whether real driver details are shown depends on the service's hideDriverInfo
            // setting, passed inverted.
            driverName = booking.getDriverName(!booking.getServiceRecord().isHideDriverInfo());
            vehicleDescription = booking.getBokingDetailsVehicleDescription();
            regNumber = booking.getVehicleRegNumber();
        }
        getViewState().showVehicleName(vehicleDescription);
        getViewState().showVehicleRegNumber(regNumber);
        getViewState().setDriverNameVisible(driverVisible);
        getViewState().showDriverName(driverName);
        getViewState().showDriverSearchProgress(searchingForDriver);
    }

    /**
     * A null estimate text hides the driver information card; any text shows it.
     */
    private void showSuggestedDriver(String eta) {
        if (eta != null) {
            getViewState().setDriverInformationCardVisible(true);
            getViewState().setDriverInformationCardMessage(eta);
        } else {
            getViewState().setDriverInformationCardVisible(false);
        }
    }

    /**
     * Final price shows only for bookings that are no longer active, have a pricing result and are
     * not DO_NOT_SHOW. The text is the amount with promo followed by a visibility label, where a
     * null booking type falls back to the provider default through resolveVisibility.
     */
    private void updatePrice() {
        boolean visible = !BookingStatus.isActive(booking.getStatus()) && booking.hasPricingResult() &&
                booking.getPriceVisibleType() != PriceVisibleType.DO_NOT_SHOW;
        getViewState().setFinalPriceVisible(visible);
        if (visible) {
            String priceText = formatter.formatPriceAmount(booking.getPriceWithPromo()) +
                    formatter.getPriceVisibilityLabel(resolveVisibility(booking.getPriceVisibleType()));
            getViewState().showFinalPrice(priceText);
            // A positive loyalty amount adds a second price line formatted with the negated
            // amount, for example 5.0 is passed as -5.0.
            if (booking.getLoyaltyCardAmount() > 0d) {
                getViewState().setFinalPriceWithoutDiscountVisible(true);
                getViewState().setFinalPriceWithoutDiscount(formatter.formatPriceWithDiscount(booking, booking.getStatus(), -booking.getLoyaltyCardAmount()));
            } else {
                getViewState().setFinalPriceWithoutDiscountVisible(false);
            }
        }
    }


    /**
     * Acts only when suggested-driver info is off; then the card shows exactly when a
     * driver-search booking is accepted. When it is on, the suggested polling owns the card.
     */
    private void updateDriverAccepted() {
        boolean needToHideSuggested = !booking.isSuggestedDriverEnabled();
        if (needToHideSuggested) {
            getViewState().setDriverInformationCardVisible(EchoStatus.ACCEPTED == booking.getEchoStatus()
                    && propertiesProvider.isDriverSearchWorkflowEnabled());
        }
    }

    /**
     * Trackable statuses redraw without animation and request a route on every refresh. Other
     * statuses do that only the first time, then redraw with animation and no route request.
     */
    private void updateTracking() {
        if (BookingStatus.isTrackable(booking.getStatus())) {
            showBookingOnMap(booking, false);
            emitBooking(booking);
            trackingShown = false;
        } else {
            if (!trackingShown) {
                showBookingOnMap(booking, false);
                emitBooking(booking);
                trackingShown = true;
            } else {
                showBookingOnMap(booking, true);
            }
        }
    }

    /**
     * Shows total price for an active booking
     */
    private void updateTotalPrice() {
        // Needs an active booking, so it never shows together with the final price from
        // updatePrice, which needs an inactive one.
        boolean visible = BookingStatus.isActive(booking.getStatus()) && booking.hasPricingResult() && config.isMopEnabled()
                && booking.getPriceVisibleType() != PriceVisibleType.DO_NOT_SHOW;
        getViewState().setPriceLabelVisible(visible);
        if (visible) {
            // Formatting goes through the shared FormatterProvider formatter, not the injected
            // one.
            String formattedPrice = FormatterProvider.getInstance().getFormatter().formatPrice(booking, null);
            String totalPrice = BookingFormatter.getFormattedString(StringResources.total_price, formattedPrice);
            getViewState().showPriceLabel(totalPrice);
        }
    }

    private void updateVoucher() {
        // The add-promo control is always hidden here; a valid voucher is shown, otherwise the
        // promo section is hidden, and with a voucher the section's visibility is not touched.
        getViewState().setAddPromoVisible(false);
        if (booking.hasValidVoucher()) {
            getViewState().showPromo(booking.getVoucher());
        } else {
            getViewState().setPromoSectionVisible(false);
        }
    }

    /**
     * Rate button and rating display are exclusive: both need rating enabled and a rateable
     * booking, and they differ only on whether answers exist.
     */
    private void updateRating() {
        boolean hasRateButton = propertiesProvider.isDriverRatingEnabled() && booking.isRateable() && !booking.hasRatingAnswers();
        boolean rated = propertiesProvider.isDriverRatingEnabled() && booking.isRateable() && booking.hasRatingAnswers();
        getViewState().setRateButtonVisible(hasRateButton);
        getViewState().setRatingVisible(rated);
        if (rated) {
            getViewState().showRating(booking.getAverageRating(), booking.getRatingComment());
        }
    }

    private void updateReferences() {
        // References show only for business-profile users with at least one filled reference; the
        // list is sorted in place with ReferenceTypeComparator.
        if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(booking.getFilledReferences())
                && loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            List sortedReferences = booking.getFilledReferences();
            Collections.sort(sortedReferences, new ReferenceTypeComparator());
            getViewState().showBookingReferences(sortedReferences);
            getViewState().setReferencesContainerVisible(true);
        } else {
            getViewState().setReferencesContainerVisible(false);
        }
    }

    private void updateShareTracking(boolean visible) {
        getViewState().setShareTrackingLinkVisible(visible);
    }

    private void updateBookingNumber() {
        // Toolbar title is the remote id inserted into the booking_number format.
        String numberText = BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId()));
        getViewState().setToolbarText(numberText);
    }

    /**
     * Writes the booking through a Booking merger in server-only mode and returns the same
     * instance. An SQLException becomes an error emission, so handleCancelResult's error handler
     * shows it.
     */
    private Observable<? extends Booking> saveBookingLocal(Booking booking) {
        try {
            AbstractMerger merger = MergerFactory.getInstance().createMerger(Booking.class);
            merger.init(null, databaseHelper);
            merger.processServerOnly(CollectionUtils.toList(booking));
            return Observable.just(booking);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    private void showRoute(List<RoutePointRecord> route) {
        List<BookingStop> stops = booking.getStops();
        List<LatLng> markersPositions = new ArrayList<>(stops.size());
        List<LatLng> routePositions = new ArrayList<>(stops.size());
        // Route points keep their order, which is the order of the polyline.
        for (RoutePointRecord point : route) {
            routePositions.add(new LatLng(point.lat, point.lng));
        }

        getViewState().showBookingRoute(markersPositions, routePositions);
    }

    /**
     * Copies only the status and pricing result from the server's copy onto the local booking,
     * mutating and returning it.
     */
    private Booking applyCancelResponse(CancellationResultResponse result, Booking booking) {
        booking.setStatus(result.getBooking().getStatus());

        booking.setPricingResult(result.getBooking().getPricingResult());
        return booking;
    }

    /**
     * The map is cleared first so markers from the previous state do not remain under the new
     * ones.
     */
    private void showBookingOnMap(Booking booking, boolean animate) {
        getViewState().clearMap();
        updateMap(booking, animate);
    }

    /**
     * Dialog only for CANCELLED in the driver-search workflow; called with the server status from
     * vehicle polling and with the local status from refreshBookingState.
     */
    private void showNoDriversDialog(BookingStatus status) {
        if (BookingStatus.CANCELLED.equals(status)
                && propertiesProvider.isDriverSearchWorkflowEnabled()) {
            getViewState().showNoDriversDialog(
                    BookingFormatter.getString(StringResources.no_available_drivers_title),
                    BookingFormatter.getString(StringResources.no_drivers_available_message),
                    booking.getRemoteId());
        }
    }

    /**
     * Starts only when no live subscription exists. combineLatest emits nothing until
     * suggestedBookingSubject has a booking, then on every tick (the first at time 0, then each
     * configured period in seconds) and on every new booking. Bookings outside the suggestion
     * rules hide the card and send no request.
     */
    private void startSuggestedPolling() {
        if (suggestedSubscription == null || suggestedSubscription.isUnsubscribed()) {

            suggestedSubscription = Observable.combineLatest(Observable.interval(0, propertiesProvider.getSuggestedRequestPeriod(), TimeUnit.SECONDS), suggestedBookingSubject, (tick, booking) -> booking)
                    .flatMap(booking -> {
                        if (isSuggestionDue(booking)) {
                            return wsClient.getSuggestedInfo(booking.getRemoteId());
                        } else {
                            hideSuggestedInfo();
                            return Observable.empty();
                        }
                    })
                    .map(suggestedInfo -> getSuggestedDriverText(suggestedInfo.getFirst()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(eta -> {

                        if (eta != null) {
                            showSuggestedDriver(eta);
                        } else {
                            hideSuggestedInfo();
                        }

                    }, e -> {
                        // An error ends this subscription, so the next startSuggestedPolling call
                        // from the refresh stream starts a new one.
                        AppLog.logException(TAG, e);
                    });
        }
    }

    /**
     * Starts only when not already live. Each refreshSubject signal, skipped while no booking is
     * loaded, observes the database row for the current remote id. A null row sends the user to
     * the pickup screen; a row replaces `booking`, switches suggested polling, is delivered to the
     * callback and redrawn. An error also opens the pickup screen and ends the stream.
     */
    private void startBookingRefresh() {
        if (refreshSubscription == null || refreshSubscription.isUnsubscribed()) {
            refreshSubscription = refreshSubject
                    .filter(aVoid -> booking != null)
                    .flatMap(aVoid -> databaseHelper.observeBooking(booking.getRemoteId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(booking -> {
                                if (booking == null) {
                                    AppLog.logInfo(TAG, "ECHO-17029");
                                    getViewState().openPickupScreen();
                                } else {
                                    this.booking = booking;
                                    if (booking.isSuggestedDriverEnabled()) {
                                        startSuggestedPolling();
                                        // BehaviorSubject keeps this value, so the polling stream
                                        // sees it whether it subscribed before or after.
                                        suggestedBookingSubject.onNext(booking);
                                    } else {
                                        unsubscribeQuietly(suggestedSubscription);
                                        hideSuggestedInfo();
                                    }
                                    callback.deliver(booking);
                                    refreshView();
                                }
                            }
                            , e -> {
                                AppLog.logException(TAG, e);
                                getViewState().openPickupScreen();
                            }
                    );
        }
    }

    /**
     * Rating screen is due once per booking: the saved flag is unset, rating is enabled, the
     * booking is rateable and has no answers.
     */
    private boolean shouldShowRating() {
        return !booking.isShowedRatingScreen() &&
                propertiesProvider.isDriverRatingEnabled() &&
                booking.isRateable() &&
                !booking.hasRatingAnswers();
    }

    /**
     * Ready button shows for BOOKED bookings with an ARRIVAL meeting action when the feature is
     * on; its enabled and checked states are set even while hidden.
     */
    private void updateArrivalFlags() {
        boolean showArrival = config.isBookingReadyEnabled() &&
                booking.getStatus() == BookingStatus.BOOKED &&
                booking.getMeetingActionType() == MeetingActionType.ARRIVAL;
        getViewState().setReadyVisible(showArrival);
        getViewState().setReadyEnabled(booking.isEgatePassed());
        getViewState().setReady(booking.isCheckedIn());
        if (showArrival && arrivalPending) {
            arrivalPending = false;
            getViewState().increaseBottomPaddings();
        }
    }

    /**
     * Starts only when not live; the display-route flag is checked for each booking at emission
     * time. A failure logs and ends the stream, and the next onResume or loadBooking restarts it
     * with the replayed last booking.
     */
    private void startRouteLoading() {
        if (routeSubscription == null || routeSubscription.isUnsubscribed()) {
            routeSubscription = routeBookingSubject
                    .filter(booking -> propertiesProvider.isDisplayRoute())
                    .flatMap(booking -> wsClient.getBookingRoute(booking.getRemoteId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showRoute, e -> {
                        AppLog.logError(TAG, "Route load failed", e);
                    });
        }
    }

    /**
     * Applies the server result and saves it off the main thread, then on the main thread
     * CANCELLED closes the screen, and COA opens rating when enabled or closes otherwise. Any
     * other status does nothing. A failure in either step shows an error titled with the booking
     * number.
     */
    private void handleCancelResult(CancellationResultResponse result) {
        Observable.fromCallable(() -> applyCancelResponse(
                result,
                booking
        ))
                .subscribeOn(Schedulers.io())
                .flatMap(this::saveBookingLocal)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        booking -> {
                            switch (booking.getStatus()) {
                                case CANCELLED:
                                    getViewState().finishActivity();
                                    break;
                                case COA:
                                    if (propertiesProvider.isDriverRatingEnabled()) {
                                        getViewState().openRatingScreen(booking.getRemoteId());
                                    } else {
                                        getViewState().finishActivity();
                                    }
                                    break;
                            }
                        },
                        e -> getViewState().showModalError(
                                new BookingException(e),
                                BookingFormatter.getFormattedString(StringResources.booking_number,
                                        String.valueOf(this.booking.getRemoteId()))
                        )
                );
    }

    /**
     * Starts only when not live, using the timestamp and id of the booking passed in. Null results
     * are dropped; each local observation merges the fetched copy over that booking, giving the
     * merge result or 0 on SQLException, and every emission triggers a refresh.
     */
    private void startBookingUpdates(Booking booking) {
        if (updatesSubscription == null || updatesSubscription.isUnsubscribed()) {
            updatesSubscription = wsClient.getBookingUpdate(booking.getLastUpdateTimestamp(), booking.getRemoteId())
                    .map(WsResponse::getFirst)
                    .filter(Objects::nonNull)
                    .flatMap(fetched -> databaseHelper.observeBooking(booking.getRemoteId())
                            .map(localBooking -> {
                                try {
                                    // The fetched copy takes the local account id before the
                                    // merge.
                                    fetched.setAccountId(booking.getAccountId());
                                    return mergeProcessor.merge(Booking.class, CollectionsKt.listOf(booking), CollectionsKt.listOf(fetched));
                                } catch (SQLException e) {
                                    return 0;
                                }
                            })
                    )
                    .repeatWhen(observable -> observable.delay(30, TimeUnit.SECONDS))
                    .retryWhen(observable -> observable.delay(30, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> refreshSubject.onNext(null), e -> {
                        AppLog.logException(TAG, e);
                    });
        }
    }

    private void hideSuggestedInfo() {
        getViewState().setDriverInformationCardVisible(false);
    }

    /**
     * Starts only when not live. Each poll period value restarts an interval whose first tick
     * comes after one period; each tick requests vehicle info, asking for the route only when
     * routes are displayed and the status is trackable. On resubscription the subject replays the
     * last period, restarting the timer.
     */
    private void startVehiclePolling() {
        if (vehicleInfoSubscription == null || vehicleInfoSubscription.isUnsubscribed()) {
            vehicleInfoSubscription = pollIntervalSubject
                    .switchMap(aLong -> Observable.interval(aLong, TimeUnit.SECONDS))
                    .flatMap(aLong -> wsClient.getVehicleInfo(booking.getRemoteId(),
                            propertiesProvider.isDisplayRoute() && BookingStatus.isTrackable(booking.getStatus())))
                    .subscribeOn(Schedulers.io())
                    .retryWhen(observable -> observable.flatMap(e -> {
                        // Network errors resubscribe when the flatMapBooleanEvents transformer
                        // emits; any other error resubscribes at once.
                        if (e instanceof CommunicationException && ((CommunicationException) e).isNetworkError()) {
                            return Observable.just(null).compose(ViewRxTransformers.flatMapBooleanEvents());
                        } else {
                            return Observable.just(null);
                        }
                    }), Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bookingVehicleInfoResponse -> {
                                // ETA is updated in memory only. A status or echo-status change is
                                // saved, ensures update polling runs and requests a refresh; then
                                // every tick updates the vehicle position and redraws the map
                                // without animation.
                                boolean needToUpdate = false;

                                if (bookingVehicleInfoResponse.getEta() != null) {
                                    booking.setEta(bookingVehicleInfoResponse.getEta().intValue());
                                }

                                BookingStatus newStatus = bookingVehicleInfoResponse.getStatus();
                                EchoStatus newEchoStatus = bookingVehicleInfoResponse.getEchoStatus();

                                if (!booking.getStatus().equals(newStatus)) {
                                    booking.setStatus(newStatus);
                                    needToUpdate = true;
                                }
                                if (booking.getEchoStatus() != newEchoStatus) {
                                    booking.setEchoStatus(newEchoStatus);
                                    needToUpdate = true;
                                }
                                if (needToUpdate) {
                                    try {
                                        databaseHelper.saveBooking(booking);
                                    } catch (SQLException e) {
                                        AppLog.logError(TAG, e.getLocalizedMessage(), e);
                                    }
                                    // startBookingUpdates does nothing when its stream is already
                                    // live.
                                    startBookingUpdates(booking);
                                    refreshSubject.onNext(null);
                                }

                                VehiclePosition position = bookingVehicleInfoResponse.getVehiclePosition();
                                if (position != null) {
                                    booking.setMapPoint(new MapPoint(position.getLatitude(), position.getLongitude(), bookingVehicleInfoResponse.getHeading()));
                                }
                                showBookingOnMap(booking, false);

                                if (com.valmelia.booking.lib.utils.CollectionUtils.isNotEmpty(bookingVehicleInfoResponse.getBookingRoute())) {
                                    showRoute(bookingVehicleInfoResponse.getBookingRoute());
                                }
                                // Uses the status reported by the server, so the dialog can show
                                // before the database refresh arrives.
                                showNoDriversDialog(bookingVehicleInfoResponse.getStatus());
                            }, e -> {
                        AppLog.logError(TAG, "getVehicleInfo failed", e);
                    }
                    );
        }
    }

    /**
     * The booking's own type wins; only null falls back to the provider setting.
     */
    private PriceVisibleType resolveVisibility(PriceVisibleType visibleType) {
        if (visibleType != null) {
            return visibleType;
        }
        return propertiesProvider.getPriceVisibleType();
    }

    private void emitBooking(Booking booking) {
        routeBookingSubject.onNext(booking);
    }

    /**
     * Takes one response. A cancelled result logs analytics, using the booking before the result
     * is applied, and then handles it; otherwise the server message shows in a dialog titled with
     * the booking number.
     */
    private void cancelBooking() {
        wsClient.cancelBooking(booking)
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result.isCancelled()) {
                                logEvent("CancelBooking", null);
                                handleCancelResult(result);
                            } else {
                                getViewState().showCancelDialog(BookingFormatter.getFormattedString
                                                (StringResources.booking_number, String.valueOf(booking.getRemoteId())),
                                        result.getMessage());
                            }

                        },
                        e -> getViewState().showModalError(
                                new BookingException(e),
                                BookingFormatter.getFormattedString(StringResources.booking_number,
                                        String.valueOf(this.booking.getRemoteId()))
                        )
                );
    }

    /**
     * Pick-up time plus the configured after-pick-up warning time.
     */
    private long getAfterPickupWarningMillis(Booking booking) {
        // Example: a pick-up at 12:00 with a warning time of 15 gives the millis of 12:15.
        return booking.getBookingDate().getTimeMillis() + TimeUnit.MINUTES.toMillis(propertiesProvider.afterPUWarningTime());
    }

    /**
     * Builds analytics parameters from the current booking. It reads the first and last stop, so
     * the booking must have at least one stop or get(0) throws.
     */
    private void logEvent(String eventName, String option) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.putString("service", StringUtils.defaultString(booking.getServiceName()));
        builder.putLong("response_time", booking.getResponseTime());
        builder.putLong("response_time_lower", booking.getResponseTimeLower());
        builder.putLong("job_id", booking.getRemoteId());
        builder.putInt("count_of_stops", booking.getStops().size());
        // A null extras list counts as 0.
        builder.putInt("count_of_extras", booking.getBookingExtras() != null ? booking.getBookingExtras().size() : 0);
        builder.putInt("count_of_pax", booking.getNotZeroPassengerCount());
        builder.putString("mop", formatter.getPaymentTypeName(booking.getMethodOfPayment()));
        builder.putString("value", formatter.formatPrice(booking, null));
        builder.putString("first_stop", StringUtils.defaultString(booking.getStops().get(0).getAddress()));
        builder.putString("last_stop", StringUtils.defaultString(booking.getStops().get(booking.getStops().size() - 1).getAddress()));
        builder.putStringIfNotEmpty("option", option);
        AnalyticsLogger.logEvent(eventName, builder.getParams());
    }

    /**
     * Null and already-ended subscriptions are ignored.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Divides by 60 and rounds a positive remainder up. Examples: 125 gives "3", 120 gives "2",
     * -30 gives "0" because the remainder is negative, and -90 gives -1, shown as "?".
     */
    private String formatEtaMinutes(int eta) {
        int remMinutes = eta / 60;
        if (eta % 60 > 0) {
            remMinutes++;
        }
        return remMinutes >= 0 ? String.valueOf(remMinutes) : "?";
    }

    /**
     * Returns driver suggest string, or null when there is no estimate.
     * Driver nearby - until the warning time before pickup, or while the delay is under the late threshold
     * Driver late x minutes - if the estimate is at least the late threshold after pickup
     */
    private String getSuggestedDriverText(EstimatedPickup estimatedPickup) {
        // Pick-up time is converted to the booking zone; the delay is the whole minutes from
        // pick-up to the estimate. Before the warning time ahead of pick-up the text is always
        // "nearby"; after it, a delay at or above the late threshold gives the late text. Example:
        // threshold 5, pick-up 12:00, estimate 12:07 gives late by 7; estimate 12:03 gives nearby.
        if (estimatedPickup != null && estimatedPickup.getEstimatedPickupDate() != null) {
            long pickupTime = BookingFormatter.toBookingZone(booking.getBookingDate().getDate()).getTime();
            Long eta = null;
            Date estimatedPickupDate = estimatedPickup.getEstimatedPickupDate();
            if (estimatedPickupDate != null) {
                long estimated = estimatedPickupDate.getTime();
                eta = TimeUnit.MILLISECONDS.toMinutes(estimated - pickupTime);
            }
            if (new Date().getTime() <= pickupTime - TimeUnit.MINUTES.toMillis(propertiesProvider.beforePUWarningTime())) {
                return BookingFormatter.getString(StringResources.driver_nearby);
            }

            if (eta != null && eta >= propertiesProvider.driverLateThreshold()) {
                long wait = TimeUnit.MILLISECONDS.toMinutes(estimatedPickupDate.getTime() - pickupTime);
                return BookingFormatter.getFormattedString(StringResources.driver_late, wait);
            } else {
                return BookingFormatter.getString(StringResources.driver_nearby);
            }
        }
        return null;
    }

    /**
     * Suggestions are requested only for BOOKED bookings with the feature on and inside the time
     * window.
     */
    private boolean isSuggestionDue(Booking booking) {
        return booking.isSuggestedDriverEnabled() && BookingStatus.BOOKED.equals(booking.getStatus()) &&
                isWithinSuggestWindow(booking);
    }

    /**
     * Active bookings get update polling. Bookings in an active stage, or BOOKED in driver search,
     * get vehicle polling with the configured period while ON_ROUTE and 10 s otherwise; the timer
     * restarts on each call. Any other status stops vehicle polling and may show the no-drivers
     * dialog.
     */
    private void refreshBookingState() {
        if (BookingStatus.isActive(booking.getStatus())) {
            startBookingUpdates(booking);
        }
        if (BookingStatus.isInActiveStage(booking.getStatus())
                || (booking.getStatus() == BookingStatus.BOOKED && propertiesProvider.isDriverSearchWorkflowEnabled())) {
            startVehiclePolling();
            long interval = booking.getStatus() == BookingStatus.ON_ROUTE ? propertiesProvider.getVehicleInfoInterval() : 10;
            pollIntervalSubject.onNext(interval);
        } else {
            unsubscribeQuietly(vehicleInfoSubscription);
            showNoDriversDialog(booking.getStatus());
        }

    }

    /**
     * With a status and a pick-up stop: ON_ROUTE shows a pin with the pick-up ETA and no
     * destinations, ARRIVED shows the pin and the pick-up, IN_PROGRESS shows the pin when known
     * and the next stop, and other statuses show all stops and clear the driver marker. Without
     * either, all stops are shown.
     */
    private void updateMap(Booking booking, boolean animate) {

        List<LatLng> destinations = new ArrayList<>(booking.getStops().size());
        BookingStop previousStop = booking.getPickupStop();
        if (booking.getStatus() != null && previousStop != null) {
            switch (booking.getStatus()) {
                default:
                    for (BookingStop stop : booking.getStops()) {
                        destinations.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
                    }
                    getViewState().clearDriverMarker();
                    break;
                case ON_ROUTE: {
                    String eta = formatEtaMinutes(previousStop.getEta());
                    getViewState().showPinWithEta(eta, booking.getMapPoint(), previousStop.getLatitude(), previousStop.getLongitude());
                    break;
                }

                case ARRIVED: {
                    getViewState().showPinWithoutEta(booking.getMapPoint());
                    destinations.add(new LatLng(previousStop.getLatitude(), previousStop.getLongitude()));
                    break;
                }
                case IN_PROGRESS: {
                    Address nextStop = booking.getNextStop();
                    if (booking.getMapPoint() != null) {
                        getViewState().showPinWithoutEta(booking.getMapPoint());
                    }
                    if (nextStop != null) {
                        destinations.add(new LatLng(nextStop.getLatitude(), nextStop.getLongitude()));
                    }
                    break;
                }
            }
        } else {
            for (BookingStop stop : booking.getStops()) {
                destinations.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
            }
        }

        getViewState().showStopsOnMap(destinations, animate);

    }

    /**
     * Cash receipts need a COMPLETED booking, credit receipts any inactive one, each with its own
     * setting; other payment methods get false.
     */
    private boolean isReceiptEmailAvailable(Booking booking) {
        switch (booking.getMethodOfPayment()) {
            case CASH:
                return booking.getStatus() == BookingStatus.COMPLETED && propertiesProvider.isCashReceiptEmailSendEnabled();
            case CREDIT:
                return !BookingStatus.isActive(booking.getStatus()) && propertiesProvider.isInvoiceReceiptEmailSendEnabled();
            default:
                return false;
        }
    }

    /**
     * Inclusive window from the request duration before pick-up to the warning time after it.
     * Example: pick-up 12:00, request duration 30, warning 15 gives 11:30 to 12:15.
     */
    private boolean isWithinSuggestWindow(Booking booking) {
        long start = booking.getBookingDate().getTimeMillis() - TimeUnit.MINUTES.toMillis(propertiesProvider.beforePURequestDuration());
        long end = getAfterPickupWarningMillis(booking);
        long now = new Date().getTime();
        return now >= start && now <= end;
    }

    /**
     * Must run before any other call; the MergeProcessor is built over the same database helper
     * used everywhere else here.
     */
    public void init(LoginManager loginManager,
                     WsClient wsClient, BookingDatabaseHelper databaseHelper,
                     SyncProcessor syncProcessor, BookingPropertiesProvider propertiesProvider,
                     BookingFormatter formatter,
                     AppConfig config) {
        this.loginManager = loginManager;
        this.wsClient = wsClient;
        this.databaseHelper = databaseHelper;
        this.syncProcessor = syncProcessor;
        this.propertiesProvider = propertiesProvider;
        this.formatter = formatter;
        this.config = config;
        this.mergeProcessor = new MergeProcessor(databaseHelper);
    }

    public void observeBookingChanges() {
        // The subject replays its latest booking, so calling this after loadBooking still draws
        // it, animated.
        bookingSubject.subscribe(booking -> showBookingOnMap(booking, true));
    }

    public BookingCreatedPresenter withDetailsPresenter(BookingDetailsPresenter presenter) {
        detailsPresenter = presenter;
        return this;
    }

    public BookingCreatedPresenter withCallback(BookingCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * Call this when user taps on Call driver.
     *
     * @see #onCallResult(boolean)
     */
    public void onCallDriver() {
        String phone;
        // DRIVER uses the driver's phone and DRIVER_DC the connect phone, but only while
        // driverConnect is true; otherwise, and for other settings, the company phone is used.
        switch (propertiesProvider.getDriverConnectStatus()) {
            case DRIVER:
                phone = driverConnect ? booking.getDriverPhone() : propertiesProvider.getCompanyPhone();
                break;
            case DRIVER_DC:
                phone = driverConnect ? propertiesProvider.getDriverConnectPhone() : propertiesProvider.getCompanyPhone();
                break;
            default:
                phone = propertiesProvider.getCompanyPhone();
                break;
        }
        getViewState().callNumber(phone);
    }


    /**
     * <p>Call this each time when the screen is appearing.</p>
     */
    public void onResume() {
        // The refresh signal goes first; before a booking is loaded only that signal is recorded,
        // and polling and route loading stopped by onPause restart only once a booking exists.
        requestRefresh();

        if (booking != null) {
            refreshBookingState();
            startRouteLoading();
        }
    }

    public void onSendReceipt() {
        logEvent("booking_operations_option_selected", "send_receipt");
        // Passes the signed-in user's email as the default recipient.
        getViewState().openSendReceiptScreen(loginManager.getCurrentUser().getEmail(), booking.getRemoteId(), booking.isCash());
    }

    public void onEditBooking() {
        try {
            // Analytics are logged only when editBooking succeeds; a ValidationException shows an
            // error titled with the booking number.
            getViewState().openBookingEditor(BookingBusinessLogic.editBooking(loginManager.getCurrentUser(), booking, databaseHelper));
            logEvent("booking_operations_option_selected", "edit");
        } catch (ValidationException e) {
            getViewState().showModalError(e, BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onEditBookingDialog() {
        try {
            // Same checks as onEditBooking, but opens the editor variant with method of payment.
            getViewState().openBookingEditorWithMop(BookingBusinessLogic.editBooking(loginManager.getCurrentUser(), booking, databaseHelper));
            logEvent("booking_operations_option_selected", "edit");
        } catch (ValidationException e) {
            getViewState().showModalError(e, BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onRepeatBooking() {
        try {
            // Repeat and return follow the same pattern: business logic builds the new booking,
            // failure shows a titled error, analytics only on success.
            getViewState().repeatBooking(BookingBusinessLogic.repeatBooking(loginManager.getCurrentUser(), booking, databaseHelper));
            logEvent("booking_operations_option_selected", "repeat");
        } catch (ValidationException e) {
            getViewState().showModalError(e, BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId())));
        }
    }

    public void onReturnBooking() {
        try {
            getViewState().returnBooking(BookingBusinessLogic.returnBooking(loginManager.getCurrentUser(), booking, databaseHelper));
            logEvent("booking_operations_option_selected", "return");
        } catch (ValidationException e) {
            getViewState().showModalError(e, BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId())));
        }
    }

    /**
     * Call this to notify us about result of call.
     *
     * @param called true if call initialized by system, false otherwise.
     * @see #onCallDriver()
     */
    public void onCallResult(boolean called) {
        // Only a failed call shows an error; a successful one does nothing.
        if (!called) {
            getViewState().showModalError(new BookingException(BookingFormatter.getString(StringResources.error_on_call)),
                    BookingFormatter.getString(StringResources.alert_error_title));
        }
    }

    /**
     * Call this when user taps on cancel booking
     *
     * @see #onCancelValidated()
     * @see #onForceCancel()
     */
    public void onCancelClicked() {
        try {
            // Analytics are logged only after validation passes; a failure shows the error instead
            // of the confirmation dialog.
            BookingBusinessLogic.validateBookingChangesAbility(booking, 2);
            logEvent("booking_operations_option_selected", "cancel");
            getViewState().showAreYouSureCancelDialog(BookingFormatter.getString(StringResources.are_you_sure_cancel));
        } catch (ValidationException e) {
            getViewState().showModalError(e, BookingFormatter.getFormattedString(StringResources.booking_number,
                    String.valueOf(booking.getRemoteId())));
        }
    }


    /**
     * Force cancels booking.
     *
     * @see #onCancelConfirmed()
     */
    public void onForceCancel() {
        // The in-memory status becomes COA before the cancel request is made with this booking.
        booking.setStatus(BookingStatus.COA);
        cancelBooking();
    }


    /**
     * Call this to confirm to cancel booking
     *
     * @see #onCancelClicked()
     */
    public void onCancelConfirmed() {
        cancelBooking();
    }

    /**
     * Call this when cancel booking is validated.
     *
     * @see #onCancelClicked()
     */
    public void onCancelValidated() {
        // Same validation and dialog as onCancelClicked, without the analytics event.
        try {
            BookingBusinessLogic.validateBookingChangesAbility(booking, 2);
            getViewState().showAreYouSureCancelDialog(BookingFormatter.getString(StringResources.are_you_sure_cancel));
        } catch (ValidationException e) {
            getViewState().showModalError(e, BookingFormatter.getFormattedString(StringResources.booking_number,
                    String.valueOf(booking.getRemoteId())));
        }
    }

    /**
     * Closes the screen.
     */
    public void onDismissed() {
        getViewState().finishActivity();
    }


    /**
     * Call this when user taps on button Try again.
     */
    public void onTryAgain() {
        wsClient.tryAgain(booking.getRemoteId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // The status is set to BOOKED and the view redrawn immediately. The
                            // booking is then saved.
                            booking.setStatus(BookingStatus.BOOKED);
                            // refreshView also runs refreshBookingState, so a BOOKED booking
                            // restarts update polling; the save result is ignored.
                            refreshView();
                            databaseHelper.updateBooking(booking).subscribe();
                        },
                        e -> getViewState().showModalError(
                                new BookingException(e),
                                BookingFormatter.getFormattedString(StringResources.booking_number,
                                        String.valueOf(this.booking.getRemoteId()))
                        )
                );

    }

    @Override
    public void onDestroy() {
        // Ends the streams that survive onPause; the network polling streams are ended in onPause.
        super.onDestroy();

        unsubscribeQuietly(refreshSubscription);
        unsubscribeQuietly(suggestedSubscription);
        unsubscribeQuietly(extrasSubscription);
    }

    /**
     * Call this when the screen is hidden.
     */
    public void onPause() {
        // Stops syncing and the network polling; the database refresh, suggested polling and
        // extras streams keep running until onDestroy.
        syncProcessor.postStop();

        unsubscribeQuietly(vehicleInfoSubscription);
        unsubscribeQuietly(routeSubscription);
        unsubscribeQuietly(updatesSubscription);
    }


    public void loadBooking(long remoteId) {
        // A null row throws inside the subscriber, which routes it to the error handler, so the
        // screen closes. For a row: store it, emit it, deliver it, draw it, then start refresh,
        // updates (a no-op if refreshView already started them), route loading and analytics.
        databaseHelper.observeBooking(remoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(booking -> {
                    if (booking == null) throw new IllegalStateException("booking is null. ECHO-26195");
                    this.booking = booking;
                    bookingSubject.onNext(booking);
                    callback.deliver(this.booking);
                    refreshView();
                    startBookingRefresh();
                    startBookingUpdates(booking);
                    startRouteLoading();
                    logEvent("JobScreen", null);
                }, e -> {
                    AppLog.logInfo(TAG, StringUtils.defaultString(e.getLocalizedMessage()));
                    getViewState().finishActivity();
                });
    }

    public void onMenuOpened() {
        AnalyticsLogger.logEvent("JobScreenMenu", null);
        // With editable pick-up time, the menu offers edit time or cancel; otherwise the options
        // menu gets receipt, active and cash flags.
        if (config.isEditPickupTimeEnabled()) {
            getViewState().openEditTimeOrCall(
                    BookingBusinessLogic.isAvailableEditTime(this.booking),
                    BookingBusinessLogic.isAvailableCancelBooking(this.booking));
        } else {
            getViewState().openOptionsMenu(isReceiptEmailAvailable(booking), BookingStatus.isActive(booking.getStatus()), booking.isCash());
        }
    }

    public void onChangePickupTime() {
        PickupTimeArgs.Builder builder = PickupTimeArgs.newBuilder();
        // Start and end bounds for the time picker come from the business logic.
        builder.withStartDate(BookingBusinessLogic.getStartPickupDate(booking));
        builder.withBookingDate(booking.getBookingDate());
        builder.withEndDate(BookingBusinessLogic.getEndPickupDate(booking));
        PickupTimeArgs args = builder.build();
        getViewState().openPeekPickupTime(args);
    }

    public void onPickupTimeUpdated(BookingDate bookingDate) {
        // The local date changes only after the server accepts, and only the details presenter is
        // refreshed; the booking is not saved here.
        wsClient.updatePickupTime(booking.getRemoteId(), bookingDate)
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionsKt -> {
                    booking.setBookingDate(bookingDate);
                    detailsPresenter.refreshPickupTime(booking);
                }, throwable -> {
                    getViewState().showModalError(new BookingException(throwable), BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId())));
                });
    }

    public void onRatingRequested() {
        getViewState().openRatingScreen(booking.getRemoteId());
    }

    public void onBookingUpdated(Booking booking) {
        getViewState().openConfirmedBooking(booking);
    }

    public void requestRefresh() {
        // Ignored until a booking is loaded, because the refresh stream filters on it.
        refreshSubject.onNext(null);
    }

    public void onReadyToGo() {
        // After the server accepts, the booking is marked checked in and saved; an SQLException
        // turns into an error, so the ready state is not set and the ready error is shown.
        wsClient.bookingReady(booking.getRemoteId())
                .first()
                .switchMap(aVoid -> {
                    booking.setCheckedIn(true);
                    try {
                        databaseHelper.saveBooking(booking);
                        return Observable.just(true);
                    } catch (SQLException e) {
                        AppLog.logError("Ready to go", "Error on update booking in database", e);
                        return Observable.error(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    getViewState().setReady(true);
                }, throwable -> {
                    getViewState().showModalError(
                            new BookingException(throwable),
                            BookingFormatter.getString(StringResources.ready_error));
                    AppLog.logError(TAG, "Ready failed", throwable);
                });
    }

    public void onAttach() {
    }

    public void onTrackJourney() {
        // A blank tracking link does nothing; otherwise the message combines the company name and
        // the link.
        if (StringUtils.isNotBlank(booking.getTrackingLink())) {
            String companyName = BookingFormatter.getString(StringResources.company_name);
            String message = BookingFormatter.getFormattedString(StringResources.track_my_journey,
                    companyName,
                    booking.getTrackingLink());
            getViewState().shareLink(message);
        }
    }
}
