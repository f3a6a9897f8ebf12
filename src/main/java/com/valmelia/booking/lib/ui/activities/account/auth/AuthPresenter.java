/*
 * Drives the sign-in screen. It builds login details from the typed fields and checks them
 * locally. It then logs in, starts synchronisation and sends a sync broadcast on an IO thread,
 * reporting progress, field errors and failures through the view state. setDependencies must run
 * before any click handler that uses the collaborators. The profile type stored by
 * onProfileSelected is read only when choosing a password reset screen; login takes the type as an
 * argument instead.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthPresenter extends MvpPresenter<AuthView> {

    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;
    private WsClient wsClient;
    private AppConfig accountSettings;
    /**
     * Set only by onProfileSelected and read only by onForgotPasswordClicked; before any selection
     * it holds 0.
     */
    private int profileType;

    /**
     * Runs the three steps in order on Schedulers.io(): if login throws, synchronisation and the
     * broadcast never start, and an exception from any step reaches the error callback. The
     * callable returns null only to complete the stream; both callbacks run on the main thread and
     * hide the progress shown first.
     */
    private void performLogin(LoginDetails loginDetails) {
        getViewState().showProgress();
        Observable
                .fromCallable(() -> {
                    loginManager.login(loginDetails);
                    syncProcessor.launchSynchronisation();
                    syncNotificator.sendBroadcastNotification();
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    getViewState().hideProgress();
                    getViewState().loginSuccess();
                }, error -> {
                    getViewState().hideProgress();
                    // Wraps the raw throwable so showLoginError can choose the dialog by its
                    // original type.
                    showLoginError(new BookingException(error));
                });
    }

    /**
     * Each known code raises one field flag and unknown codes are ignored here. All three flags
     * are always sent, so a field flagged by an earlier failed attempt is cleared. Example: codes
     * [1013, 9999] give email true, number false and password false, then the whole exception goes
     * to showError.
     */
    private void showValidationErrors(ValidationException ve) {
        boolean numberError = false, emailError = false, passwordError = false;
        // map validation codes to the fields they concern
        for (Integer code : ve.getCodes()) {
            switch (code) {
                case 1012:
                    numberError = true;
                    break;
                case 1013:
                    emailError = true;
                    break;
                case 1016:
                    passwordError = true;
                    break;
            }
        }
        getViewState().showNumberError(numberError);
        getViewState().showEmailError(emailError);
        getViewState().showPasswordError(passwordError);
        getViewState().showError(ve);
    }

    private void showLoginError(BookingException error) {
        // Comparing with the literal first means a null original type falls through to showError.
        if ("ACCOUNT_IS_NOT_ACTIVATED".equals(error.getOriginalType())) {
            getViewState().showAccountNotActivatedError(error);
        } else if ("INACTIVE_ACCOUNT".equals(error.getOriginalType())
                || "ECHO_LOCALIZED_EXCEPTION".equals(error.getOriginalType())) {
            getViewState().showModalError(error);
        } else {
            getViewState().showError(error);
        }
    }

    /**
     * Until this runs, onLoginClicked and onResendLinkClicked would dereference null fields.
     */
    public void setDependencies(LoginManager loginManager, SyncProcessor syncProcessor,
                                 SyncProcessor.SyncNotificator syncNotificator, WsClient wsClient, AppConfig accountSettings) {
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.wsClient = wsClient;
        this.accountSettings = accountSettings;
    }

    /**
     * Uses its own profileType argument, not the stored field. A business profile passes the
     * account number; every other code is treated as private and sends null instead.
     */
    public void onLoginClicked(int profileType, String email, String password, String accountNumber) {
        LoginDetails loginDetails;
        if (profileType == Profile.BUSINESS.code()) {
            loginDetails = LoginManager.createUserDetails(Profile.BUSINESS, accountNumber, email, password,
                    accountSettings.getAppVersion());
        } else {
            loginDetails = LoginManager.createUserDetails(Profile.PRIVATE, null, email, password,
                    accountSettings.getAppVersion());
        }
        // If preloginValidation throws ValidationException, performLogin is skipped, so no
        // progress is shown and only the field errors appear; other exceptions are not caught
        // here.
        try {
            // early check of input
            loginManager.preloginValidation(loginDetails);
            performLogin(loginDetails);
        } catch (ValidationException ve) {
            showValidationErrors(ve);
        }
    }

    /**
     * Reads the stored field, so the reset screen follows the last onProfileSelected call.
     */
    public void onForgotPasswordClicked(String email) {
        if (profileType == Profile.BUSINESS.code()) {
            getViewState().openBusinessPasswordReset(email);
        } else {
            getViewState().openPrivatePasswordReset(email);
        }
    }

    /**
     * Sends a business registration request built from the typed name, company name and email, two
     * empty strings and the app version; email is also register's second argument.
     */
    public void onResendLinkClicked(String name, String companyName, String email) {
        getViewState().showProgress();
        this.wsClient.register(LoginDetails.create(Profile.BUSINESS, name, companyName, "",
                "", email, accountSettings.getAppVersion()), email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    getViewState().hideProgress();
                    // The account number, email and password typed (name, companyName and email
                    // here) are kept as the in-app registration keeps them: the link logs in with them.
                    loginManager.saveBusinessRegistrationData(name, companyName, "", "", email);
                    AnalyticsLogger.logEvent("RegistrationBAResendLink", null);
                }, error -> {
                    getViewState().hideProgress();
                    getViewState().showModalError(new BookingException(error));
                    AppLog.logVerbose("AuthPresenter", "failed onResendClick");
                });
    }

    /**
     * Shows the account number field only for the business profile.
     */
    public void onProfileSelected(int type) {
        this.profileType = type;
        boolean isBusiness = profileType == Profile.BUSINESS.code();
        getViewState().setAccountNumberVisible(isBusiness);
    }
}
