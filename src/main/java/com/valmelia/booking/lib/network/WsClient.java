/*
 * Connects the app to the booking web service. Each public method builds a request object, gets a
 * Retrofit Call from one of the injected service interfaces (user, booking, card, addresses), and
 * then either runs it at once through the inherited executeRequest or wraps it in an RxJava Single
 * or Observable that runs it when subscribed. Callers mostly get only the first record or the data
 * list of the WsResponse. Calls made through getEverything first pass makeAutoAuthentication,
 * which authenticates the active account under a lock and can register a new anonymous one. The
 * access token is held here and pushed into any TokenInterceptor of the shared OkHttpClient, while
 * session cookies sit in the injected CookieManager that login and clearCookies reset.
 */
package com.valmelia.booking.lib.network;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.payment2.ReceiptVoidService;
import com.valmelia.booking.payment2.CardSecureResult;
import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.model.CheckBookingAvailabilityResponse;
import com.valmelia.booking.lib.model.CheckDropAvailabilityResponse;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.QueryCorrectionAddress;
import com.valmelia.booking.lib.model.ResponseTime;
import com.valmelia.booking.lib.model.VehicleInfo;
import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.GetPriceResponse;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.EstimatedPickup;
import com.valmelia.booking.lib.network.http.request.AccountValidationRequest;
import com.valmelia.booking.lib.network.http.request.AddCreditCardRequest;
import com.valmelia.booking.lib.network.http.request.AddressRequest;
import com.valmelia.booking.lib.network.http.request.AddressesForLocationRequest;
import com.valmelia.booking.lib.network.http.request.BookingRequest;
import com.valmelia.booking.lib.network.http.request.BookingVehicleInfoRequest;
import com.valmelia.booking.lib.network.http.request.CancelQuoteRequest;
import com.valmelia.booking.lib.network.http.request.CapacityManagementCheckRequest;
import com.valmelia.booking.lib.network.http.request.ChangePasswordRequest;
import com.valmelia.booking.lib.network.http.request.CheckBookingAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.CheckStopAvailabilityRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmPersonalRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.ConfirmQuoteRequest;
import com.valmelia.booking.lib.network.http.request.EmailValidationRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.network.http.request.FlightDatesRequest;
import com.valmelia.booking.lib.network.http.request.FlightDetailsReq;
import com.valmelia.booking.lib.network.http.request.FlightDetailsValidationRequest;
import com.valmelia.booking.lib.network.http.request.GetResponseTimeRequest;
import com.valmelia.booking.lib.network.http.request.IdListRequest;
import com.valmelia.booking.lib.network.http.request.IdRequest;
import com.valmelia.booking.lib.network.http.request.PhoneValidationRequest;
import com.valmelia.booking.lib.network.http.request.PrivateRegistrationRequest;
import com.valmelia.booking.lib.network.http.request.ReadyRequest;
import com.valmelia.booking.lib.network.http.request.ReceiptRequest;
import com.valmelia.booking.lib.network.http.request.ReferencesRequest;
import com.valmelia.booking.lib.network.http.request.RegistrationRequest;
import com.valmelia.booking.lib.network.http.request.RemindPasswordRequest;
import com.valmelia.booking.lib.network.http.request.ResetPasswordRequest;
import com.valmelia.booking.lib.network.http.request.RouteListRequest;
import com.valmelia.booking.lib.network.http.request.RoutePointRecord;
import com.valmelia.booking.lib.network.http.request.SuggestedInfoRequest;
import com.valmelia.booking.lib.network.http.request.SurveyAnswerRecord;
import com.valmelia.booking.lib.network.http.request.SurveyRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePickupTimeRequest;
import com.valmelia.booking.lib.network.http.request.UpdatePushNotificationStatusRequest;
import com.valmelia.booking.lib.network.http.request.W3WAddressRequest;
import com.valmelia.booking.lib.network.http.response.BookingPhotosResponse;
import com.valmelia.booking.lib.network.http.response.BookingVehicleInfoResponse;
import com.valmelia.booking.lib.network.http.response.CancellationResultResponse;
import com.valmelia.booking.lib.network.http.response.CapacityManagementCheckResponse;
import com.valmelia.booking.lib.network.http.response.FlightDatesResponse;
import com.valmelia.booking.lib.network.http.response.FlightResponse;
import com.valmelia.booking.lib.network.http.response.FlightValidationRecord;
import com.valmelia.booking.lib.network.http.response.ReferenceResponseResult;
import com.valmelia.booking.lib.network.http.response.ShortAccountRecord;
import com.valmelia.booking.lib.network.http.response.UserRegistrationResponse;
import com.valmelia.booking.lib.network.http.response.WsResponse;
import com.valmelia.booking.lib.network.services.WsAddresses;
import com.valmelia.booking.lib.network.services.WsBooking;
import com.valmelia.booking.lib.network.services.WsCard;
import com.valmelia.booking.lib.network.services.WsUser;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.push.PushTokenManager;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.TokenInterceptor;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.CookieManager;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@Singleton
public class WsClient extends SessionHandler implements ReceiptVoidService {

