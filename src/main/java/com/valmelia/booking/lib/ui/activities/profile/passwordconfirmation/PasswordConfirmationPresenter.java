/*
 * Drives the password confirmation screen. It checks a typed password against the stored one
 * through LoginManager and starts a password reset whose route depends on the current account's
 * rank. Each check outcome is logged to analytics as isPasswordInput with a success flag.
 * setDependencies must run before either public method, since both use the services without null
 * checks.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.LocationRecord;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.LoginFragment;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

import com.arellomobile.mvp.MvpPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PasswordConfirmationPresenter extends MvpPresenter<PasswordConfirmationView> {

    private LoginManager loginManager;
    private WsClient wsClient;

    public void setDependencies(LoginManager loginManager, WsClient wsClient) {
        this.loginManager = loginManager;
        this.wsClient = wsClient;
    }

    public void confirmPassword(String password) {
        // isNotBlank treats null, "" and whitespace-only input as missing, so no comparison
        // happens; for example, "  " shows the type_password warning and logs success=false.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(password)) {
            boolean isPasswordsEquals = loginManager.isPasswordEquals(password);
            if (isPasswordsEquals) {
                // The view is told first, then the success=true event is logged; a mismatch or
                // blank input logs success=false instead.
                getViewState().onCorrectPassword();
                ParamsBuilder params = new ParamsBuilder();
                params.putString("success", "true");
                AnalyticsLogger.logEvent("isPasswordInput", params.getParams());
            } else {
                getViewState().showWarning(BookingFormatter.getString(StringResources.error_wrong_password));
                ParamsBuilder params = new ParamsBuilder();
                params.putString("success", "false");
                AnalyticsLogger.logEvent("isPasswordInput", params.getParams());
            }
        } else {
            getViewState().showWarning(BookingFormatter.getString(StringResources.type_password));
            ParamsBuilder params = new ParamsBuilder();
            params.putString("success", "false");
            AnalyticsLogger.logEvent("isPasswordInput", params.getParams());
        }
    }

    public void onResetPasswordClicked() {
        AnalyticsLogger.logEvent("openResetPassword", null);
        // The account info is dereferenced directly, so getCurrentAccountInfo must return non-null
        // here.
        LocationRecord accountInfo = loginManager.getCurrentAccountInfo();
        // PRIVATE_PROFILE accounts get a remind request and then the confirm screen; any other
        // rank goes straight to openPrivatePasswordReset with the label.
        if (accountInfo.getRank() == LoginFragment.PRIVATE_PROFILE) {
            getViewState().showProgress();
            // A null zone is sent as "" via defaultString, and the same conversion is repeated
            // when opening the confirm screen, so both get the same value. The request runs on the
            // io scheduler, and results arrive on the main thread, where the view state is
            // touched.
            wsClient.remind(accountInfo.getLabel(), org.apache.commons.lang3.StringUtils.defaultString(accountInfo.getZone()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        getViewState().hideProgress();
                        getViewState().openPasswordResetConfirm(accountInfo.getLabel(), org.apache.commons.lang3.StringUtils.defaultString(accountInfo.getZone()));
                    }, error -> {
                        // Progress is hidden before either error route. A CommunicationException
                        // goes to the activity's dialog through showError; other failures are
                        // turned into text by ErrorMessageResolver and shown inline.
                        getViewState().hideProgress();
                        if (error instanceof CommunicationException) {
                            getViewState().showError(new BookingException(error));
                        } else {
                            String message = new ErrorMessageResolver().resolve(new BookingException(error));
                            getViewState().showWarning(message);
                        }
                    });
        } else {
            getViewState().openPrivatePasswordReset(accountInfo.getLabel());
        }
    }
}
