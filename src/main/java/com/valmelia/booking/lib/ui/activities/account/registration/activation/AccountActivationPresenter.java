/*
 * Drives the screen shown after a business registration: resendLink rebuilds the registration
 * request from the data LoginManager kept and sends it again, and login signs the activated
 * account in and starts the sync. Both run their work on an io thread and report back on the main
 * thread through the view state, always showProgress first and then hideProgress together with
 * either a success call or showError. All collaborators are fields set by init, so init has to run
 * before either method, or the first field use throws a NullPointerException.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Resends the activation link of a business registration, from the data saved when it was sent,
 * and logs the activated account in.
 */
public class AccountActivationPresenter extends MvpPresenter<AccountActivationView> {

    /**
     * Set only by init; the presenter reaches no collaborator in any other way.
     */
    private WsClient wsClient;
    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;
    private AppConfig appConfig;

    public void init(WsClient wsClient, LoginManager loginManager, SyncProcessor syncProcessor,
                     SyncProcessor.SyncNotificator syncNotificator, AppConfig appConfig) {
        this.wsClient = wsClient;
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.appConfig = appConfig;
    }

    /**
     * Registers again with the saved registration data, which sends the link again.
     */
    public void resendLink() {
        // The saved password is used twice, inside LoginDetails and again as the second argument
        // of register.
        LoginDetails loginDetails = LoginDetails.create(Profile.BUSINESS,
                loginManager.getBusinessRegistrationDataAccountNumber(),
                loginManager.getBusinessRegistrationDataEmail(),
                loginManager.getBusinessRegistrationDataPhone(),
                loginManager.getBusinessRegistrationDataName(),
                loginManager.getBusinessRegistrationDataPassword(),
                appConfig.getAppVersion());
        // Shown before the request starts; both subscribe branches hide it again, so it never
        // stays up after an answer.
        getViewState().showProgress();
        // The subscription is not kept, so a resend cannot be cancelled, and a second tap starts a
        // second request with its own progress pair.
        wsClient.register(loginDetails, loginManager.getBusinessRegistrationDataPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    getViewState().hideProgress();
                    getViewState().showLinkResent();
                    // Logged only when the resend succeeded; a failure logs nothing here.
                    AnalyticsLogger.logEvent("RegistrationBAResendLink", null);
                }, error -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(error));
                });
    }

    /**
     * Logs the activated business account in, then starts the sync; the saved registration data is
     * no longer needed after that.
     */
    public void login(String accountNumber, String login, String password) {
        // Built from what the user typed, with the login in place of the saved email, phone and
        // name, not from the saved registration data.
        LoginDetails loginDetails = LoginManager.createUserDetails(Profile.BUSINESS, accountNumber, login, password,
                appConfig.getAppVersion());
        getViewState().showProgress();
        // The steps run in order and any exception skips the rest and goes to the error branch, so
        // the saved registration data is cleared only after the login, the sync start and the
        // broadcast all succeeded; on a failure it stays for another resend. The null return
        // reaches the success branch as the ignored value.
        Observable.fromCallable(() -> {
            loginManager.preloginValidation(loginDetails);
            loginManager.login(loginDetails);
            syncProcessor.launchSynchronisation();
            syncNotificator.sendBroadcastNotification();
            loginManager.clearBusinessRegistrationData();
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    getViewState().hideProgress();
                    getViewState().openPickupScreen();
                    ParamsBuilder params = new ParamsBuilder();
                    params.putString("success", "true");
                    AnalyticsLogger.logEvent("RegistrationBAEnd", params.getParams());
                }, error -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(error));
                    ParamsBuilder params = new ParamsBuilder();
                    params.putString("success", "false");
                    // Every failure is tagged "remote", including one thrown by the pre-login
                    // validation before any request.
                    params.putString("error", "remote");
                    AnalyticsLogger.logEvent("RegistrationBAEnd", params.getParams());
                });
    }
}
