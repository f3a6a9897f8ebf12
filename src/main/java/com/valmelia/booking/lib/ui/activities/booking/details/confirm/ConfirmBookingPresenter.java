package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.payment.PaymentController;
import com.valmelia.booking.payment2.PaymentParams;
import com.valmelia.booking.payment2.PaymentRequest;
import com.valmelia.booking.payment2.PaymentSuccess;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.decorators.booking.CreditCardPolicy;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.JudoException;
import com.valmelia.booking.lib.exception.ReferenceValidationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.AbstractStorableEntity;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.PriceVisibleType;
import com.valmelia.booking.lib.model.PricingResult;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.model.ServiceResponse;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.PreAuthVoidType;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsPresenter;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenFragment;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.AirportTripMappingKt;
import com.valmelia.booking.lib.utils.DateUtils2;
import com.valmelia.booking.lib.utils.PaymentExceptionsKt;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.payment.exceptions.PaymentException;

import com.arellomobile.mvp.MvpPresenter;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * State is per screen: booking is replaced by the server's copy after quote creation or
 * cancellation, while editing, originalPaymentType, originalReferences and creditCardRemoteId
 * remember what the booking looked like when it was opened.
 */
public class ConfirmBookingPresenter extends MvpPresenter<ConfirmBookingView> {
  private static final String TAG = "ConfirmBookingPresenter";
  /**
   * Receives the current booking from markChanged and initView; initView hands it to bookingSource
   * before the first push so the source sees the initial booking too.
   */
  private final PublishSubject<Booking> bookingChanges = PublishSubject.create();
  /**
   * Carries one ConfirmationEvent per user action or booking outcome, each with a type, the
   * booking at that moment and a short note; observers get it read-only through observeEvents.
   */
  private final PublishSubject<ConfirmationEvent> events = PublishSubject.create();
  /**
   * These dependencies stay null until initialize is called.
   */
  private CreditCardPolicy creditCardPolicy;
  private BookingDatabaseHelper database;
  private WsClient wsClient;
  private CreditCardManager creditCardManager;
  private SyncProcessor.SyncNotificator syncNotificator;
  private BookingPropertiesProvider propertiesProvider;
  private LoginManager loginManager;
  private PaymentController paymentProcessor;
  private BookingFormatter stringProvider;
  private LoyaltyCard loyaltyCard;

  /**
   * Set by withNavigator; bindBooking, persistBooking and most edit handlers call it, so it must
   * be set before init.
   */
  private BookingDetailsPresenter navigator;
  private Booking booking;
  /**
   * Used only in log lines; initialize replaces this default with one of two labels depending on
   * whether card prepayment is enabled.
   */
  private String paymentLabel = "Judo";
  /**
   * Captured in init and replaced by changePaymentMethod with the type in force just before the
   * change; isNeedVoidErrorPreAuth uses it to decide whether a failed confirmation needs a void.
   */
  private PaymentType originalPaymentType;
  /**
   * Remote id of the card the booking carried when init ran, or null when it had none;
   * isNeedPreAuth compares against it.
   */
  private Long creditCardRemoteId;
  private MoneyBackService moneyBackService;
  /**
   * True when the booking already had a remote id at init. It picks the edit branch in pre-auth
   * checks, in payment error handling, in the void type, and in onPaymentResult (createBooking
   * instead of confirming a quote).
   */
  private boolean editing;
  private ResponseTimeRange responseTimeRange;
  /**
   * Reference list before blank values were dropped for sending; restoreReferences puts it back
   * after a failed payment or a dismissed quote so blank entries can be filled in again.
   */
  private List<Reference> originalReferences;
  private ConfirmPresenter bookingSource;
  /**
   * Set by edits; cancelBooking offers to revert only for a booking with a remote id that has this
   * flag set.
   */
  private boolean changed;

  /**
   * Static form of linkPassengersToStops so it can be used as a lambda in the Rx pipelines;
   * returns the same booking it was given.
   */
  public static Booking linkPassengers(ConfirmBookingPresenter confirmBookingPresenter, Booking booking) {
    confirmBookingPresenter.linkPassengersToStops(booking);
    return booking;
  }

  /**
   * Static form of setCurrentBooking for use inside Rx chains; stores the booking as current and
   * passes it on.
   */
  public static Booking setCurrent(ConfirmBookingPresenter confirmBookingPresenter, Booking booking) {
    confirmBookingPresenter.setCurrentBooking(booking);
    return booking;
  }

  /**
   * Adapter that lets saveCreditCardIfRequested sit in a map step; the booking itself is returned
   * unchanged.
   */
  private Booking saveCardAndReturn(Booking booking) {
    saveCreditCardIfRequested(booking);
    return booking;
  }

  /**
   * Works on a copy so the presenter's booking keeps every reference, and records that copy's list
   * in originalReferences. Only references with a non-empty value are sent: for references A="x"
   * and B="" the copy keeps only A while originalReferences still holds both. A null or empty list
   * leaves the copy untouched. Each pipeline run overwrites originalReferences.
   */
  private Booking copyWithValidReferences(Booking booking) {
    booking = new Booking(booking);
    originalReferences = booking.getReferences();
    if (CollectionUtils.isNotEmpty(originalReferences)) {
      List<Reference> validReferences = new LinkedList<>();
      for (Reference reference : originalReferences) {
        if (StringUtils.isNotEmpty(reference.getValue())) {
          validReferences.add(reference);
        }
      }
      booking.setReferences(validReferences);
    }
    return booking;
  }

  private Booking resetQuote(Booking booking) {
    return BookingBusinessLogic.resetBookingQuote(booking);
  }

  /**
   * Runs before the booking is sent; a new AddressCorrector backed by the database's special
   * addresses rewrites the stops' client address ids in place.
   */
  private Booking correctClientAddressIds(Booking booking) {
    new AddressCorrector(new SpecialAddressProvider(database)).correctClientAddressIDs((List) booking.getStops());
    return booking;
  }

  /**
   * Runs on the booking returned by the server, so alias corrections apply to the server's stop
   * objects.
   */
  private Booking correctAddressAliases(Booking booking) {
    new AddressCorrector(new SpecialAddressProvider(database)).correctAliases((List) booking.getStops());
    return booking;
  }

  /**
   * Points every passenger at the pickup stop's and last drop's remote ids; when either stop is
   * missing the passengers are left as they were.
   */
  private Booking linkPassengersToStops(Booking booking) {
    AbstractStorableEntity pickupStop = booking.getPickupStop();
    AbstractStorableEntity lastDrop = booking.getLastDrop();
    if (pickupStop != null && lastDrop != null) {
      for (Passenger passenger : booking.getPassengers()) {
        passenger.setPickup(pickupStop.getRemoteId());
        passenger.setDrop(lastDrop.getRemoteId());
      }
    }
    return booking;
  }

  /**
   * Only a card flagged for saving is stored, followed by a sync broadcast; a missing or unflagged
   * card just writes a trace log and is not an error.
   */
  private void saveCreditCardIfRequested(Booking booking) {
    CreditCard creditCard = booking.getCreditCard();
    if (creditCard != null && creditCard.isSave()) {
      creditCardManager.saveCreditCard(creditCard);
      syncNotificator.sendBroadcastNotification(16);
    } else {
      AppLog.logTrace(TAG, "can't save credit card");
    }
  }

