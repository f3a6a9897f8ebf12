/*
 * Holds the registration form values and runs two background jobs: finishing login after
 * registration, and sending the registration link again. withServices must be called before login
 * or resendLink, because both read appConfig and use the stored services. login runs validation,
 * login, sync launch and broadcast in that order on the io scheduler. It then returns to the main
 * thread and either opens the pickup screen or shows an error, logging an analytics event in both
 * cases. Every result reaches the view only through getViewState().
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.ParamsBuilder;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegistrationFinishPresenter extends MvpPresenter<RegistrationView> {

    /**
     * Form values used to build LoginDetails. lastName and email can be set only through
     * setRegistrationData; the other four also have their own setters.
     */
    private String firstName;
    private String lastName;
    private String companyName;
    private String email;
    private String phone;
    private Profile profile;

    /**
     * These stay null until withServices runs. login and resendLink call them without a null
     * check, so that call has to come first.
     */
    private WsClient wsClient;
    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private AppConfig appConfig;
    private SyncProcessor.SyncNotificator syncNotificator;

    public String getFirstName() {
        return firstName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void withServices(WsClient wsClient, LoginManager loginManager, SyncProcessor syncProcessor, SyncProcessor.SyncNotificator syncNotificator, AppConfig appConfig) {
        this.wsClient = wsClient;
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
        this.appConfig = appConfig;
    }

    public void login(boolean switchProfile) {
        // LoginDetails is built here on the calling thread, so the background job uses the field
        // values as they are at this moment.
        LoginDetails loginDetails = LoginDetails.create(profile, firstName, companyName, email, lastName, phone, appConfig.getAppVersion());

        getViewState().showProgress();

        // The steps run in sequence. An exception from any step skips the remaining steps and goes
        // to the error callback. For example, if preloginValidation throws, login and
        // synchronisation never start. The profile switch, when requested, happens only after the
        // broadcast has been sent.
        Observable.fromCallable(() -> {
            loginManager.preloginValidation(loginDetails);
            loginManager.login(loginDetails);
            syncProcessor.launchSynchronisation();
            syncNotificator.sendBroadcastNotification();
            if (switchProfile) {
                loginManager.switchProfileInRuntime(Profile.PRIVATE);
            }
            // The emitted value is ignored; the callable exists only to report success or failure.
            return null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success the view moves on to the pickup screen, and the end event is
                    // logged with success "true".
                    getViewState().openPickupScreen();
                    ParamsBuilder params = new ParamsBuilder();
                    params.putString("success", "true");
                    AnalyticsLogger.logEvent("RegistrationBAEnd", params.getParams());
                }, throwable -> {
                    // Every failure is logged with error "remote", whichever step threw it.
                    getViewState().showError(new BookingException(throwable));
                    getViewState().hideProgress();
                    ParamsBuilder params = new ParamsBuilder();
                    params.putString("success", "false");
                    params.putString("error", "remote");
                    AnalyticsLogger.logEvent("RegistrationBAEnd", params.getParams());
                });
    }

    /**
     * Completes login while keeping the current profile.
     */
    public void login(){
        login(false);
    }

    /**
     * Sends the register request again with the same details built from the fields. phone is
     * passed both inside LoginDetails and as a separate argument. Success only hides progress and
     * logs an event, and leaves the view where it is.
     */
    public void resendLink() {
        getViewState().showProgress();
        wsClient.register(LoginDetails.create(profile, firstName, companyName,
                email, lastName, phone, appConfig.getAppVersion()), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registerResponse -> {
                            getViewState().hideProgress();
                            AnalyticsLogger.logEvent("RegistrationBAResendLink", null);
                        },
                        e -> {
                            getViewState().hideProgress();
                            getViewState().showError(new BookingException(e));
                        });
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Sets all six registration values in one call. This is the only way to fill lastName and
     * email.
     */
    public void setRegistrationData(String firstName, String lastName, String companyName,
                                    String email, String phone, Profile profile){
        this.firstName = firstName;
        this.lastName = lastName;
        this.companyName = companyName;
        this.email = email;
        this.phone = phone;
        this.profile = profile;
    }
}
