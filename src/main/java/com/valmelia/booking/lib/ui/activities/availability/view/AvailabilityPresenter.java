/*
 * Runs the availability check for a booking: location, service and a start signal are combined,
 * the web service is queried on an IO thread, the address is optionally geocoded on the device,
 * and the view is updated on the main thread. setupPipeline builds the chain once, only after both
 * a booking (attachBooking or onBookingCreated) and a service subject (bind) exist, so those calls
 * may come in either order; init must supply the client before the first request. Each response
 * passes through responseSubject into applyResponse. Fields such as location, skipNext and
 * reverseGeocodeNeeded are shared between the stages and the helpers AvailabilityRequester,
 * AddressResolver and LocationApplier.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.network.ReverseGeocoderHelper;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.booking.map.OnBookingCreateListener;
import com.valmelia.booking.lib.ui.activities.booking.map.OnResponseTimeReceiveListener;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;

import com.arellomobile.mvp.MvpPresenter;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class AvailabilityPresenter extends MvpPresenter<AvailabilityView>
        implements OnBookingCreateListener {
    /**
     * Package-private because AvailabilityRequester reads its date, service record and extras;
     * setupPipeline builds nothing while it is null.
     */
    Booking booking;
    /**
     * Set by init and used by AvailabilityRequester for every request, so init must run before the
     * first combined value reaches the request stage.
     */
    WsClient wsClient;
    /**
     * Supplied by bind; combined with each location and read again by applyResponse.
     */
    private BehaviorSubject<BookingService> serviceSubject;
    /**
     * While true, neither device geocoding (canCheckAvailability) nor server geocoding
     * (checkTransformer) is asked for; the availability request itself still runs.
     */
    private boolean suspended;
    /**
     * Last ETA from an ASAP response; null until the first one arrives.
     */
    private ResponseTimeRange responseTimeRange;
    /**
     * Flag indicating that created reverse geocoding request is
     * required by system.
     */
    private boolean reverseGeocodeNeeded;

    private Subscription subscription;
    private List<OnResponseTimeReceiveListener> responseTimeListeners = new LinkedList<>();

    /**
     * Point of the last result passed through LocationApplier; checkTransformer compares each new
     * point against it.
     */
    private GeoPoint location;
    /**
     * Set after a non-network failure so the values replayed on resubscription are skipped once;
     * the skipWhile predicate clears it.
     */
    private boolean skipNext;

    public void init(WsClient client) {
        this.wsClient = client;
    }

    public ResponseTimeRange getResponseTimeRange() {
        return responseTimeRange;
    }

    /**
     * Behavior subjects replay their latest value to a new subscriber, so after a retry
     * combineLatest re-emits the current point, service and start at once.
     */
    private BehaviorSubject<GeoPoint> locationSubject = BehaviorSubject.create();
    /**
     * Carries only a null signal from onStart; the combined stream stays silent until it has
     * emitted.
     */
    private BehaviorSubject<Void> startSubject = BehaviorSubject.create();
    /**
     * Hand-off from the pipeline to applyResponse; once an error is sent here it emits nothing
     * more.
     */
    private BehaviorSubject<CheckBookingAvailabilityResponse> responseSubject = BehaviorSubject.create();
    private BehaviorSubject<AvailabilityCheck> checkSubject = BehaviorSubject.create();

    public BehaviorSubject<AvailabilityCheck> getCheckSubject() {
        return checkSubject;
    }

    /**
     * AddressResolver yields zero or one address per result; the selector writes it into the
     * response, so a result whose device geocoding failed never reaches the view.
     */
    private Observable.Transformer<AvailabilityResult, CheckBookingAvailabilityResponse> resolveAddressTransformer() {
        return new Observable.Transformer<AvailabilityResult, CheckBookingAvailabilityResponse>() {
            @Override
            public Observable<CheckBookingAvailabilityResponse> call(Observable<AvailabilityResult> base) {
                return base.flatMap(new AddressResolver(AvailabilityPresenter.this), new Func2<AvailabilityResult, Address, CheckBookingAvailabilityResponse>() {
                    @Override
                    public CheckBookingAvailabilityResponse call(AvailabilityResult r, Address a) {
                        CheckBookingAvailabilityResponse response = r.response;
                        response.setAddress(a);
                        return response;
                    }
                });
            }
        };
    }

    /**
     * The AvailabilityCheck is published before any view update. Point and service are the
     * subjects' current values, which may be newer than those the request was made with.
     */
    private void applyResponse(CheckBookingAvailabilityResponse response, GeoPoint point, BookingService service) {
        checkSubject.onNext(new AvailabilityCheck(point, service, response.getZoneBlock()));
        notifyAddress(response);
        updateWarning(response);
        updateAvailability(response);
    }

    /**
     * Stores the range before notifying, so a listener calling getResponseTimeRange already sees
     * the new value.
     */
    private void updateResponseTime(ResponseTimeRange range) {
        responseTimeRange = range;
        for (OnResponseTimeReceiveListener listener : responseTimeListeners) {
            listener.onResponseTimeReceived(range);
        }
    }

    /**
     * True selects device geocoding in AddressResolver; the server flag in checkTransformer
     * requires Google reverse geocoding off, so both are never requested together.
     */
    final boolean canCheckAvailability() {
        return AppConfig.getInstance().isGoogleReverseGeocoding() && !suspended;
    }

    @Override
    public void onBookingCreated(Booking booking) {
        attachBooking(booking);
        setupPipeline();
    }

    private Observable.Transformer<GeoPoint, AvailabilityResult> checkTransformer() {
        return new Observable.Transformer<GeoPoint, AvailabilityResult>() {
            @Override
            public Observable<AvailabilityResult> call(Observable<GeoPoint> base) {
                // Per point: compute the server geocoding flag, request availability, record the
                // point. switchMap unsubscribes from an in-flight request when a newer point
                // arrives, so only the latest point's response continues.
                return base.map(new Func1<GeoPoint, LocationRequest2>() {
                    @Override
                    public LocationRequest2 call(GeoPoint point) {
                        // Example: with Google reverse geocoding off and not suspended, a point
                        // far from the last applied location asks the server to geocode; a point
                        // near it does not.
                        boolean reverseGeocode = !AppConfig.getInstance().isGoogleReverseGeocoding()
                                && !point.isNear(location) && !suspended;
                        // Read later by updateWarning to pick the zone-block message.
                        reverseGeocodeNeeded = reverseGeocode;
                        return new LocationRequest2(point, reverseGeocode);
                    }
                }).switchMap(new AvailabilityRequester(AvailabilityPresenter.this))
                        .map(new LocationApplier(AvailabilityPresenter.this));
            }
        };
    }

    private void setupPipeline() {
        // The body runs at most once: it needs a booking and a service subject, and a non-null
        // subscription means it already ran. locationSubject is always initialised.
        if (booking != null && serviceSubject != null && locationSubject != null && subscription == null) {

            // Applies every response the chain below emits; an error sent to responseSubject goes
            // to RxErrorActions.onErrorLogger.
            responseSubject.subscribe(new Action1<CheckBookingAvailabilityResponse>() {
                @Override
                public void call(CheckBookingAvailabilityResponse response) {
                    applyResponse(response, locationSubject.getValue(), serviceSubject.getValue());
                }
            }, RxErrorActions.onErrorLogger());

            // Emits only once location, service and start have each emitted, then again on any new
            // value. The service record is stored here because AvailabilityRequester reads it for
            // the request.
            subscription = Observable.combineLatest(locationSubject, serviceSubject, startSubject,
                    new Func3<GeoPoint, BookingService, Void, GeoPoint>() {
                        @Override
                        public GeoPoint call(GeoPoint point, BookingService service, Void aVoid) {
                            booking.setServiceRecord(service);
                            return point;
                        }
                    }).skipWhile(new Func1<GeoPoint, Boolean>() {
                @Override
                public Boolean call(GeoPoint point) {
                    // skipWhile stops calling the predicate after its first false, so per
                    // subscription only the first combined value can be skipped; reading and
                    // clearing together makes the skip happen once.
                    boolean result = skipNext;
                    skipNext = false;
                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread())
              .doOnNext(new Action1<GeoPoint>() {
                  @Override
                  public void call(GeoPoint point) {
                      getViewState().showProgress();
                  }
              }).observeOn(Schedulers.io())
                    .compose(checkTransformer())
                    .compose(resolveAddressTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<CheckBookingAvailabilityResponse>() {
                        @Override
                        public void call(CheckBookingAvailabilityResponse response) {
                            getViewState().hideProgress();
                        }
                    })
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> observable) {
                            // Each failure is shown to the view first; the flatMap below then
                            // decides when the chain resubscribes.
                            return observable.map(new Func1<Throwable, Throwable>() {
                                @Override
                                public Throwable call(Throwable throwable) {
                                    getViewState().showError(new BookingException(throwable));
                                    return throwable;
                                }
                            }).flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    // Network failures resubscribe when
                                    // ViewRxTransformers.flatMapBooleanEvents emits; skipNext
                                    // stays false, so the replayed values are checked again.
                                    if (throwable instanceof CommunicationException &&
                                            ((CommunicationException) throwable).isNetworkError()) {
                                        return Observable.just(null).compose(ViewRxTransformers.flatMapBooleanEvents());
                                    } else {
                                        skipNext = true; // skip the latest values replayed on resubscription
                                        // Emitting at once makes retryWhen resubscribe
                                        // immediately.
                                        return Observable.just(null);
                                    }
                                }
                            });
                        }
                    }, Schedulers.io())
                    .filter(new Func1<CheckBookingAvailabilityResponse, Boolean>() {
                        @Override
                        public Boolean call(CheckBookingAvailabilityResponse response) {
                            return response != null;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CheckBookingAvailabilityResponse>() {
                        @Override
                        public void call(CheckBookingAvailabilityResponse response) {
                            responseSubject.onNext(response);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The chain has terminated here; responseSubject terminates too and no
                            // later response is applied.
                            responseSubject.onError(throwable);
                        }
                    });
        }
    }

    /**
     * Device lookup used by AddressResolver: the platform Address's first line becomes the text,
     * while latitude and longitude are the requested point's, not the geocoder's.
     */
    final Observable<Address> reverseGeocode(final GeoPoint point) {
        return ReverseGeocoderHelper.get().geocodeGoogleAsObservable(point.getLatitude(),
                point.getLongitude()).flatMap(new Func1<android.location.Address, Observable<Address>>() {
            @Override
            public Observable<Address> call(android.location.Address address) {
                if (address != null) {
                    Address isgAddress = new Address();
                    isgAddress.setAddress(address.getAddressLine(0));
                    isgAddress.setLatitude(point.getLatitude());
                    isgAddress.setLongitude(point.getLongitude());
                    isgAddress.setSource("REVERSE_GEOCODING");
                    return Observable.just(isgAddress);
                } else {
                    // No match is an error, which AddressResolver turns into a warning plus
                    // setNotAvailable.
                    return Observable.error(new BookingException(BookingFormatter.getString(StringResources.no_address_found)));
                }
            }
        });
    }

    private void notifyAddress(CheckBookingAvailabilityResponse response) {
        if (response.getAddress() != null) {
            getViewState().onAddressReceived(response.getAddress());
        }
    }

    private void updateAvailability(CheckBookingAvailabilityResponse response) {
        final BookingDate bookingDate = booking.getBookingDate();
        // Neither block flag set: ASAP bookings are available outright and report the ETA;
        // scheduled ones are checked against the response time.
        if (!response.getZoneBlock() && !response.isBlock()) {
            if (bookingDate.isAsap()) {
                getViewState().setAvailable();
                updateResponseTime(response.getETA());
                getViewState().setTimeValueText(response.getETA().toString());
            } else {
                // Example: booking at 14:00, now 13:40, response time 30 minutes gives 14:10,
                // after 14:00, so a non-critical error; with 15 minutes it is 13:55 and available.
                Calendar c = Calendar.getInstance();
                c.setTime(bookingDate.getDate());
                Calendar c2 = Calendar.getInstance();
                c2.add(Calendar.MINUTE, response.getResponseTime());

                // Positive only when now plus the response time is after the booking time; equal
                // times count as available.
                int res = c2.compareTo(c);

                if (res > 0) {
                    getViewState().showCheckBookingAvailabilityError(false);
                } else {
                    getViewState().setAvailable();
                }
            }
        } else {
            // Zone or general block; the responseBlock flag decides whether the error is critical.
            getViewState().showCheckBookingAvailabilityError(response.getResponseBlock());
        }
    }

    public void attachBooking(Booking booking) {
        this.booking = booking;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    private void updateWarning(CheckBookingAvailabilityResponse response) {
        final boolean zoneBlock = response.getZoneBlock();
        // A message is built only for a zone block or a server warning; otherwise any shown
        // warning is hidden.
        if (response.getWarning() != null || zoneBlock) {
            // True when the server was asked to geocode and returned no address, so a zone block
            // is reported as no address found.
            boolean addressNeed = response.getAddress() == null && !AppConfig.getInstance().isGoogleReverseGeocoding()
                    && reverseGeocodeNeeded;
            String warningText = zoneBlock ? FormatterProvider.getInstance().getFormatter()
                    .expandPhoneTokens(addressNeed ? StringResources.no_address_found :
                            StringResources.booking_is_not_available) : FormatterProvider.getInstance().getFormatter()
                    .expandPhonePlaceholders(response.getWarning());
            // Short-circuit matters: with zoneBlock false the outer test guarantees a non-null
            // warning, and with zoneBlock true the warning is never read.
            boolean critical = zoneBlock || response.getWarning().contains("%tel%");
            getViewState().showWarning(warningText, critical);
        } else {
            getViewState().hideWarning();
        }

        // At most one AddressUnavailable event per response, reason chosen in the order zoneBlock,
        // cmBlock, responseBlock.
        if (zoneBlock) {
            ParamsBuilder pb = new ParamsBuilder();
            pb.putString("reason", "zoneBlock");
            pb.putString("service", booking.getServiceName());
            AnalyticsLogger.logEvent("AddressUnavailable", pb.getParams());
        } else if (response.getCmBlock()) {
            ParamsBuilder pb = new ParamsBuilder();
            pb.putString("reason", "cmBlock");
            pb.putString("service", booking.getServiceName());
            AnalyticsLogger.logEvent("AddressUnavailable", pb.getParams());
        } else if (response.getResponseBlock()) {
            ParamsBuilder pb = new ParamsBuilder();
            pb.putString("reason", "responseBlock");
            pb.putString("service", booking.getServiceName());
            AnalyticsLogger.logEvent("AddressUnavailable", pb.getParams());
        }

    }

    /**
     * True only for a CommunicationException whose code list is non-empty and whose getCode() is
     * 5; AddressResolver shows such failures as errors instead of warnings.
     */
    final boolean isSpecificCommunicationError(Throwable th) {
        boolean result = false;
        if (th instanceof CommunicationException) {
            CommunicationException ce = (CommunicationException) th;
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(ce.getCodes()) && ce.getCode() == 5) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns this for chaining; listeners are called in the order added.
     */
    public AvailabilityPresenter addResponseTimeListener(OnResponseTimeReceiveListener listener) {
        responseTimeListeners.add(listener);
        return this;
    }

    public void refreshResponseTimeRange() {
        getViewState().setResponseTimeRange(responseTimeRange);
    }

    /**
     * Called through LocationApplier for each result after its request; returns it unchanged so
     * the chain continues.
     */
    public AvailabilityResult setLocation(AvailabilityResult result) {
        this.location = result.location;
        return result;
    }

    /**
     * Order matters: forwarding is subscribed, the service subject stored and a start signal
     * emitted before setupPipeline, whose guard needs serviceSubject.
     */
    public void bind(Observable<GeoPoint> locationObservable, BehaviorSubject<BookingService> serviceObservable) {
        // A point near the one received just before it is dropped, so small moves trigger no new
        // request.
        locationObservable.distinctUntilChanged(new Func2<GeoPoint, GeoPoint, Boolean>() {
            @Override
            @SuppressWarnings("all")
            public Boolean call(GeoPoint p1, GeoPoint p2) {
                return p1.isNear(p2);
            }
        }).subscribe(new Action1<GeoPoint>() {
            @Override
            public void call(GeoPoint point) {
                locationSubject.onNext(point);
            }
        });

        this.serviceSubject = serviceObservable;
        onStart();

        setupPipeline();
    }

    /**
     * Each call re-emits the start signal, so with the pipeline running it triggers a fresh check
     * with the latest point and service.
     */
    public void onStart() {
        startSubject.onNext(null);
    }

    /**
     * One point plus the flag asking the server to reverse geocode it.
     */
    static class LocationRequest2 {
        final GeoPoint location;
        final boolean reverseGeocode;

        public LocationRequest2(GeoPoint location, boolean reverseGeocode) {
            super();
            this.location = location;
            this.reverseGeocode = reverseGeocode;
        }
    }

    /**
     * Pairs a response with the point it was requested for, which LocationApplier stores and
     * AddressResolver geocodes.
     */
    static class AvailabilityResult {
        final CheckBookingAvailabilityResponse response;
        final GeoPoint location;

        public AvailabilityResult(GeoPoint location, CheckBookingAvailabilityResponse response) {
            super();
            this.response = response;
            this.location = location;
        }

        public CheckBookingAvailabilityResponse getResponse() {
            return response;
        }
    }

}
