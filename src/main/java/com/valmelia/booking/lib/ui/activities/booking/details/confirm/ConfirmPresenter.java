/*
 * Checks each booking that arrives on a stream, corrects its client address IDs once, requests a
 * price for it and publishes the priced booking, telling a ConfirmView about each step through the
 * view state. subscribeToBookings chains the steps. validateBooking and validatePayment act as
 * filters that drop an invalid booking after reporting why. correctAddresses acts on the first
 * booking that passes, and the price request runs on the IO scheduler. Any error in the chain goes
 * through handleError and then resubscribes the whole chain. setServices must run before
 * subscribeToBookings, and onDestroy ends the subscription.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ReferenceValidationException;
import com.valmelia.booking.lib.exception.StopsValidationException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.network.http.response.WarningType;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.CreditCardBusinessLogic;
import com.valmelia.booking.lib.services.PriceService;
import com.valmelia.booking.lib.services.SpecialAddressProvider;
import com.valmelia.booking.lib.services.merge.AddressCorrector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import com.arellomobile.mvp.MvpPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class ConfirmPresenter extends MvpPresenter<ConfirmView> {

    /**
     * Holds the latest priced booking; as a BehaviorSubject it hands the most recent value to each
     * new subscriber of getBookingObservable at once.
     */
    private final BehaviorSubject<Booking> bookingSubject = BehaviorSubject.create();
    private BookingDatabaseHelper database;
    private PriceService priceService;
    private Subscription subscription;
    /**
     * Starts true so the first booking that passes both filters has its addresses corrected;
     * correctAddresses clears it, and only setAddressCorrectionPending can set it again.
     */
    private boolean addressCorrectionPending = true;

    /**
     * Runs as a filter, so returning false drops the booking before any price request. The checks
     * run in the order extras, references, stops, and the first that throws skips the rest, so a
     * booking with bad references and duplicate stops reports only the references. On success
     * onNoErrors is sent; on failure the view gets the generic error, any specific highlight, and
     * availability set to false.
     */
    private boolean validateBooking(Booking booking) {
        try {
            BookingBusinessLogic.validateBookingExtras(booking.getBookingExtras());
            BookingBusinessLogic.validateReferences(booking.getReferences());
            BookingBusinessLogic.validateBookingStops(booking.getStops());

            getViewState().onNoErrors();
            return true;

        } catch (ValidationException e) {
            getViewState().showNonModalError(e);
            if (e instanceof StopsValidationException) {
                getViewState().showStopsError(((StopsValidationException) e).getDuplicates());
            }

            if (e instanceof ReferenceValidationException) {
                getViewState().showReferenceError(((ReferenceValidationException) e).getReferences());
            }

            getViewState().showBookingAvailable(false);
        }

        return false;
    }

    /**
     * Verify the payment type is valid
     */
    private boolean validatePayment(Booking booking) {
        // A null method of payment would throw NullPointerException in validatePaymentType, which
        // this catch does not handle, so it reaches the retry handling in subscribeToBookings
        // instead.
        PaymentType paymentType = booking.getMethodOfPayment();
        try {
            validatePaymentType(paymentType);

            // The card date check against the booking date is skipped for account or credit
            // prepayment and runs for every other payment type.
            boolean paidByCard = CreditCardBusinessLogic.isAccountPrepayment(paymentType) ||
                    CreditCardBusinessLogic.isCreditPrepayment(paymentType);

            if (!paidByCard) {
                BookingBusinessLogic.validateCreditCardDate(booking.getBookingDate().getDate(), booking.getCreditCard());
            }

            getViewState().onNoErrors();
            return true;

        } catch (ValidationException e) {
            getViewState().showNonModalError(e);
            // 1059 is the code validatePaymentType raises for WEB payment, so that case asks for a
            // different method of payment while any other validation failure marks the method of
            // payment as invalid.
            if (e.getCode() == 1059) {
                getViewState().showMethodOfPaymentNeedChange();
            } else {
                getViewState().showMethodOfPaymentError();
            }
            getViewState().showBookingAvailable(false);
            return false;
        }
    }

    /**
     * Throws a ValidationException with code 1059 when the type is WEB and returns normally for
     * any other type.
     */
    private void validatePaymentType(PaymentType paymentType) throws ValidationException {
        boolean webPayment = paymentType.equals(PaymentType.WEB);

        if (webPayment) {
            ExceptionBuilder<ValidationException> validationExceptionBuilder = new ValidationException.Builder();
            validationExceptionBuilder.addCode(1059);
            throw validationExceptionBuilder.build();
        }
    }

    /**
     * Corrects the addresses on the booking object. It runs whenever the observable emits an
     * event. The state is kept by the addressCorrectionPending variable
     *
     * @param booking the booking object to be processed
     */
    private Booking correctAddresses(Booking booking) {
        // Only the first call after the flag is set does the correction; retries resubscribe the
        // chain, so a booking re-emitted after an error passes through uncorrected unless
        // setAddressCorrectionPending(true) was called in between.
        if (addressCorrectionPending) {
            addressCorrectionPending = false;
            // Uses the database given to setServices.
            AddressCorrector corrector = new AddressCorrector(new SpecialAddressProvider(database));
            corrector.correctClientAddressIDs(booking.getStops());
        }
        return booking;
    }

    /**
     * Handles error thrown by the retryWhen operator
     *
     * @return the same throwable
     */
    private Throwable handleError(Throwable throwable) {
        // A network failure only shows the error and leaves availability unchanged;
        // subscribeToBookings gives this case its own path before resubscribing.
        if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
            getViewState().showError((CommunicationException) throwable);
            return throwable;
        }

        // Every other failure disables booking and is wrapped in a BookingException so the view
        // gets one non-modal message; the wrapper's original type decides whether the service
        // error is added.
        getViewState().showBookingAvailable(false);
        BookingException exception = new BookingException(throwable);
        getViewState().showNonModalError(exception);

        if ("SERVICE_IS_NOT_AVAILABLE_FOR_CONTACT".equals(exception.getOriginalType())) {
            getViewState().showServiceError();
        }

        // Validation failures raised during pricing can also highlight duplicate stops, and code
        // 1058 additionally flags the method of payment.
        if (throwable instanceof ValidationException) {
            BookingException validationException = (ValidationException) throwable;
            if (validationException instanceof StopsValidationException) {
                getViewState().showStopsError(((StopsValidationException) validationException).getDuplicates());
            }

            if (validationException.getCode() == 1058) {
                getViewState().showMethodOfPaymentError();
            }
        }

        // Returned unchanged so the retry stream in subscribeToBookings can test its type.
        return throwable;
    }

    public Observable<Booking> getBookingObservable() {
        return bookingSubject;
    }

    /**
     * Must be called before subscribeToBookings, which calls priceService.getPrice() while
     * building the chain, and before correctAddresses first runs, since it needs the database.
     */
    public void setServices(BookingDatabaseHelper database, PriceService priceService) {
        this.priceService = priceService;
        this.database = database;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null until subscribeToBookings has run.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void setAddressCorrectionPending(boolean addressCorrectionPending) {
        this.addressCorrectionPending = addressCorrectionPending;
    }

    /**
     * Builds and starts the pipeline, replacing the stored subscription. Errors from any step,
     * validation or pricing, reach retryWhen: handleError reports them and the chain is
     * resubscribed to bookingObservable, so one failing booking does not end the stream.
     */
    public void subscribeToBookings(Observable<Booking> bookingObservable) {
        // Each booking waits one second on the main thread, so validation, address correction and
        // their view calls run there; only the price request moves to the IO scheduler, and
        // results return to the main thread before hideProgress.
        subscription = bookingObservable
                .delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .filter(this::validateBooking)
                .filter(this::validatePayment)
                .map(this::correctAddresses)
                .doOnNext(booking -> getViewState().showProgress())
                .observeOn(Schedulers.io())
                .compose(priceService.getPrice())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(booking -> getViewState().hideProgress())
                .retryWhen(observable -> observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(throwable -> {
                            // Progress is hidden here because the doOnNext that normally hides it
                            // is skipped when pricing fails.
                            getViewState().hideProgress();
                            return handleError(throwable);
                        })
                        .flatMap(throwable -> {
                            // For a network error the resubscription signal goes through
                            // ViewRxTransformers.flatMapBooleanEvents, so the retry waits for what
                            // that transformer emits; any other error resubscribes at once.
                            if (throwable instanceof CommunicationException) {
                                if (((CommunicationException) throwable).isNetworkError()) {
                                    return Observable.just(null)
                                            .compose(ViewRxTransformers.flatMapBooleanEvents());
                                }
                            }
                            // Emitting any item, even null, is what makes retryWhen resubscribe;
                            // the value itself is ignored.
                            return Observable.just(null);
                        }), Schedulers.io())
                .filter(bookingPair -> bookingPair != null)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> Observable.just(null))
                .subscribe(bookingPair -> {
                    // Clears earlier error marks, then publishes the priced booking before
                    // updating availability.
                    getViewState().onNoErrors();
                    bookingSubject.onNext(bookingPair.getBooking());

                    // Booking stays available when there is no warning or when the warning type is
                    // PROBLEM_WITH_FLIGHT_CHECKER: a flight-checker warning gives true yet still
                    // shows its message below, while any other warning gives false.
                    getViewState().showBookingAvailable(
                            bookingPair.getWarning() == null ||
                                    (bookingPair.getWarning() != null &&
                                            bookingPair.getWarning().getWarningType() == WarningType.PROBLEM_WITH_FLIGHT_CHECKER));

                    if (bookingPair.getWarning() != null) {
                        getViewState().showNonModalError(new BookingException(bookingPair.getWarning().getWarningMessage()));
                    }
                }, throwable -> RxErrorActions.onErrorLogger());
    }
}
