/*
 * Logs the user in with an email and the confirmation code, which is either typed or received by
 * SMS. It also drives the SMS permission and receiver steps through its view state. The email
 * arrives by setEmail or by onPasswordReminded from the remind presenter. bindDependencies must
 * run before submitPassword.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.utils.RegexExtractor;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivatePasswordConfirmPresenter extends MvpPresenter<PrivatePasswordResetView> implements RemindPasswordPresenter.OnPasswordRemindedListener {

    /**
     * setEmail and onPasswordReminded both write this field, and whichever runs last decides the
     * email used at login.
     */
    private String email;
    private LoginManager loginManager;
    private AppConfig configProvider;

    @Override
    public void onPasswordReminded(String email) {
        this.email = email;
    }

    public void bindDependencies(LoginManager loginManager, AppConfig configProvider) {
        this.loginManager = loginManager;
        this.configProvider = configProvider;
    }

    public void requestSmsPermission() {
        getViewState().requestSmsPermission();
    }

    public void submitPassword(String password) {
        // The code is sent as the password of a private-profile login. configProvider must already
        // be bound, or this line throws a NullPointerException.
        LoginDetails loginDetails = LoginManager.createUserDetails(Profile.PRIVATE, null, email, password, configProvider.getAppVersion());
        getViewState().showProgress();
        // Login runs on the io scheduler and results come back on the main thread. Any exception
        // from login takes the error branch, and the returned value is ignored.
        Observable.fromCallable(() -> {
            loginManager.login(loginDetails);
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    getViewState().openPickupScreen();
                    getViewState().hideProgress();
                }, error -> {
                    getViewState().showError(new BookingException(error));
                    // Both branches hide progress; on failure the keyboard reopens so the code can
                    // be typed again.
                    getViewState().hideProgress();
                    getViewState().showKeyboard();
                });

    }

    public void registerSmsReceiver() {
        getViewState().registerSmsReceiver();
    }

    public void parseSmsCode(String smsBody) {
        // The pattern comes from string resources, and whatever the extractor returns goes
        // straight to setPassword.
        String password = RegexExtractor.extract(smsBody, BookingFormatter.getString(StringResources.remind_password_sms_pattern));
        getViewState().setPassword(password);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getViewState().unregisterSmsReceiver();
    }
}