    /**
     * Log tag for the trace messages written by makeAutoAuthentication.
     */
    private final static String TAG = StringHelper.classNameOf(WsClient.class);

    /**
     * Read by makeAutoAuthentication: a non-null token lets it try authentication even when the
     * credentials are unchanged, and disableToken does not reset it.
     */
    private String accessToken;

    @Inject
    private CookieManager cookieManager;
    @Inject
    OkHttpClient httpClient;
    @Inject
    public WsUser wsUser;
    @Inject
    WsBooking wsBooking;
    @Inject
    WsCard wsCard;
    @Inject
    WsAddresses wsAddresses;
    @Inject
    PushTokenManager pushTokenManager;

    /**
     * The availability checks pass their calls through these keepers with getNewCall before
     * running them; findAddressByPointAsObservable calls the same drop endpoint without a keeper.
     */
    @Inject
    private SingleCallKeeper<CheckBookingAvailabilityResponse> bookingAvailabilityResponseSingleCallKeeper;

    @Inject
    private SingleCallKeeper<CheckDropAvailabilityResponse> dropAvailabilityResponseSingleCallKeeper;

    /**
     * Created during construction with a reference to this client, before Guice fills the injected
     * fields.
     */
    private Authenticator authenticator = new Authenticator(this);

    WsClient() {
    }

    /**
     * Delegates straight to the authenticator; unlike makeAutoAuthentication it does not check
     * activation, refresh the push token or set event properties.
     */
    public Customer authenticate(AccountLogin info) {
        return authenticator.authenticate(info);
    }

    /**
     * Sends the given credentials with only the profile section requested, and passes withResponse
     * false so makeAutoAuthentication is skipped; otherwise getEverything would overwrite info
     * with the active account's login. It returns the profile of the first BookingData record.
     */
    protected Customer sendAuthRequest(AccountLogin info) throws AuthenticationException {
        EverythingRequest request = new EverythingRequest.Builder()
                .authenticationInfo(info)
                .requestProfile()
                .build();

        BookingData data = getEverything(request,false).getFirst();
        return data.getProfile();
    }

    /**
     * Authenticates the active account if it is not activated yet; an anonymous account
     * that fails to authenticate is registered again.
     */
    private AccountLogin makeAutoAuthentication() throws AuthenticationException {

        // A stored login is required; without one the caller gets an IllegalStateException, not an
        // AuthenticationException.
        AccountLogin info = loginManager.getActiveAuthenticationInfo();
        if (info == null) {
            throw new IllegalStateException("Authentication info is null");
        }

        // Double-checked: the unlocked test avoids the monitor once the login is activated, and
        // the second test inside the lock stops a thread that waited from authenticating again if
        // the flag became true while it was blocked. Locking on this serializes every
        // auto-authentication of this singleton.
        if (!info.isActivated()) {
            synchronized (this) {
                if (!info.isActivated()) {
                    if (authenticator != null) {
                        try {
                            // Authentication is tried only when the stored credentials differ or a
                            // token is held. Otherwise the AuthenticationException thrown below is
                            // caught by the handler of this same try, so an anonymous account with
                            // nothing to send is registered again rather than failing.
                            if (info.hasDifferentCredentials() || accessToken != null) {
                                final Customer customer = authenticator.authenticate(info);

                                // The push token refresh and the two event properties run only on
                                // this first path, not after anonymous re-registration.
                                pushTokenManager.updateTokenIfNeeded(true);
                                ApplicationEvents.setProperty("Booker", customer.getCustomerId().toString());
                                // For example, an account name of "" or "  " is recorded as
                                // "personal account".
                                ApplicationEvents.setProperty("CustomerAccount",
                                        StringUtils.isNotBlank(customer.getAccountName()) ? customer.getAccountName() : "personal account");
                            } else {
                                String error = "login or password is empty or null";
                                AppLog.logTrace(TAG, error);
                                throw new AuthenticationException(error);
                            }
                        } catch (AuthenticationException e) {
                            // Recovery applies only to anonymous profiles: the old profile is
                            // cleared, and a fresh anonymous login is registered, saved and
                            // authenticated. The method then returns this new login, so
                            // getEverything stamps the new credentials on the request. Any other
                            // profile gets the exception rethrown, and a failure during the retry
                            // itself propagates.
                            if (info.getProfile() == Profile.ANONYMOUS) {
                                loginManager.clearProfile(info.getProfile());
                                info = authenticator.registerAnonymous();
                                loginManager.saveAuthenticationInfo(info);
                                authenticator.authenticate(info);
                            } else {
                                throw e;
                            }
                        }
                    } else {
                        AppLog.logTrace(TAG, "Can't authenticate user automatically, because authenticator is null");
                    }
                }
            }
        }

        // Returns the original login when it was already activated or the authenticator is null,
        // and otherwise the login used by the last attempt.
        return info;
    }

