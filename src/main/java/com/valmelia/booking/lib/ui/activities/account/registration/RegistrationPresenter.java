/*
 * Runs a multi-page account registration flow. Page setters store the name, company, email and
 * phone, advance the pager, and push the data to the view and to a router presenter. Depending on
 * the profile and on whether verification codes are enabled, it registers a business account,
 * requests a private-user key, or registers with a code. Each request runs on an IO thread, and
 * its result is handled on the main thread. submitVerificationCode then logs in, starts
 * synchronisation and opens the card or pickup screen. The Next button state is derived from two
 * subjects fed by setFormValid and onFragmentChanged.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import androidx.fragment.app.Fragment;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.ResendCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodeFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode.ConfirmationCodePresenter;
import com.valmelia.booking.lib.ui.activities.account.registration.password.PasswordFragment;
import com.valmelia.booking.lib.utils.StringUtilities;
import com.valmelia.booking.resources.AppConfig;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class RegistrationPresenter extends MvpPresenter<RegistrationView3> {
    private WsClient wsClient;
    private LoginManager loginManager;
    private BookingPropertiesProvider bookingPropertiesProvider;
    /**
     * router receives a copy of the entered data on every page advance and before business
     * registration; refreshRegistrationView needs it to be set.
     */
    private RegistrationFinishPresenter router;
    /**
     * Only isTimerStopped is used: a stopped timer means a new request is sent instead of just
     * moving to the next page.
     */
    private ResendCodePresenter registrationValidator;
    /**
     * Optional; while null, forwardServerToken drops the value returned by the server.
     */
    private ConfirmationCodePresenter registrationSettings;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;
    private AppConfig appConfig;

    /**
     * Created in onFirstViewAttach and released in onDestroy.
     */
    private Subscription nextButtonSubscription;
    /**
     * Both subjects start empty, so isNextButtonEnabled emits nothing until setFormValid and
     * onFragmentChanged have each been called once; until then isFormValid.getValue() is null.
     */
    private BehaviorSubject<Boolean> isSecondaryFragment = BehaviorSubject.create();
    private BehaviorSubject<Boolean> isFormValid = BehaviorSubject.create();
    // "Next" stays enabled unless the password step is shown with an invalid form
    private Observable<Boolean> isNextButtonEnabled = Observable.combineLatest(isSecondaryFragment, isFormValid,
            (isSecondaryFragment, isFormValid) -> !isSecondaryFragment || isFormValid);

    /**
     * Entered data is filled page by page and cleared after a successful business registration or
     * login; verificationCode and profile are kept.
     */
    private String firstName;
    private String lastName;
    private String companyName;
    private String email;
    private String phone;
    private String verificationCode;
    private Profile profile;

    /**
     * The map step runs after observeOn, so the normalised data is saved on the main thread just
     * before the success callback. loginDetails is built before clearRegistrationData, so the
     * activation screen still receives the email.
     */
    private void registerBusiness() {
        LoginDetails loginDetails = LoginDetails.create(profile, firstName, email, phone, companyName, verificationCode,
                appConfig.getAppVersion());
        getViewState().showProgress();
        wsClient.register(loginDetails, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((loginResponse) -> {
                    loginManager.saveBusinessRegistrationData(StringUtilities.normalize(firstName),
                            StringUtilities.normalize(email), StringUtilities.normalize(phone),
                            StringUtilities.normalize(companyName), StringUtilities.normalize(verificationCode));
                    return loginResponse;
                }).subscribe((loginResponse) -> {
            getViewState().hideProgress();
            clearRegistrationData();
            getViewState().openAccountActivationScreen(loginDetails.getEmail());
        }, (exception) -> {
            getViewState().hideProgress();
            getViewState().showError(new BookingException(exception));
        });
    }

    /**
     * Requests a key for a private user from name, phone and email only; on success the key goes
     * to the confirmation-code presenter and the pager advances.
     */
    private void registerPrivate() {
        LoginDetails loginDetails = LoginDetails.create(profile, firstName, email, phone, companyName, verificationCode,
                appConfig.getAppVersion());
        getViewState().showProgress();
        wsClient.prepareForPrivateUserRegistration(loginDetails.getName(), loginDetails.getPhone(), loginDetails.getEmail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((key) -> {
                    forwardServerToken(key);
                    goToNextPage();
                    getViewState().hideProgress();
                }, (exception) -> {
                    getViewState().hideProgress();
                    // Network failures get a modal error with an empty title; any other failure is
                    // shown inline.
                    if (exception instanceof CommunicationException && ((CommunicationException) exception).isNetworkError())
                        getViewState().showModalError(new BookingException(exception), "");
                    else getViewState().showError(new BookingException(exception));
                });
    }

    /**
     * Sends the same request as registerBusiness, but the returned value is forwarded as a token
     * and nothing is saved or cleared.
     */
    private void registerWithVerification() {
        LoginDetails loginDetails = LoginDetails.create(profile, firstName, email, phone, companyName, verificationCode,
                appConfig.getAppVersion());
        getViewState().showProgress();
        wsClient.register(loginDetails, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((key) -> {
                    forwardServerToken(key);
                    getViewState().hideProgress();
                    goToNextPage();
                }, (exception) -> {
                    getViewState().hideProgress();
                    if (exception instanceof CommunicationException && ((CommunicationException) exception).isNetworkError())
                        getViewState().showModalError(new BookingException(exception), "");
                    else getViewState().showError(new BookingException(exception));
                });
    }

    /**
     * Refreshes the view and the router before paging, so the next page sees the current values.
     */
    private void goToNextPage() {
        refreshRegistrationView();
        getViewState().nextPage();
    }

    private void clearRegistrationData() {
        firstName = null;
        lastName = null;
        companyName = null;
        email = null;
        phone = null;
    }

    private void openNextScreen() {
        // The card suggestion needs both the provider flag and CREDIT among the available
        // payments; an empty or null payment list opens the pickup screen even when a card is
        // required.
        if (bookingPropertiesProvider.isCreditCardRequired() && isCreditCardPaymentAvailable()) {
            getViewState().openSuggestCreditCardScreen();
        } else {
            getViewState().openPickupScreen();
        }
    }

    private boolean isCreditCardPaymentAvailable() {
        List<PaymentType> availablePayments = BookingBusinessLogic.getAvailablePayments();
        // A null or empty list counts as unavailable.
        return CollectionUtils.isNotEmpty(availablePayments) && availablePayments.contains(PaymentType.CREDIT);
    }

    private void forwardServerToken(String key) {
        if (registrationSettings != null) registrationSettings.setLogin(key);
    }

    /**
     * When verification codes are enabled, the argument is ignored and the code stored by
     * confirmRegistration is used; otherwise the argument becomes the code.
     */
    public void submitVerificationCode(String verificationCode) {
        if (!bookingPropertiesProvider.isVerificationCodeEnabled()) {
            this.verificationCode = verificationCode;
        }

        LoginDetails loginDetails = LoginDetails.create(profile, firstName, email, phone, companyName, this.verificationCode,
                appConfig.getAppVersion());
        getViewState().showProgress();
        // Validation, login, sync start and broadcast run in this order on an IO thread; an
        // exception from any step skips the rest and reaches the error callback.
        Observable.fromCallable(() -> {
            loginManager.preloginValidation(loginDetails);
            loginManager.login(loginDetails);
            syncProcessor.launchSynchronisation();
            syncNotificator.sendBroadcastNotification();
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((done) -> {
                    clearRegistrationData();
                    openNextScreen();
                    getViewState().hideBackArrow();
                }, (exception) -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(exception));
                });
    }

    public void prepareSecondStep() {
        getViewState().setLeftButtonVisible(true);
        getViewState().registerSmsReceiver();
    }

    public void checkEmailRequired() {
        // isBlank treats null, empty and whitespace-only email alike; the view is asked for a
        // default only when the provider wants an email during registration.
        if (org.apache.commons.lang3.StringUtils.isBlank(email) && bookingPropertiesProvider.requestEmailDuringRegistration()) {
            getViewState().readDefaultEmail();
        }
    }

    /**
     * Unlike updateEmail, stores and redisplays the email without changing the page.
     */
    public void setEmail(String email) {
        this.email = email;
        getViewState().showRegistrationData(firstName, lastName, companyName, email, phone);
    }

    /**
     * Uses the verification-code request when codes are enabled, otherwise the private-user key
     * request.
     */
    public void registerUser() {
        if (bookingPropertiesProvider.isVerificationCodeEnabled()) {
            registerWithVerification();
        } else {
            registerPrivate();
        }
    }

    public void confirmRegistration(String verificationCode) {
        // Compares by identity with Boolean.FALSE: autoboxed false is that cached instance, and a
        // subject that was never set returns null, which lets the call proceed.
        if (isFormValid.getValue() == Boolean.FALSE) return;
        this.verificationCode = verificationCode;
        // Business accounts register immediately. Private accounts send a new request only when
        // the resend timer has stopped; otherwise the pager just advances.
        if (profile == Profile.BUSINESS) {
            router.setRegistrationData(firstName, companyName, email, phone, verificationCode, profile);
            registerBusiness();
        } else {
            if (registrationValidator.isTimerStopped()) {
                registerWithVerification();
            } else {
                getViewState().hideProgress();
                goToNextPage();
            }
        }
    }

    public void setPhoneAndContinue(String phone) {
        this.phone = phone;
        // Only private profiles without verification codes can send a request here; for example, a
        // business profile always just advances.
        if (profile != Profile.BUSINESS && !bookingPropertiesProvider.isVerificationCodeEnabled()) {
            // registerPrivate advances the pager itself on success, so this branch pages only
            // once.
            if (registrationValidator.isTimerStopped()) {
                registerPrivate();
            } else {
                goToNextPage();
                getViewState().hideProgress();
            }
        } else {
            goToNextPage();
        }
    }

    public void checkPhoneRequired() {
        // Mirrors checkEmailRequired for the phone number.
        if (org.apache.commons.lang3.StringUtils.isBlank(phone) && bookingPropertiesProvider.requestPhoneDuringRegistration()) {
            getViewState().readDefaultPhone();
        }
    }

    /**
     * Like setEmail, redisplays the data without paging.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        getViewState().showRegistrationData(firstName, lastName, companyName, email, phone);
    }

    public void setBusinessProfile(boolean isBusinessProfile) {
        // profile stays null until this is called, and a null profile takes the private branch in
        // confirmRegistration.
        this.profile = isBusinessProfile ? Profile.BUSINESS : Profile.PRIVATE;
    }

    public void onFragmentChanged(Fragment fragment) {
        // Only PasswordFragment counts as the secondary page for the Next button rule.
        isSecondaryFragment.onNext(fragment instanceof PasswordFragment);
        // The timer shows only on the code or password page, and only while the form is explicitly
        // invalid; before any setFormValid call it stays hidden.
        getViewState().setTimerVisibility(((fragment instanceof ConfirmationCodeFragment) || (fragment instanceof PasswordFragment))
                && isFormValid.getValue() == Boolean.FALSE);
    }

    public void setFirstAndLastName(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
        goToNextPage();
    }

    public void updateEmail(String email) {
        this.email = email;
        goToNextPage();
    }

    /**
     * Also clears any visible error; goToNextPage calls this on every page advance.
     */
    public void refreshRegistrationView() {
        getViewState().showRegistrationData(firstName, lastName, companyName, email, phone);
        router.setRegistrationData(firstName, companyName, email, phone, verificationCode, profile);
        getViewState().hideError();
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
        goToNextPage();
    }

    /**
     * Each injector returns this so the calls can be chained.
     */
    public RegistrationPresenter withRegistrationValidator(ResendCodePresenter resendCodePresenter) {
        this.registrationValidator = resendCodePresenter;
        return this;
    }

    public RegistrationPresenter withRouter(RegistrationFinishPresenter router) {
        this.router = router;
        return this;
    }

    public RegistrationPresenter withRegistrationSettings(ConfirmationCodePresenter registrationSettings) {
        this.registrationSettings = registrationSettings;
        return this;
    }

    /**
     * Supplies the services used by every request and login method; must be called before any of
     * them.
     */
    public RegistrationPresenter withServices(WsClient wsClient, LoginManager loginManager,
                                              BookingPropertiesProvider bookingPropertiesProvider, SyncProcessor syncProcessor,
                                              SyncProcessor.SyncNotificator syncNotificator, AppConfig appConfig) {
        this.wsClient = wsClient;
        this.loginManager = loginManager;
        this.bookingPropertiesProvider = bookingPropertiesProvider;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.appConfig = appConfig;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onFirstViewAttach having run, since the subscription is created only there.
        nextButtonSubscription.unsubscribe();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // The view receives setNextEnabled for each combined value; an error only logs a warning
        // and ends the subscription.
        nextButtonSubscription = isNextButtonEnabled.observeOn(AndroidSchedulers.mainThread())
                .subscribe(isEnabled -> getViewState().setNextEnabled(isEnabled),
                        error -> AppLog.logWarning("Disabled button next", "error", error));
    }

    public void setFormValid(boolean isFormValid) {
        this.isFormValid.onNext(isFormValid);
    }

    public void showOptionalStep() {
        // Clears the error before stepping back one page.
        getViewState().hideError();
        getViewState().previousPage();
    }
}