  /**
   * Hides routes on the calling thread, then sends the cancel request on io. Whether the call
   * succeeds or fails, the chain continues with the presenter's current booking, not the response,
   * resets its quote and stores the result as current, so subscribers always get exactly one
   * booking and never an error. Callers hang their dialog and error display on doOnUnsubscribe,
   * which runs after this single-item stream ends.
   */
  private Observable<Booking> cancelQuote(Booking booking) {
    this.getViewState().hideRoutes();

    return Observable.just(booking)
                     .observeOn(Schedulers.io())
                     .flatMapSingle(value -> this.wsClient.cancelQuote(value.getRemoteId()))
                     .map(response -> this.booking)
                     .onErrorReturn(throwable -> this.booking)
                     .map(this::resetQuote)
                     .map(value -> setCurrent(this, value))
                     .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Applies only to airport pickups. For an unconfirmed booking the date moves forward by hold-off
   * plus flight delay minutes: 14:00 with hold-off 15 and delay 20 becomes 14:35. A confirmed
   * booking keeps its time but still gets a fresh BookingDate object.
   */
  private Booking adjustAirportDate(Booking booking) {
    BookingStop pickupStop = booking.getPickupStop();
    if (pickupStop != null && pickupStop.isAirport()) {
      Calendar target = Calendar.getInstance();
      target.setTime(booking.getBookingDate().getDate());

      if (!booking.isConfirmed()) {
        target.add(Calendar.MINUTE, booking.getHoldOffTime());
        target.add(Calendar.MINUTE, pickupStop.getFlightDelay());
      }

      booking.setBookingDate(new BookingDate(target.getTime()));
    }

    return booking;
  }

  /**
   * Reads and clears the card on the presenter's current booking, not on the argument, and returns
   * the argument unchanged; in both pipelines that argument starts out as the same current
   * booking.
   */
  private Booking clearCardIfNotCredit(Booking booking) {
    if (this.booking.getMethodOfPayment() != PaymentType.CREDIT) {
      this.booking.setCreditCard(null);
    }
    return booking;
  }

  private void showStopMarkers(Booking booking) {
    List<LatLng> routePoints = new ArrayList<>(booking.getStops().size());
    for (Address stop : booking.getStops()) {
      routePoints.add(new LatLng(stop.getLatitude(), stop.getLongitude()));
    }

    getViewState().showStopsOnMap(routePoints);
  }

  /**
   * The "without price" title is used only when pricing is missing, empty or set to DO_NOT_SHOW
   * and no loyalty amount above zero is applied. With a loyalty amount the method falls through,
   * so a valid voucher shows the struck price and anything else the formatted price.
   */
  private void showPrice(Booking booking) {
    PricingResult pricingResult = booking.getPricingResult();
    if (pricingResult == null
      || pricingResult.isEmpty()
      || booking.getPriceVisibleType() == PriceVisibleType.DO_NOT_SHOW) {
      if (booking.getLoyaltyCardAmount() <= 0.0) {
        getViewState().setTitle2(BookingFormatter.getString(StringResources.book_car_without_price));
        return;
      }
    }

    if (booking.hasValidVoucher()) {
      getViewState().setTitle2(stringProvider.formatStruckPrice(booking));
      return;
    }

    String price = stringProvider.formatPrice(booking, null);
    getViewState().setTitle2(BookingFormatter.getFormattedString(StringResources.book_car_with_price, price));
  }

  /**
   * The payment check runs first so a null or unsupported payment type fails before anything is
   * sent. Passengers, references, address ids and airport date are prepared on a copy, which the
   * server call replaces with its own result. That result then gets aliases corrected, the card
   * saved, the receipt id carried over from the current booking, a confirmed pre-auth voided if
   * needed, and is finally written to the database before the view shows it.
   */
  private void createBooking() {
    this.getViewState().showProgress();
    Observable.just(this.booking)
              .observeOn(Schedulers.io())
              .flatMap(this::checkPaymentMethod)
              .map(this::clearCardIfNotCredit)
              .map(value -> linkPassengers(this, value))
              .map(this::copyWithValidReferences)
              .map(this::correctClientAddressIds)
              .map(this::adjustAirportDate)
              .flatMap(value -> Observable.fromCallable(() -> wsClient.createBooking(value)))
              .map(this::correctAddressAliases)
              .map(this::saveCardAndReturn)
              .map(this::copyReceiptId)
              .flatMap(this::voidConfirmedPreAuthIfNeeded)
              .flatMap(this::saveBooking)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(confirmed -> {
                // Publishes and shows the booking that came back from the server and was saved,
                // not the presenter's field.
                events.onNext(new ConfirmationEvent(ConfirmationEventType.BOOK_CAR, confirmed, ""));
                getViewState().showBooking(confirmed);
              }, throwable -> {
                getViewState().hideProgress();
                // Code 1032 is the one confirmBooking raises for credit payment with no stored
                // cards; it opens an add-card screen, the secured one whenever a register id is
                // present.
                if (throwable instanceof ValidationException && ((ValidationException) throwable).getCode() == 1032) {
                  if (propertiesProvider.getRegisterId().isEmpty()) {
                    getViewState().openAddCreditCardActivity();
                  } else {
                    getViewState().openSecurityAddCreditCardActivity();
                  }

                } else {
                  getViewState().showError(new BookingException(throwable));
                }
              });
  }

  private void showTitle() {
    if (booking.getRemoteId() == null) {
      showTitleText(BookingFormatter.getString(StringResources.new_booking));
    } else {
      showTitleText(BookingFormatter.getFormattedString(StringResources.booking_number, String.valueOf(booking.getRemoteId())));
    }
  }

  /**
   * The title is written through the view's drop address slot; clearTitle passes null to blank it.
   */
  private void showTitleText(String title) {
    getViewState().setDropAddress(title);
  }

  /**
   * Copies the receipt id held on the presenter's booking, set by onPaymentResult, onto the given
   * object, which after the network call is the server's returned booking.
   */
  private Booking copyReceiptId(Booking booking) {
    booking.setReceiptId(this.booking.getReceiptId());
    return booking;
  }

  /**
   * The write is deferred until subscription, so it runs on whatever scheduler the surrounding
   * chain uses; a database failure becomes an error on the stream.
   */
  private Observable<Booking> saveBooking(final Booking booking) {
    return Observable.fromCallable(() -> {
      database.saveBooking(booking);
      return booking;
    });
  }

  /**
   * Common refresh after any stop change: redraws the stop list with its deletion flag, tells the
   * source that address correction is pending, marks the booking changed, clears and redraws the
   * route, pushes pickup and flight data to the navigator, and updates the flight check and
   * passengers sections.
   */
  private void refreshBookingViews() {
    getViewState().showStops(booking.getStops(), BookingBusinessLogic.isStopDeletionEnabled(booking.getStops()));
    bookingSource.setAddressCorrectionPending(true);
    markChanged();
    getViewState().clearRoute();

    showRoute(booking);
    persistBooking();
    showFlightCheck(booking);
    showPassengersAndExtras(booking, booking.getServiceRecord().isCourrier());
  }

  private Booking setCurrentBooking(Booking booking) {
    this.booking = booking;
    return booking;
  }

  /**
   * Copies the booking date and the flight fields of the attached stop from a booking delivered by
   * the source. Both bookings must have an attached stop, since neither getAttachedStop result is
   * checked for null.
   */
  private void copyFlightDetails(Booking bookingCopy) {
    booking.setBookingDate(bookingCopy.getBookingDate());

    BookingStop updatedStop = booking.getAttachedStop();
    BookingStop updateSource = bookingCopy.getAttachedStop();

    updatedStop.setFlightStatus(updateSource.getFlightStatus());
    updatedStop.setFlightDelay(updateSource.getFlightDelay());
    updatedStop.setHoldOffTime(updateSource.getHoldOffTime());
    updatedStop.setDepartureAirport(updateSource.getDepartureAirport());
    updatedStop.setScheduledLandingDate(updateSource.getScheduledLandingDate());
    updatedStop.setScheduledArrivalDate(updateSource.getScheduledArrivalDate());
    updatedStop.setMeetingPlaceNotes(updateSource.getMeetingPlaceNotes());
  }

  private Booking markAsQuote(Booking booking) {
    booking.setQuote(true);
    return booking;
  }

  /**
   * Same preparation and server call as createBooking, but the booking is flagged as a quote and
   * the result is only stored as current, with no receipt copy, void or database save. The stored
   * quote's remote id is what confirmQuoteAndBook and cancelQuote later use.
   */
  private Observable<Booking> prepareForPreAuth() {
    this.getViewState().hideRoutes();

    return Observable.just(booking)
                     .observeOn(Schedulers.io())
                     .flatMap(this::checkPaymentMethod)
                     .map(this::clearCardIfNotCredit)
                     .map(value -> linkPassengers(this, value))
                     .map(this::copyWithValidReferences)
                     .map(this::correctClientAddressIds)
                     .map(this::adjustAirportDate)
                     .map(this::markAsQuote)
                     .flatMap(booking -> Observable.fromCallable(() -> wsClient.createBooking(booking)))
                     .map(this::correctAddressAliases)
                     .map(this::saveCardAndReturn)
                     .map(value -> setCurrent(this, value))
                     .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Card registration and card payment share the same three callbacks; startPayment picks between
   * them from the prepayment setting.
   */
  private void prePayCard() {
    this.getViewState().hideRoutes();

    paymentProcessor.startCardRegistration(
      buildPaymentRequest(),
      this::onPaymentResponse,
      this::onPaymentSuccess,
      this::onPaymentFailed
    );
  }

  private void preAuthCard() {
    this.getViewState().hideRoutes();

    paymentProcessor.startCardPayment(
      buildPaymentRequest(),
      this::onPaymentResponse,
      this::onPaymentSuccess,
      this::onPaymentFailed
    );
  }

  /**
   * Needs a credit card on the booking; the amount is the booking's price for payment.
   */
  private PaymentParams buildPaymentRequest() {
    return new PaymentParams(
      booking.getCreditCard().getConsumerReference(),
      booking.getPriceForPayment(),
      booking.getCreditCard().getCardToken(),
      booking.getCreditCard().getBillingAddress()
    );
  }

  /**
   * Both pushes the booking to subscribers of bookingChanges and sets changed, so cancelBooking
   * will offer to revert.
   */
  private void markChanged() {
    bookingChanges.onNext(booking);
    changed = true;
  }

  /**
   * The void type depends on editing. A failed void is replaced by Unit, so the receipt id is
   * cleared, the booking saved and stored as current in every case; later steps never see the
   * void's error.
   */
  private Observable<Booking> voidPreAuth(Booking booking) {
    return moneyBackService
      .preAuthVoid(
        booking.getCreditCard().getNumber(),
        booking.getRemoteId(),
        booking.getReceiptId(),
        BigDecimal.valueOf(booking.getPriceForPayment()),
        editing ? PreAuthVoidType.EDIT_BOOKING.getValue() : PreAuthVoidType.CREATE_BOOKING.getValue()
      )
      // a failed void does not stop the flow; the receipt is dropped either way
      .onErrorReturn(throwable -> Unit.INSTANCE)
      .map(unit -> {
        booking.setReceiptId(null);
        return booking;
      })
      .flatMap(this::saveBooking)
      .map(value -> setCurrent(this, value))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread());
  }

  private boolean isPickupAtAirportOrStation() {
    Address pickup = booking.getPickupStop();
    return pickup != null && (pickup.isAirport() || pickup.isStation());
  }

  /**
   * A courier service (requireExtras) shows the extras title, hides passengers and shows price
   * only when extras exist; other services show passengers, always show price, and use a title
   * that mentions extras only when some exist. The extras list is rendered immediately,
   * independent of the extras query.
   */
  private void showPassengersAndExtras(Booking booking, boolean requireExtras) {
    database.observeBookingExtras().map(CollectionUtils::isNotEmpty)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(hasExtras -> {
              getViewState().setAddExtrasVisible(hasExtras);
              navigator.updateMeetAndGreet(isPickupAtAirportOrStation(), hasExtras);
              if (requireExtras) {
                getViewState().showPassengersAndExtrasTitle(BookingFormatter.getString(StringResources.title_booking_extras));
                getViewState().setPriceVisible(hasExtras);

              } else {
                getViewState().showPassengersAndExtrasTitle(BookingFormatter.getString(hasExtras ? StringResources.passengers_and_extras : StringResources.passengers));
                getViewState().setPriceVisible(true);
              }
              getViewState().setPassengersVisible(!requireExtras);
            });

    this.showExtras(booking.getBookingExtras());
  }

  /**
   * With no extras the edit control is disabled and the text and alert are left as they were;
   * otherwise the alert shows when a mandatory extra is unset.
   */
  private void showExtras(List<BookingExtraValue> bookingExtraValues) {
    if (CollectionUtils.isNotEmpty(bookingExtraValues)) {
      getViewState().showBookingExtras(stringProvider.buildExtrasText(bookingExtraValues));
      getViewState().setExtrasAlertVisible(BookingBusinessLogic.hasUnsetMandatoryExtras(bookingExtraValues));
      getViewState().setEditEnabled(true);
    } else {
      getViewState().setEditEnabled(false);
    }
  }

  /**
   * With promo display off only auto-confirm is switched off; with it on, a valid voucher is shown
   * and refresh disabled, otherwise refresh is enabled.
   */
  private void showPromo(Booking booking) {
    if (propertiesProvider.isPromoDisplayed()) {
      if (booking.hasValidVoucher()) {
        getViewState().setRefreshEnabled(false);
        getViewState().showVoucher(booking.getVoucher());
      } else {
        getViewState().setRefreshEnabled(true);
      }
    } else {
      getViewState().setAutoConfirm(false);
    }
  }

  /**
   * Falls back to a response time of 0 when the range or its value is missing; does nothing
   * without a pickup stop.
   */
  private void showPickupTime(boolean allowEdit) {
    BookingStop pickupStop = booking.getPickupStop();
    if (pickupStop == null) return;
    int responseTime = this.responseTimeRange != null && this.responseTimeRange.getResponseTime() != null ? this.responseTimeRange.getResponseTime() : 0;
    getViewState().openPickupTimeSelector(booking.getBookingDate(), pickupStop, responseTime, booking.getServiceRecord().getRemoteId(), allowEdit, pickupStop.getDepartureAirport());
  }

  /**
   * Stop markers are always drawn; the route request is made only when route display is enabled,
   * and its failure is shown as a booking error.
   */
  private void showRoute(Booking booking) {
    showStopMarkers(booking);
    if (!propertiesProvider.isDisplayRoute()) return;
    final List<BookingStop> stops = booking.getStops();
    final List<RoutePointRecord> points = new ArrayList<>(stops.size());
    for (Address stop : stops) {
      points.add(new RoutePointRecord(stop.getLatitude(), stop.getLongitude()));
    }

    wsClient.findRoute(points)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(routeRecords -> {
              // The response's points are converted one by one; the list size given is only an
              // initial capacity.
              final List<LatLng> route = new ArrayList<>(booking.getStops().size());
              for (RoutePointRecord point : routeRecords) {
                route.add(new LatLng(point.lat, point.lng));
              }
              getViewState().showRoutes(Collections.emptyList(), route);
            }, throwable -> getViewState().showError(new BookingException(throwable)));
  }

  /**
   * A non-null card is kept for the loyalty screens and refreshes the loyalty state; a null card
   * only hides the pay-by-loyalty option. Errors are logged, not shown.
   */
  private void observeLoyaltyCard() {
    database.observeActiveLoyaltyCard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(card -> {
              if (card != null) {
                loyaltyCard = card;
                updateLoyaltyState(booking);
              } else {
                getViewState().setPayByLoyaltyCardVisible(false);
              }
            }, e -> AppLog.logInfo(TAG, e.getLocalizedMessage()));
  }

  /**
   * Pay-by-loyalty stays visible only while a card is known and no loyalty amount is applied yet
   * (amount zero or less). The check reads the presenter's booking, not the argument.
   */
  private void updateLoyaltyState(Booking booking) {
    navigator.updateLoyalty(booking, true);
    getViewState().setPayByLoyaltyCardVisible(loyaltyCard != null && this.booking.getLoyaltyCardAmount() <= 0.0);
  }

  private void restoreReferences() {
    booking.setReferences(originalReferences);
  }

  /**
   * While editing the error is shown at once; for a new booking the quote is cancelled first and
   * the dialog and error appear when that stream ends. The empty subscriber callbacks are enough
   * because cancelQuote never emits an error.
   */
  public void onPaymentError(PaymentException ex) {
    AppLog.logInfo(TAG, paymentLabel + " is failed");
    restoreReferences();

    if (editing) {
      showPaymentException(ex);
    } else {
      cancelQuote(booking)
        .doOnUnsubscribe(() -> {
          getViewState().dismissDialog2();
          showPaymentException(ex);
        })
        .subscribe(confirmed -> {
                   }
          , throwable -> {
          });
    }
  }

  private void showPaymentException(PaymentException ex) {
    showBookingError(PaymentExceptionsKt.toJudoException(ex));
  }

  private void showBookingError(BookingException error) {
    getViewState().showError(error);
  }

  /**
   * Only when isRetryable reports true for the result is the receipt id stored and booking
   * continued: an edited booking is created outright, a new one has its quote confirmed. Otherwise
   * the default payment error goes through the same cancel path as other failures.
   */
  public void onPaymentResult(final PaymentSuccess result) {
    if (PaymentExceptionsKt.isRetryable(result)) {
      booking.setReceiptId(result.getReceiptId());

      if (editing) {
        createBooking();
      } else {
        confirmQuoteAndBook();
      }
    } else {
      showPaymentError(PaymentExceptionsKt.getDefaultError());
    }
  }

  /**
   * Mirrors onPaymentError for an already built error: edits show it directly, new bookings cancel
   * the quote first.
   */
  private void showPaymentError(JudoException error) {
    AppLog.logInfo(this.TAG, paymentLabel + " is failed");

    if (editing) {
      getViewState().showError(error);
    } else {
      cancelQuote(booking)
        .doOnUnsubscribe(() -> {
          getViewState().dismissDialog2();
          getViewState().showError(error);
        })
        .subscribe(confirmed -> {
        }, throwable -> {
        });
    }
  }

  private Unit onPaymentSuccess(PaymentSuccess paymentSuccess) {
    getViewState().dismissDialog2();
    AppLog.logDebug(TAG, paymentLabel + " is success");
    onPaymentResult(paymentSuccess);
    return Unit.INSTANCE;
  }

  /**
   * Second payment stage: the request is handed back to the controller, which may ask for the 3-D
   * Secure screen, report success to onPaymentResult or report failure to onPaymentError.
   */
  private Unit onPaymentResponse(PaymentRequest request) {
    getViewState().dismissDialog2();
    paymentProcessor.startPaymentRequest(
      request,
      (response) -> {
        getViewState().openTreeDSecureScreen(response);
        return Unit.INSTANCE;
      },
      (success) -> {
        onPaymentResult(success);
        return Unit.INSTANCE;
      },
      (error) -> {
        onPaymentError(error);
        return Unit.INSTANCE;
      }
    );
    return Unit.INSTANCE;
  }

  private Unit onPaymentFailed(PaymentException ex) {
    getViewState().dismissDialog2();
    AppLog.logInfo(this.TAG, paymentLabel + " is failed");
    // Three cases: the exact no-data message becomes a timeout error with phone tokens expanded;
    // otherwise a wrapped throwable is preferred; otherwise the raw details message is used.
    JudoException error = "The request has failed or responded without data.".equals(ex.getDetailsMessage()) ?
      new JudoException(stringProvider.expandPhoneTokens(StringResources.error_timeout)) : (ex.getThrowable() != null ?
      new JudoException(ex.getThrowable()) : new JudoException(ex.getDetailsMessage()));
    showPaymentError(error);
    return Unit.INSTANCE;
  }

  /**
   * The confirmation result is turned into a Pair so a failure does not end the stream with an
   * error: success saves the booking and yields (true, booking), failure runs recoverFromError and
   * yields (false, …). The filter lets only successes reach the subscriber, and the empty error
   * callback never needs to act.
   */
  private void confirmQuoteAndBook() {
    this.getViewState().hideRoutes();

    Observable.just(booking)
      .observeOn(Schedulers.io())
      .flatMapSingle(booking -> wsClient.confirmQuote(booking.getRemoteId(), booking.getReceiptId(), booking.getCreditCard().getCardToken()))
      .map(bookingServiceResponse -> new Pair<>(true, (Throwable) null))
      .onErrorReturn(throwable -> new Pair<>(false, throwable))
      .flatMap(confirmation -> {
        if (confirmation.getFirst()) {
          return confirmAndSave(booking);
        }

        return recoverFromError(confirmation.getSecond());
      })
      // failed confirmations are reported by recoverFromError
      .filter(Pair::getFirst)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(confirmed -> {
        getViewState().dismissDialog2();
        events.onNext(new ConfirmationEvent(ConfirmationEventType.BOOK_CAR, confirmed.getSecond(), ""));
        getViewState().showBooking(confirmed.getSecond());
      }, error -> {
      });
  }

  /**
   * Restores references, voids the pre-auth if the rules require it, then cancels the quote; any
   * error along the way falls back to the current booking. It always emits a false Pair, and the
   * original throwable is shown only when the stream ends.
   */
  private Observable<Pair<Boolean, Booking>> recoverFromError(final Throwable throwable) {
    restoreReferences();
    return Observable.just(booking)
                     .flatMap(this::voidErrorPreAuthIfNeeded)
                     .flatMap(ConfirmBookingPresenter.this::cancelQuote)
                     .onErrorReturn(throwable1 -> booking)
                     .map(cancelled -> new Pair<>(false, cancelled))
                     .observeOn(AndroidSchedulers.mainThread())
                     .doOnUnsubscribe(() -> {
                       getViewState().dismissDialog2();
                       getViewState().showError(new BookingException(throwable));
                     });
  }

  /**
   * Whether a void is needed depends on the booking, on editing and on the payment type before the
   * last change.
   */
  private Observable<Booking> voidErrorPreAuthIfNeeded(Booking booking) {
    if (!BookingBusinessLogic.isNeedVoidErrorPreAuth(booking, editing, originalPaymentType)) {
      return Observable.just(booking);
    }

    return voidPreAuth(booking);
  }

  private Observable<Booking> voidConfirmedPreAuthIfNeeded(Booking booking) {
    if (!BookingBusinessLogic.isNeedVoidConfirmedPreAuth(booking)) {
      return Observable.just(booking);
    }

    return voidPreAuth(booking);
  }

  /**
   * Copies the receipt id onto the booking (here the current booking itself) and saves it on io,
   * wrapping the result as a success Pair.
   */
  private Observable<Pair<Boolean, Booking>> confirmAndSave(Booking booking) {
    return Observable.just(booking)
                     .map(this::copyReceiptId)
                     .subscribeOn(Schedulers.io())
                     .flatMap(this::saveBooking)
                     .map(b -> new Pair<>(true, b))
                     .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * A business user paying by credit is checked as account payment unless the business-account
   * setting allows choosing; a missing type is checked as account payment for business users and
   * fails for others. The adjusted type is used only for the check and never written to the
   * booking. A type outside the available list fails with code 1035, otherwise the booking passes
   * through unchanged.
   */
  private Observable<Booking> checkPaymentMethod(Booking booking) {
    PaymentType paymentMethod = booking.getMethodOfPayment();
    Profile profile = loginManager.getCurrentUser().getProfile();

    if (booking.getMethodOfPayment() == PaymentType.CREDIT && profile == Profile.BUSINESS
      && !AppConfig.getInstance().getBoolean("property_business_account_can_choose_mop", false)) {
      paymentMethod = PaymentType.ACCOUNT_TYPE;
    }
    if (paymentMethod == null) {
      if (profile == Profile.BUSINESS) {
        paymentMethod = PaymentType.ACCOUNT_TYPE;
      } else {
        return Observable.error(new NullPointerException("Payment type can't be null"));
      }
    }
    final List<PaymentType> availableTypes = propertiesProvider.getAvailablePayments();
    if (!availableTypes.contains(paymentMethod)) {
      ExceptionBuilder<BookingException> builder = new BookingException.Builder();
      builder.addCode(1035);
      BookingException error = builder.build();
      AppLog.logError(TAG, "error on instantiating payment processor", error);
      AppLog.logInfo(TAG, "unsupported payment type " + paymentMethod);
      return Observable.error(error);
    }
    return Observable.just(booking);
  }

  private void showFlightCheck(Booking booking) {
    BookingStop stop = booking.getPickupStop();
    // The landing option shows only for an airport pickup with flight check enabled and no flight
    // number yet.
    getViewState().showLandingOptionVisible(stop != null && stop.isAirport() && propertiesProvider.isFlightCheckEnabled()
      && StringUtils.isEmpty(stop.getFlightNumber()), BookingFormatter.getString(StringResources.link_pickup_time_to_landing));
  }

  /**
   * Offers at most the smaller of the price without promo and the card balance: a price of 30 with
   * a balance of 20 offers 20. The last argument adds the applied loyalty amount back to the
   * total, giving the price before loyalty. Requires a loyalty card to be known.
   */
  public void showLoyaltyBalance() {
    PricingResult result = booking.getPricingResult();
    if (result != null) {
      getViewState().openPayByLoyaltyCardScreen(loyaltyCard, Math.min(booking.getPriceWithoutPromo(), loyaltyCard.getBalance()),
        booking.getTotalPrice() + booking.getLoyaltyCardAmount());
    }
  }

  public void detachFlight() {
    booking.detachFlight();
    showPickupTime(false);
  }

  /**
   * Linking copies the flight number, hold-off, airport and landing and arrival times onto the
   * pickup and may merge a destination place; unlinking clears those flight fields. Both set the
   * booking date to the given time and redraw, choosing link or unlink wording from whether a
   * flight number remains. Nothing happens without a pickup stop.
   */
  public void linkPickupToFlight(final BookingDate time, final int holdoff, final boolean markAsLink, final String flightNumber,
                                 final String airport, final Address destination) {
    final BookingStop attachedStop = booking.getPickupStop();
    if (attachedStop == null) return;
    if (markAsLink) {
      events.onNext(new ConfirmationEvent(ConfirmationEventType.LINK_TO_PU, booking, "Link to PU"));
      attachedStop.setFlightNumber(flightNumber);
      attachedStop.setHoldOffTime(holdoff);
      attachedStop.setScheduledLandingDate(time.getDate());
      attachedStop.setScheduledArrivalDate(time.getDate());
      attachedStop.setDepartureAirport(airport);
      if (destination != null) {
        attachedStop.merge(new AddressPlace(destination));
      }
    } else {
      events.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_PICKUP_TIME, booking, "PU time change"));
      attachedStop.setFlightNumber(null);
      attachedStop.setHoldOffTime(null);
      attachedStop.setScheduledLandingDate(null);
      attachedStop.setScheduledArrivalDate(null);
    }
    booking.setBookingDate(time);
    persistBooking();
    getViewState().showLandingOptionVisible(attachedStop.isAirport() && propertiesProvider.isFlightCheckEnabled()
      , BookingFormatter.getString(StringUtils.isEmpty(attachedStop.getFlightNumber()) ?
      StringResources.link_pickup_time_to_landing : StringResources.unlink_pickup_time_to_landing));
    refreshBookingViews();
  }