    /**
     * The public form always stamps the active account's login on the request after
     * auto-authentication, replacing any auth info the caller set.
     */
    public WsResponse<BookingData> getEverything(EverythingRequest request) throws AuthenticationException {
        return getEverything(request, true);
    }

    private WsResponse<BookingData> getEverything(EverythingRequest request, boolean withResponse) throws AuthenticationException {
        // False is used where the request already carries its own credentials, as in
        // sendAuthRequest.
        if (withResponse) {
            AccountLogin info = makeAutoAuthentication();
            request.setAuthInfo(info);
        }

        // The second argument to executeRequest is always true here, whatever withResponse is.
        return executeRequest(wsUser.getEverything(request), true);
    }

    /**
     * Runs lazily: nothing is sent until subscription, and then it runs on the io scheduler; an
     * exception from executeRequest reaches the subscriber as onError.
     */
    private <T> Single<WsResponse<T>> single(Call<WsResponse<T>> call) {
        return Single.fromCallable(() -> executeRequest(call)).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike observable, this emits a raw WsResponse for untyped calls and sets no scheduler, so
     * the request runs on the thread that subscribes unless the caller adds subscribeOn.
     * Exceptions from executeRequest are forwarded as onError.
     */
    @Deprecated
    private Observable<WsResponse> observableNotCast(Call call) {
        return Observable.create(new Observable.OnSubscribe<WsResponse>() {
            @Override
            public void call(Subscriber<? super WsResponse> subscriber) {
                try {
                    subscriber.onNext(executeRequest(call));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Same deferred io-scheduler execution as single, but as an Observable, so callers can chain
     * map to pull out getFirst or getData.
     */
    private <T> Observable<WsResponse<T>> observable(Call<WsResponse<T>> call) {
        return Observable.fromCallable(() -> executeRequest(call)).subscribeOn(Schedulers.io());
    }

    /**
     * The request constructor takes vip before bookingId, the reverse of this method's parameter
     * order.
     */
    public Observable<CheckDropAvailabilityResponse> checkDropAvailability(double dropLatitude, double dropLongitude, Long bookingId, boolean vip) {

        final CheckStopAvailabilityRequest request = new CheckStopAvailabilityRequest(dropLatitude, dropLongitude, vip, bookingId);

        // The Retrofit call is handed to the keeper, and the Call that getNewCall returns is the
        // one that runs.
        Call<WsResponse<CheckDropAvailabilityResponse>> call = dropAvailabilityResponseSingleCallKeeper.getNewCall(wsBooking.checkDropAvailability(request));
        return observable(call).map(WsResponse::getFirst);
    }

    /**
     * Emits only the first record of the response; the request constructor takes bookingId third,
     * ahead of considerTraffic.
     */
    public Observable<CheckBookingAvailabilityResponse> checkBookingAvailability(Double pickupLatitude, Double pickupLongitude, Boolean considerTraffic,
                                                                                String pickupTime, Boolean hasExistingBookingCharge, Long bookingId, List<BookingExtraValue> extras) {

        final CheckBookingAvailabilityRequest request = new CheckBookingAvailabilityRequest(pickupLatitude, pickupLongitude, bookingId, considerTraffic, pickupTime,
                hasExistingBookingCharge, extras);

        final Call<WsResponse<CheckBookingAvailabilityResponse>> call = bookingAvailabilityResponseSingleCallKeeper.getNewCall(wsBooking.checkBookingAvailability(request));
        return observable(call).map(WsResponse::getFirst);
    }

    /**
     * The pattern is set after construction because the request constructor takes only the
     * coordinates.
     */
    public Observable<QueryCorrectionAddress> findAddressesWithCorrectionByPatternAsObservable(String pattern, Double latitude, Double longitude) {
        final AddressRequest request = new AddressRequest(latitude, longitude);
        request.setPattern(pattern);
        final Call<WsResponse<QueryCorrectionAddress>> call = wsAddresses.searchListWithCorrection(request);
        return observable(call).map(WsResponse::getFirst);
    }

    /**
     * Finds an address through the drop availability endpoint with null vip and booking id,
     * bypassing the keeper, and emits only the address of the first record.
     */
    public Observable<Address> findAddressByPointAsObservable(double latitude, double longitude) {
        final CheckStopAvailabilityRequest request = new CheckStopAvailabilityRequest(latitude, longitude, null, null);
        final Call<WsResponse<CheckDropAvailabilityResponse>> call = wsBooking.checkDropAvailability(request);
        final Observable<WsResponse<CheckDropAvailabilityResponse>> waitObs = observable(call);
        return waitObs.map(wsResponse -> wsResponse.getFirst().getAddress());
    }

    /**
     * Both quote operations hand back the whole WsResponse wrapped in a Single that runs on the io
     * scheduler.
     */
    public Single<WsResponse<Object>> confirmQuote(Long quoteId, String extraData, String ccpPrice) {
        final ConfirmQuoteRequest request = new ConfirmQuoteRequest(quoteId, extraData, ccpPrice);
        return single(wsBooking.confirmQuote(request));
    }

    public Single<WsResponse<Object>> cancelQuote(Long quoteId) {
        final CancelQuoteRequest request = new CancelQuoteRequest(quoteId);
        return single(wsBooking.cancelQuote(request));
    }

    /**
     * Runs synchronously on the caller's thread through the update endpoint and returns the first
     * booking of the reply; the local variable shadows the wsBooking field, so this.wsBooking is
     * needed.
     */
    public Booking createBooking(Booking booking) {
        WsResponse<Booking> wsBooking = executeRequest(this.wsBooking.update(booking));
        return wsBooking.getFirst();
    }

    public Observable<WsResponse<Booking>> getBookingUpdate(long coid, long bookingId) {
        Call<WsResponse<Booking>> call = wsBooking.updateBooking(coid, bookingId);
        return observable(call);
    }

    /**
     * Synchronous login fetch that skips makeAutoAuthentication, since the credentials come from
     * info. It always asks for profile, services and booking settings, and adds reference types
     * only when loadReferenceCategories is true.
     */
    public BookingData loginRequest(AccountLogin info, boolean loadReferenceCategories) {

        EverythingRequest.Builder builder = new EverythingRequest.Builder();

        if (loadReferenceCategories) {
            builder.requestReferenceTypes(EverythingRequest.Builder.createReferenceTypeRequest());
        }

        EverythingRequest request = builder
                .authenticationInfo(info)
                .requestProfile()
                .requestServices()
                .requestBookingSettings()
                .build();

        WsResponse<BookingData> wsBooking = executeRequest(wsUser.getEverything(request),false);
        return wsBooking.getFirst();
    }

    /**
     * Cookies are cleared first so that restoring starts without any earlier session cookie. If
     * restoring fails, the current user's profile is logged out before the RestoreSessionException
     * is rethrown.
     */
    public void login(AccountLogin info) throws RestoreSessionException, IOException {

        clearCookies();
        try {
            tryRestoreSession(info);
        } catch (RestoreSessionException e) {
            LoginManager loginManager = this.loginManager;
            loginManager.logout(loginManager.getCurrentUser().getProfile());
            throw e;
        }
    }

    /**
     * Empties the whole cookie store of the injected manager, not just the cookies of one host.
     */
    public void clearCookies() {
        cookieManager.getCookieStore().removeAll();
    }

    public void deletePofile() {
        executeRequest(wsUser.deleteProfile());
    }

    public void updateContact(Customer contact) {
        executeRequest(wsUser.updateContact(contact));
    }

    /**
     * This synchronous variant passes false to executeRequest, while changePasswordAsObservable
     * goes through observableNotCast and the one-argument overload.
     */
    public void changePassword(String oldPassword, String newPassword, String confirmNewPassword, String clientPasswordFormat) {
        final ChangePasswordRequest request = new ChangePasswordRequest(oldPassword, newPassword, confirmNewPassword, clientPasswordFormat);
        executeRequest(wsUser.changePassword(request), false);
    }

    public Observable<WsResponse> changePasswordAsObservable(String oldPassword, String newPassword, String confirmNewPassword, String clientPasswordFormat) {
        final ChangePasswordRequest request = new ChangePasswordRequest(oldPassword, newPassword, confirmNewPassword, clientPasswordFormat);
        final Call<WsResponse> responseCall = wsUser.changePassword(request);
        return observableNotCast(responseCall);
    }

    /**
     * Both registration steps emit only the notification text template of the first
     * UserRegistrationResponse.
     */
    public Observable<String> prepareForPrivateUserRegistration(String mobilePhoneNumber, String macAddress, String clientPasswordFormat) {

        final PrivateRegistrationRequest request = new PrivateRegistrationRequest(mobilePhoneNumber, macAddress, clientPasswordFormat);
        final Call<WsResponse<UserRegistrationResponse>> responseCall = wsUser.prepareForPrivateUserRegistration(request);

        return observable(responseCall).map(wsResponse -> wsResponse.getFirst().mobileNotificationTextTemplate);
    }

    public Observable<String> register(LoginDetails details, String micrositeUrl) {

        final RegistrationRequest request = new RegistrationRequest(details, micrositeUrl);
        final Call<WsResponse<UserRegistrationResponse>> responseCall = wsUser.register(request);

        return observable(responseCall).map(wsResponse -> wsResponse.getFirst().mobileNotificationTextTemplate);
    }

    public Observable<WsResponse> confirmRegistration(String pin, String macAddress) {
        final ConfirmPersonalRegistrationRequest request = new ConfirmPersonalRegistrationRequest(pin, macAddress);
        final Call<WsResponse> responseCall = wsUser.confirmRegistration(request);
        return observableNotCast(responseCall);
    }

    /**
     * Sends a confirmation request built by the caller to the same endpoint as
     * confirmRegistration.
     */
    public Observable<WsResponse> confirmOldRegistration(ConfirmPersonalRegistrationRequest request) {
        final Call<WsResponse> responseCall = wsUser.confirmRegistration(request);
        return observableNotCast(responseCall);
    }

    /**
     * Synchronous; returns the first AccountLogin that the generate endpoint replies with.
     */
    protected AccountLogin registerPseudoAnonymousUser() {
        WsResponse<AccountLogin> wsBooking = executeRequest(wsUser.generate(), false);
        return wsBooking.getFirst();
    }

    public void remind(RemindPasswordRequest request) {
        executeRequest(wsUser.remind(request),false);
    }

    /**
     * The phone number goes in the login slot and the account number is null.
     */
    public Observable<WsResponse> remindPasswordViaSms(String phone) {
        final RemindPasswordRequest request = new RemindPasswordRequest(null, phone);
        final Call<WsResponse> responseCall = wsUser.remindPasswordViaSms(request);
        return observableNotCast(responseCall);
    }

    public Observable<WsResponse> remind(String email, String accountNumber) {
        // The request takes the account number first and the email as the login, while
        // remindPasswordViaSms passes no account number and the phone as the login.
        final RemindPasswordRequest request = new RemindPasswordRequest(accountNumber, email);
        final Call<WsResponse> responseCall = wsUser.remind(request);
        return observableNotCast(responseCall);
    }

    public Observable<WsResponse> resetPassword(String code, String hashedPassword) {
        final ResetPasswordRequest request = new ResetPasswordRequest(code, hashedPassword);
        final Call<WsResponse> responseCall = wsUser.resetPassword(request);
        return observableNotCast(responseCall);
    }

    /**
     * Deletes one card by wrapping its remote id in a one-element list, the same request shape
     * that deleteCreditCards accepts for several ids.
     */
    public Observable<WsResponse> deleteCreditCard(CreditCard card) {
        final IdListRequest request = new IdListRequest(Collections.singletonList(card.getRemoteId()), "ids");
        final Call<WsResponse> call = wsCard.deleteCreditCard(request);
        return observableNotCast(call);
    }

    public void deleteCreditCards(IdListRequest request) {
        executeRequest(wsCard.deleteCreditCard(request));
    }

    public Observable<WsResponse> setDefaultCreditCard(CreditCard card) {
        final IdRequest request = new IdRequest(card.getRemoteId());
        final Call<WsResponse> call = wsCard.setDefaultCreditCard(request);
        return observableNotCast(call);
    }

    /**
     * Emits the first card of the reply, the one returned by the service, rather than the card
     * that was passed in.
     */
    public Single<CreditCard> addCreditCard(CreditCard card) {
        final AddCreditCardRequest request = new AddCreditCardRequest(card);
        final Call<WsResponse<CreditCard>> call = wsCard.addCreditCard(request);
        return single(call).map(WsResponse::getFirst);
    }

    public Observable<WsResponse> deleteFavourite(Address favourite) {
        final Call<WsResponse> call = wsAddresses.deleteAddress(favourite);
        return observableNotCast(call);
    }

    public Observable<String> updateFavouriteAsObservable(Address favourite) {
        final Call<WsResponse<String>> call = wsAddresses.updateAddresses(favourite);
        return observable(call).map(WsResponse::getFirst);
    }

    /**
     * Emits the whole data list rather than only the first record.
     */
    public Observable<List<Address>> findAddressesByPointAsObservable(double latitude, double longitude) {
        final AddressesForLocationRequest request = new AddressesForLocationRequest(latitude, longitude);
        final Call<WsResponse<Address>> call = wsAddresses.findAddressesByPoint(request);
        return observable(call).map(WsResponse::getData);
    }

    /**
     * Sends an empty map as the body; the access token, interceptors and cookies are left
     * untouched here.
     */
    public void logout() {
        executeRequest(wsUser.logout(Collections.<String, String>emptyMap()));
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Keeps the token for makeAutoAuthentication and also applies it to outgoing requests through
     * the interceptors.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        setInterceptToken(accessToken);
    }

    /**
     * Clears only the interceptor token; accessToken keeps its value, so getAccessToken still
     * returns it and auto-authentication still treats a token as present.
     */
    public void disableToken() {
        setInterceptToken(null);
    }

    /**
     * Only the application interceptors from interceptors() are scanned, not network interceptors.
     * Every TokenInterceptor found gets the value, and if none is registered nothing happens.
     */
    private void setInterceptToken(String accessToken) {
        for (Interceptor interceptor : httpClient.interceptors()) {
            if (interceptor instanceof TokenInterceptor) {
                ((TokenInterceptor) interceptor).setToken(accessToken);
            }
        }
    }

    public Observable<WsResponse> sendReceipt(String customerId, Long bookingId) {
        final ReceiptRequest request = new ReceiptRequest(customerId, bookingId);
        final Call<WsResponse> call = wsBooking.sendReceipt(request);
        return observableNotCast(call);
    }

    public Observable<CancellationResultResponse> cancelBooking(Booking booking) {
        Call<WsResponse<CancellationResultResponse>> call = wsBooking.cancelBooking(booking);
        return observable(call).map(WsResponse::getFirst);
    }

    public Observable<List<VehicleInfo>> loadVehicles(double pickupLatitude, double pickupLongitude, long pickupUtcEpochSeconds) {

        final GetResponseTimeRequest request = new GetResponseTimeRequest(pickupLatitude, pickupLongitude, pickupUtcEpochSeconds);

        final Call<WsResponse<VehicleInfo>> call = wsBooking.loadVehicles(request);
        return observable(call).map(WsResponse::getData);
    }

    /**
     * Synchronous counterpart built from the same request as loadVehicles, returning the first
     * ResponseTime of the reply.
     */
    public ResponseTime getResponseTime(double pickupLatitude, double pickupLongitude, long pickupUtcEpochSeconds) {

        final GetResponseTimeRequest request = new GetResponseTimeRequest(pickupLatitude, pickupLongitude, pickupUtcEpochSeconds);
        return executeRequest(wsBooking.getResponseTime(request)).getFirst();
    }

    /**
     * Pairs the first record with the response warning, so callers get the price together with any
     * warning from the service.
     */
    public Observable<GetPriceResponse> getBookingPriceAsObservable(Booking booking) {
        return observable(wsBooking.getBookingPrice(booking)).map(wsResponse -> new GetPriceResponse(wsResponse.getFirst(), wsResponse.getWarning()));
    }

    public Observable<List<RoutePointRecord>> getBookingRoute(long bookingId) {
        final Call<WsResponse<RoutePointRecord>> call = wsBooking.getBookingRoute(new IdRequest(bookingId));
        return observable(call).map(WsResponse::getData);
    }

    /**
     * endIndex is exclusive: the count sent is endIndex - startIndex, so 20 and 30 ask for 10
     * bookings starting at index 20. The caller's request object is changed in place. The call
     * goes through getEverything with auto-authentication, so it may throw AuthenticationException
     * or register a new anonymous account.
     */
    public List<Booking> getBookings(BookingRequest request, int startIndex, int endIndex) throws AuthenticationException {
        request.setStartIndex(startIndex);
        request.setCount(endIndex - startIndex);

        EverythingRequest everythingRequest = new EverythingRequest.Builder()
                .requestBookings(request)
                .build();

        WsResponse<BookingData> bookingsData = getEverything(everythingRequest, true);
        return bookingsData.getFirst().getBookings();
    }

    /**
     * This method and getHistoryBooking differ only in the preset BookingRequest they pass to
     * getBookings.
     */
    public List<Booking> getCurrentBooking(int startIndex, int endIndex) throws AuthenticationException {
        return getBookings(EverythingRequest.Builder.createBookingRequest(), startIndex, endIndex);
    }

    public List<Booking> getHistoryBooking(int startIndex, int endIndex) throws AuthenticationException {
        return getBookings(EverythingRequest.Builder.createBookingHistoryRequest(), startIndex, endIndex);
    }

    public Observable<Address> clarifyW3WAddress(String address) {
        final W3WAddressRequest request = new W3WAddressRequest(address);
        final Call<WsResponse<Address>> call = wsAddresses.clarifyW3WAddress(request);
        return observable(call).map(WsResponse::getFirst);
    }

    public Observable<BookingPhotosResponse> getBookingPhotos(Long bookingId) {
        final IdRequest request = new IdRequest(bookingId);
        final Call<WsResponse<BookingPhotosResponse>> call = wsBooking.getBookingPhotos(request);
        return observable(call).map(WsResponse::getFirst);
    }

    public Observable<WsResponse> bookingReady(Long id) {
        final ReadyRequest request = new ReadyRequest(id);
        Call<WsResponse> call = wsBooking.ready(request);
        return observableNotCast(call);
    }

    /**
     * Emits only the account name of the first ShortAccountRecord.
     */
    public Observable<String> validateCustomerAccount(String customerId, boolean corporate) {
        final AccountValidationRequest request = new AccountValidationRequest(customerId, corporate);
        final Call<WsResponse<ShortAccountRecord>> call = wsUser.validateAccount(request);
        return observable(call).map(wsResponse -> wsResponse.getFirst().accountName);
    }

    public Observable<List<ReferenceResponseResult>> findReferences(long bookingId) {
        final ReferencesRequest request = new ReferencesRequest(bookingId, "");
        final Call<WsResponse<ReferenceResponseResult>> call = wsBooking.findReferences(request);
        return observable(call).map(WsResponse::getData);
    }

    /**
     * Returns the whole response, not only the first record.
     */
    public Observable<WsResponse<EstimatedPickup>> getSuggestedInfo(long pickupLocatiomId) {
        final SuggestedInfoRequest request = new SuggestedInfoRequest(pickupLocatiomId);
        final Call<WsResponse<EstimatedPickup>> call = wsBooking.getSuggestedInfo(request);
        return observable(call);
    }

    public Observable<CapacityManagementCheckResponse> checkCapacityManagementAsObservable(String customerId, Long bookingId) {
        final CapacityManagementCheckRequest request = new CapacityManagementCheckRequest(customerId, bookingId);
        final Call<WsResponse<CapacityManagementCheckResponse>> call = wsBooking.checkCapacityManagement(request);
        return observable(call).map(WsResponse::getFirst);
    }

    /**
     * Blocking twin of checkCapacityManagementAsObservable: it builds the same request, runs it on
     * the caller's thread and returns the whole response.
     */
    public WsResponse<CapacityManagementCheckResponse> checkCapacityManagement(String customerId, Long bookingId){
        final CapacityManagementCheckRequest request = new CapacityManagementCheckRequest(customerId, bookingId);
        final Call<WsResponse<CapacityManagementCheckResponse>> call = wsBooking.checkCapacityManagement(request);
        return executeRequest(call);
    }

    public Observable<WsResponse> updatePushNotificationStatus(String pushNotificationRegistrationId, String privateId) {
        Call<WsResponse> responseCall = wsBooking.updatePushNotificationStatus(new UpdatePushNotificationStatusRequest(pushNotificationRegistrationId, privateId));
        return observableNotCast(responseCall);
    }

    public Observable<List<RoutePointRecord>> findRoute(List<RoutePointRecord> routePointList) {
        return observable(wsBooking.findRoute(new RouteListRequest(routePointList))).map(WsResponse::getData);
    }

    public Observable<BookingVehicleInfoResponse> getVehicleInfo(long bookingId, boolean vipFlag) {
        final BookingVehicleInfoRequest request = new BookingVehicleInfoRequest(bookingId, vipFlag);
        return observable(wsBooking.getVehicleInfo(request)).map(WsResponse::getFirst);
    }

    public Observable<FlightDatesResponse> getFlightDates(String flightNumber, String flightDate) {
        return observable(wsBooking.getFlightDates(new FlightDatesRequest(flightNumber, flightDate))).map(WsResponse::getFirst);
    }

    public Observable<FlightResponse> flightDetails(String flightNumber) {
        return observable(wsBooking.flightDetails(new FlightDetailsReq(flightNumber))).map(WsResponse::getFirst);
    }

    /**
     * The request constructor takes the flight number, then the arrival time, then the date,
     * unlike this method's parameter order.
     */
    public Observable<WsResponse<FlightValidationRecord>> validateFlightDetails(String flightDate, String flightNo, String actualArrivalTime) {
        final FlightDetailsValidationRequest request = new FlightDetailsValidationRequest(flightNo, actualArrivalTime, flightDate);
        return observable(wsBooking.validateFlightDate(request));
    }

    /**
     * The pickup date is sent as its formatted string, so a null pickupDate throws before any call
     * is built.
     */
    public Observable<WsResponse> updatePickupTime(Long bookingId, BookingDate pickupDate) {
        return observableNotCast(wsBooking.updatePickupTime(new UpdatePickupTimeRequest(bookingId, pickupDate.getFormattedDate())));
    }

    public Observable<WsResponse> sendRating(String licencePlate, Long bookingId, List<SurveyAnswerRecord> answerList) {
        final SurveyRequest request = new SurveyRequest(bookingId, licencePlate, answerList);
        return observableNotCast(wsBooking.sendRating(request));
    }

    public Observable<WsResponse> validatePhone(String phoneNumber) {
        final PhoneValidationRequest request = new PhoneValidationRequest(phoneNumber);
        final Call<WsResponse> call = wsUser.validatePhone(request);
        return observableNotCast(call);
    }

    public Observable<WsResponse> validateEmail(String email, String accountNumbers) {
        final EmailValidationRequest request = new EmailValidationRequest(email, accountNumbers);
        final Call<WsResponse> call = wsUser.validateEmail(request);
        return observableNotCast(call);
    }

    /**
     * Builds the void request from all five inputs, runs it on the io scheduler when subscribed
     * and emits the first CardSecureResult.
     */
    @Override
    public Observable<CardSecureResult> voidReceipt(String customerId, Long bookingId, String sageId, BigDecimal amount, String ccnOrRef) {
        final VoidRequest request = new VoidRequest(customerId, bookingId, sageId, amount, ccnOrRef);
        final Call<WsResponse<CardSecureResult>> call = wsCard.voidReceipt(request);
        return observable(call).map(WsResponse::getFirst);
    }

    /**
     * Sends the booking id to the resume-wait endpoint and emits the raw response through
     * observableNotCast, on the thread that subscribes.
     */
    public Observable<WsResponse> tryAgain(Long bookingId) {
        final IdRequest request = new IdRequest(bookingId);
        final Call<WsResponse> call = wsBooking.resumeWait(request);
        return observableNotCast(call);
    }
}