  public void showVoucherScreen() {
    getViewState().showBookingSummary(booking, !booking.hasValidVoucher());
  }

  public void editReference(int position) {
    getViewState().openReferenceSelector(booking.getReferences().get(position));
  }

  /**
   * The reference of the same type must exist in the booking's list, since the match is used
   * without a null check; only its value is replaced.
   */
  public void changeReference(Reference reference) {
    List<Reference> references = booking.getReferences();
    Reference match = BookingBusinessLogic.findReferenceForType(references, reference.getReferenceType());
    match.setValue(reference.getValue());
    getViewState().showReferences(references, false);
    events.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_REFERENCES, booking, "Refferences add'"));
    changed = true;
    markChanged();
  }

  /**
   * The stop is matched by remote id, updated from the place and detached from any flight; a stop
   * with no matching remote id is not handled.
   */
  public void editStop(final Place place, final BookingStop oldStop) {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.EDIT_STOP, booking, "Stop change"));
    final BookingStop stop = CollectionUtils.find(booking.getStops(), bookingStop -> ObjectUtils.equals(bookingStop.getRemoteId(), oldStop.getRemoteId()));
    stop.merge(place);
    stop.detachFlight();
    refreshBookingViews();
  }

  public void removeStop(final int index) {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.DELETE_STOP, booking, "Remove stop"));
    BookingBusinessLogic.removeStop(booking, booking.getStops().get(index));
    refreshBookingViews();
  }

  public void editStopAt(final int index) {
    final BookingStop stop = booking.getStops().get(index);
    // The editor receives a one-based position.
    getViewState().openStopEditor(booking, stop, index + 1, false);
  }

  public void addDropStop(final Place place) {
    BookingBusinessLogic.createStop(booking, place, BookingStop.StopType.DROP);
    refreshBookingViews();
  }


  /**
   * If the trip type differs from the booking's, every stop is removed and one new stop is created
   * at the airport with the stop type mapped from the trip; otherwise the attached stop is reused.
   * Flight number, landing date, departure airport and booking date come from the arguments, and
   * departures also get a note with flight number and zoned time. A trip change opens the stop
   * change screen at position 1 for arrivals and 0 otherwise; a repeat only marks the booking
   * changed.
   */
  public void setAirportTrip(final Date date, final String flightNumber, final Address airport,
                             final String departureAirport, final AirportTripType trip) {
    boolean tripChanged = trip != booking.getTripType();
    BookingStop attachedStop;
    if (!tripChanged) {
      attachedStop = booking.getAttachedStop();
    } else {
      booking.removeStops();
      attachedStop = BookingBusinessLogic.createStop(booking, new AddressPlace(airport), AirportTripMappingKt.toStopType(trip));
    }
    booking.setTripType(trip);
    attachedStop.setFlightNumber(flightNumber);
    attachedStop.setScheduledLandingDate(date);
    attachedStop.setDepartureAirport(departureAirport);
    booking.setBookingDate(new BookingDate(date));
    attachedStop.merge(new AddressPlace(airport));
    if (trip == AirportTripType.DEPARTURE) {
      attachedStop.setNotes(BookingFormatter.getFormattedString(StringResources.stop_note_template,
        flightNumber, stringProvider.formatDateWithZone(date, true)));
    }
    persistBooking();
    if (tripChanged) {
      getViewState().showStopChange(booking, null, trip == AirportTripType.ARRIVAL ? 1 : 0);
    } else {
      markChanged();
    }
  }

  public void showPaymentMethod(boolean fullPaymentShown) {
    if (fullPaymentShown) {
      getViewState().openMethodOfPaymentSelector(new PaymentMethod2(booking.getMethodOfPayment(), booking.getCreditCard()));
    }
  }

  /**
   * Takes voucher, pricing result and price from the promo booking and redraws the price from the
   * merged current booking.
   */
  public void applyPromo(Booking promoBooking) {
    booking.setVoucher(promoBooking.getVoucher());
    booking.setPricingResult(promoBooking.getPricingResult());
    booking.setPrice(promoBooking.getPrice());
    events.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_PROMO, booking, ""));
    getViewState().showVoucher(promoBooking.getVoucher());
    showPrice(booking);
  }

  public void addStop() {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_STOP, booking, "Stop add"));
    getViewState().openStopEditor(booking, null, booking.getStops().size() + 1, true);
  }

  /**
   * The count includes the main passenger while the booking stores only additional ones: 3
   * passengers stores 2 and sets the step back to 3.
   */
  public void setAdditionalPassengers(int passengers) {
    booking.setAdditionalPassengers(passengers - 1);
    getViewState().setStep(booking.getAdditionalPassengers() + 1);
    markChanged();
  }

  public void clearTitle() {
    showTitleText(null);
  }

  /**
   * A missing booking or one with no remote id closes straight away, the latter with a
   * CANCEL_ORDER event; an existing booking with edits asks about reverting, and without edits
   * closes.
   */
  public void cancelBooking() {
    if (booking == null) {
      getViewState().cancel();
    } else if (booking.getRemoteId() == null) {
      events.onNext(new ConfirmationEvent(ConfirmationEventType.CANCEL_ORDER, booking, ""));
      getViewState().cancel();
    } else if (changed) {
      getViewState().showRevertChangesBookingDialog(booking);
    } else {
      getViewState().cancel();
    }
  }

  public void showFirstPassenger() {
    getViewState().openBookerEditor(booking.getFirstPassenger());
  }

  /**
   * Restores references and cancels the quote, closing the dialog when the cancel stream ends
   * whatever its outcome.
   */
  public void dismissQuote() {
    restoreReferences();

    cancelQuote(booking)
      .doOnUnsubscribe(() -> getViewState().dismissDialog2())
      .subscribe(cancelled -> {
                 }
        , throwable -> {
        });
  }

  /**
   * The passenger is added to the booking, shown in the prompt, and its passport passed to the
   * navigator before the booking is validated again.
   */
  public void changeBooker(Passenger passenger) {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_BOOKER, booking, ""));
    changed = true;
    booking.addPassenger(passenger);
    getViewState().showPrompt(passenger.getFullName(), stringProvider.formatPhoneNumber(passenger.getPhone()), passenger.getEmail());
    navigator.updatePassport(true, passenger.getPassport());
    validateAndShow(booking);
  }

  /**
   * Captures the starting state (references, payment type, edit mode, card id) before initView
   * pushes the booking out, then publishes either EDIT_BOOKING or CONFIRMATION_OPEN.
   */
  public void init(Booking booking, ResponseTimeRange responseTime) {
    this.booking = booking;
    originalReferences = booking.getReferences();
    responseTimeRange = responseTime;
    originalPaymentType = booking.getMethodOfPayment();
    editing = booking.getRemoteId() != null;

    if (booking.getCreditCard() != null) {
      creditCardRemoteId = booking.getCreditCard().getRemoteId();
    }
    initView();
    if (booking.getRemoteId() != null) {
      events.onNext(new ConfirmationEvent(ConfirmationEventType.EDIT_BOOKING, booking, ""));
    } else {
      events.onNext(new ConfirmationEvent(ConfirmationEventType.CONFIRMATION_OPEN, booking, ""));
    }
  }

  public void startPayment() {
    if (propertiesProvider.isIndividualCCPrePaymentEnabled()) {
      prePayCard();
    } else {
      preAuthCard();
    }
  }

  /**
   * When the booking has no non-blank notes and a pickup stop exists, notes stored for the pickup
   * address are offered instead.
   */
  public void showAdditionalInstructions() {
    String notes = booking.getAdditionalInstructions();
    Address stop = booking.getPickupStop();
    if (stop != null && StringUtils.isBlank(notes)) {
      notes = database.findAdditionalInstructions(stop.getAddress());
    }
    getViewState().openNotesEditor(notes);
  }

  /**
   * bookingSource is subscribed to bookingChanges before the first push so it receives the initial
   * booking.
   */
  private void initView() {
    bookingSource.subscribeToBookings(bookingChanges);
    bindBooking(booking);
    showRoute(booking);
    bookingChanges.onNext(booking);
    getViewState().setPickupTimeEnabled(propertiesProvider.isPickupLaterEnabled());
  }

  public ConfirmBookingPresenter withNavigator(final BookingDetailsPresenter navigator) {
    this.navigator = navigator;
    return this;
  }

  public void reloadServices() {
    loadServicesIntoView();
  }

  private void bindBooking(final Booking booking) {
    navigator.bindBooking(booking, true, responseTimeRange);

    showFlightCheck(booking);
    showTitle();
    showPrice(booking);
    showPassengersAndExtras(booking, booking.getServiceRecord().isCourrier());
    showPromo(booking);
    loadReferenceTypes();
    observeLoyaltyCard();
  }

  /**
   * Each travel update copies pricing, visibility, loyalty amount, voucher and pickup window onto
   * the current booking, so init must have set the booking before the first emission. The late
   * allowance is the minutes between pickupTo and pickupFrom, passed in that order. Views, loyalty
   * state, flight details and navigator are then refreshed.
   */
  public ConfirmBookingPresenter bindBookingSource(final ConfirmPresenter source) {
    this.bookingSource = source;
    this.bookingSource.getBookingObservable().subscribe(travelInfo -> {
              responseTimeRange = travelInfo.getResponseTimeRange();
              booking.setPricingResult(travelInfo.getPricingResult());
              booking.setPrice(travelInfo.getPrice());
              booking.setPriceVisibleType(travelInfo.getPriceVisibleType());
              booking.setLoyaltyCardAmount(travelInfo.getLoyaltyCardAmount());
              booking.setLateAllowance(DateUtils2.minutesBetween(travelInfo.getPickupTo(), travelInfo.getPickupFrom()));
              booking.setPickupFrom(travelInfo.getPickupFromAsString());
              booking.setPickupTo(travelInfo.getPickupToAsString());
              booking.setVoucher(travelInfo.getVoucher());
              showPrice(booking);
              showPromo(booking);
              updateLoyaltyState(booking);
              copyFlightDetails(travelInfo);
              persistBooking();
            }
    );
    return this;
  }

  /**
   * Returns false after showing a non-modal error, plus the offending references when the failure
   * is about references.
   */
  private Boolean validateAndShow(final Booking booking) {
    try {
      BookingBusinessLogic.validateBooking(booking);
      getViewState().onNoErrors();
    } catch (ValidationException e) {
      getViewState().showNonModalError(e);
      if (e instanceof ReferenceValidationException) {
        getViewState().showReferenceError(((ReferenceValidationException) e).getReferences());
      }
      return false;
    }
    return true;
  }

  /**
   * A courier service resets additional passengers to 0; other services recompute them and reset
   * the passenger step. The new response time range is stored before the pickup time is shown
   * again.
   */
  public void changeService(final ServiceResponse serviceResponse) {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_SERVICE, booking, "Service changed"));
    final BookingService service = serviceResponse.getBookingService();
    booking.setServiceRecord(service);
    if (service.isCourrier()) {
      booking.setAdditionalPassengers(0);
    } else {
      booking.updateAdditionalPassengers();
      getViewState().setStep(booking.getAdditionalPassengers() + 1);
    }
    showPassengersAndExtras(booking, service.isCourrier());
    navigator.updateService(booking);
    responseTimeRange = serviceResponse.getResponseTimeRange();
    getViewState().showContactDetails(service.getFilteredServiceName(), service.getDescription());
    navigator.showPickupTimeFor(booking.getBookingDate(), booking.getHoldOffTime(), responseTimeRange);
    markChanged();
  }

  public void onCallResult(boolean success) {
    if (!success) {
      getViewState().showNonModalError(new BookingException(BookingFormatter.getString(StringResources.error_on_call)));
    }
  }

  /**
   * Validation, the card policy check, and the check for at least one stored card when paying by
   * credit must all pass before the errors are cleared and booking starts.
   */
  public void confirmBooking() {
    try {
      BookingBusinessLogic.validateBooking(booking);
      creditCardPolicy.check();
      // Code 1032 is what createBooking and preAuthThen check for to open an add-card screen.
      if (booking.getMethodOfPayment() == PaymentType.CREDIT && CollectionUtils.isEmpty(creditCardManager.getCreditCards())) {
        ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
        builder.addCode(1032);
        throw builder.build();
      }
      getViewState().onNoErrors();
      checkPreAuthAndBook();
    } catch (ValidationException e) {
      getViewState().showNonModalError(e);
    }
  }

  /**
   * An edited booking that needs pre-auth only shows the pre-auth notes; a new one is created as a
   * quote first and the notes follow. No path here starts the card payment itself; startPayment
   * does that. Without pre-auth the booking is created straight away.
   */
  private void checkPreAuthAndBook() {
    if (BookingBusinessLogic.isNeedPreAuth(booking, database, creditCardRemoteId)) {
      if (editing) {
        getViewState().showNotes(BookingFormatter.getString(StringResources.pre_auth_message));
      } else {
        preAuthThen(() -> {
          getViewState().showNotes(BookingFormatter.getString(StringResources.pre_auth_message));
          return Unit.INSTANCE;
        });
      }
    } else {
      createBooking();
    }
  }

  /**
   * Runs the action only after the quote was created; errors take the same add-card or error path
   * as createBooking.
   */
  private void preAuthThen(Function0<Unit> action) {
    prepareForPreAuth().subscribe(success -> {
      getViewState().dismissDialog2();
      action.invoke();
    }, throwable -> {
      getViewState().dismissDialog2();
      if (throwable instanceof ValidationException && ((ValidationException) throwable).getCode() == 1032) {
        if (propertiesProvider.getRegisterId().isEmpty()) {
          getViewState().openAddCreditCardActivity();
        } else {
          getViewState().openSecurityAddCreditCardActivity();
        }

      } else {
        getViewState().showError(new BookingException(throwable));
      }

    });
  }

  public void refreshTitle() {
    showTitle();
  }

  public void refreshBooking() {
    refreshBookingViews();
  }

  /**
   * Reordering only redraws the stop list; unlike other stop edits it neither marks the booking
   * changed nor redraws the route.
   */
  public void reorderStops(final int fromPosition, final int toPosition) {
    BookingBusinessLogic.reorderStops(booking, fromPosition, toPosition);
    getViewState().showStops(booking.getStops(), BookingBusinessLogic.isStopDeletionEnabled(booking.getStops()));
  }

  /**
   * Nothing is written to the database here; pickup time, flight and pickup location are pushed to
   * the navigator.
   */
  public void persistBooking() {
    navigator.showPickupTimeFor(booking.getBookingDate(), booking.getHoldOffTime(), responseTimeRange);
    navigator.updateFlight(booking, true);
    navigator.updatePickupLocation(booking);
  }

  public void showSummary() {
    getViewState().openExtrasSelector(booking);
  }

  /**
   * Every selected extra is wrapped as a new value, replacing the booking's previous extras list.
   */
  public void setExtras(final ArrayList<BookingExtra> extras) {
    List<BookingExtraValue> values = new ArrayList<>(extras.size());
    for (BookingExtra extra : extras) {
      values.add(new BookingExtraValue(extra));
    }
    booking.setBookingExtras(values);
    showExtras(booking.getBookingExtras());
    events.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_EXTRAS, booking, "Extras changed"));
    markChanged();
  }

  public void openPickupTimeEditor() {
    // Airport transfers edit flight number and arrival date; other bookings open the pickup time
    // selector with editing allowed.
    if (booking.isAirportTransfer()) {
      getViewState().openTransferDetailsScreen(booking.getAttachedStop().getFlightNumber(), booking.getAttachedStop().getScheduledArrivalDate());
    } else {
      showPickupTime(true);
    }
  }

  /**
   * A flight-linked pickup is unlinked at its current date with hold-off 0 before the selector
   * opens.
   */
  public void resetPickupLink() {
    if (booking.isPickupAttachedToFlight()) {
      linkPickupToFlight(booking.getBookingDate(), 0, false, null, "", null);
    }
    showPickupTime(true);
  }

  public void showLoyaltyPoints() {
    getViewState().openPayByLoyaltyCardScreen(loyaltyCard, booking.getLoyaltyCardAmount(), booking.getTotalPrice() + booking.getLoyaltyCardAmount());
  }

  public Observable<ConfirmationEvent> observeEvents() {
    return events.asObservable();
  }

  /**
   * The old loyalty amount is added back before the new one is subtracted: total 50 with 10
   * already applied and a new amount of 15 becomes 50 + 10 − 15 = 45. The estimated price is
   * adjusted the same way only when present.
   */
  public void applyLoyaltyAmount(double discountPrice) {
    double originLoyaltyDiscount = booking.getLoyaltyCardAmount();
    Double bookingPriceWithDiscount = booking.getTotalPrice() + originLoyaltyDiscount - discountPrice;
    Double bookingEstimatedPriceWithDiscount = booking.getEstimatedPrice();
    if (bookingEstimatedPriceWithDiscount != null) {
      bookingEstimatedPriceWithDiscount = bookingEstimatedPriceWithDiscount + originLoyaltyDiscount - discountPrice;
      booking.setEstimatedPrice(bookingEstimatedPriceWithDiscount);
    }
    booking.setTotalPrice(bookingPriceWithDiscount);
    booking.setLoyaltyCardAmount(discountPrice);
    updateLoyaltyState(booking);
    markChanged();
  }

  public void showPaymentMethodDialog() {
    getViewState().openMethodOfPaymentSelector(new PaymentMethod2(booking.getMethodOfPayment(), booking.getCreditCard()));
  }

  /**
   * The previous type is kept in originalPaymentType before the new type and card are set and sent
   * to the navigator.
   */
  public void changePaymentMethod(PaymentMethod2 paymentMethod2) {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.CHANGE_MOP, booking, "MOP changed"));
    originalPaymentType = booking.getMethodOfPayment();
    booking.setMethodOfPayment(paymentMethod2.getPaymentType());
    booking.setCreditCard(paymentMethod2.getCreditCard());
    navigator.updatePayment(new PaymentMethod2(booking.getMethodOfPayment(), booking.getCreditCard()), true, booking.isConfirmed());
    markChanged();
  }

  public void addStopFromPlace(Place place) {
    // Departure trips add pickup stops; all other trip types add drop stops.
    BookingStop.StopType stopType = booking.getTripType() == AirportTripType.DEPARTURE ? BookingStop.StopType.PICKUP : BookingStop.StopType.DROP;
    BookingBusinessLogic.createStop(booking, place, stopType);
    refreshBookingViews();
  }

  public void updateInstructions(String notes) {
    events.onNext(new ConfirmationEvent(ConfirmationEventType.ADD_NOTES, booking, ""));
    changed = true;
    booking.setAdditionalInstructions(notes);
    // The notes text is displayed through the view's service name slot.
    getViewState().setServiceName(booking.getAdditionalInstructions());
    navigator.updateNotes(booking, true);
  }

  private void loadServicesIntoView() {
    Observable.fromCallable(this::queryActiveServices2).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(services -> getViewState().showBookingServicesSelector(booking, services),
                e -> AppLog.logError(TAG, e.getLocalizedMessage(), e));
  }

  private void loadReferenceTypes() {
    database.observeReferenceTypes().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyReferenceTypes, throwable -> {
              getViewState().showError(new BookingException(throwable));
              getViewState().setConfirmEnabled(false);
            });
  }

  /**
   * On a database error the failure is logged and an empty list is returned, unsorted; otherwise
   * active services are sorted with the default first.
   */
  private List<BookingService> queryActiveServices2() {
    List<BookingService> result = new ArrayList<>();
    try {
      result = ((BookingServiceDao) database.getDao(BookingService.class)).queryActiveServices();
      BookingBusinessLogic.sortServicesWithDefault(result);
    } catch (SQLException e) {
      AppLog.logError(PickupScreenFragment.class.getName(), e.getMessage(), e);
    }
    return result;
  }

  /**
   * References are shown only for business users with reference types. Default values are applied
   * only to unconfirmed bookings. Otherwise the references row is hidden: setConfirmEnabled shows
   * or hides that row.
   */
  private void applyReferenceTypes(List<ReferenceType> referenceTypes) {
    List<Reference> references = booking.getReferences();
    if (CollectionUtils.isNotEmpty(referenceTypes) && loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
      // Only unconfirmed bookings get default reference values on top of merging the active
      // reference types.
      List<Reference> activeReferences = !booking.isConfirmed() ?
        BookingBusinessLogic.applyDefaultReferenceValue(BookingBusinessLogic.mergeActiveReferences(references, referenceTypes)) :
        BookingBusinessLogic.mergeActiveReferences(references, referenceTypes);

      booking.setReferences(activeReferences);
      getViewState().showReferences(activeReferences, true);
      getViewState().setConfirmEnabled(true);
    } else {
      getViewState().setConfirmEnabled(false);
    }
  }

  /**
   * Takes voucher, pricing result and price from the promo booking, but the price is redrawn from
   * the promo booking itself rather than the merged current booking.
   */
  public void cancelPromo(Booking promoBooking) {
    booking.setVoucher(promoBooking.getVoucher());
    booking.setPricingResult(promoBooking.getPricingResult());
    booking.setPrice(promoBooking.getPrice());
    events.onNext(new ConfirmationEvent(ConfirmationEventType.CANCEL_PROMO, booking, ""));
    getViewState().setRefreshEnabled(true);
    showPrice(promoBooking);
  }

  /**
   * Must run before any other method; the payment label is fixed here from the prepayment setting.
   */
  public void initialize(CreditCardPolicy creditCardPolicy, BookingDatabaseHelper database, WsClient wsClient, CreditCardManager creditCardManager, SyncProcessor.SyncNotificator syncNotificator, BookingPropertiesProvider propertiesProvider, LoginManager loginManager, PaymentController paymentProcessor, BookingFormatter stringProvider, MoneyBackService moneyBackService) {
    this.creditCardPolicy = creditCardPolicy;
    this.database = database;
    this.wsClient = wsClient;
    this.creditCardManager = creditCardManager;
    this.syncNotificator = syncNotificator;
    this.propertiesProvider = propertiesProvider;
    this.loginManager = loginManager;
    this.paymentProcessor = paymentProcessor;
    this.stringProvider = stringProvider;
    this.moneyBackService = moneyBackService;
    paymentLabel = propertiesProvider.isIndividualCCPrePaymentEnabled() ? "Judo PrePayment" : "Judo PreAuth";
  }


  public void showDetails() {
    getViewState().performCall();
  }

  public void showSeatCount() {
    // The displayed count adds the main passenger to the stored additional passengers, capped by
    // the service's seat limit.
    getViewState().openPassengersEditor(booking.getAdditionalPassengers() + 1, booking.getServiceRecord().getMaxSeats());
  }

  /**
   * The device line is only logged, to go with the booking events in support logs.
   */
  public void onDeviceInfo(String deviceInfo) {
    AppLog.logInfo(TAG, deviceInfo);
  }

  public void onPaymentCompleted() {
    getViewState().dismissDialog2();
  }

  /**
   * Immutable record of one confirmation action; the booking is the live object, so later edits to
   * it show through the event.
   */
  public static class ConfirmationEvent {
    private ConfirmationEventType type;
    private Booking booking;
    private String note;

    public ConfirmationEvent(final ConfirmationEventType type, final Booking booking, final String note) {
      this.type = type;
      this.booking = booking;
      this.note = note;
    }

    public String getNote() {
      return note;
    }

    public Booking getBooking() {
      return booking;
    }

    public ConfirmationEventType getType() {
      return type;
    }
  }

  /**
   * Each constant tags what produced a ConfirmationEvent, from opening the screen to booking and
   * promo changes.
   */
  public enum ConfirmationEventType {
    EDIT_BOOKING,
    CONFIRMATION_OPEN,
    BOOK_CAR,
    ADD_EXTRAS,
    ADD_STOP,
    ADD_NOTES,
    EDIT_STOP,
    DELETE_STOP,
    CHANGE_PICKUP_TIME,
    CHANGE_MOP,
    CHANGE_SERVICE,
    CHANGE_REFERENCES,
    CHANGE_BOOKER,
    LINK_TO_PU,
    CANCEL_ORDER,
    ADD_PROMO,
    CANCEL_PROMO
  }
}
