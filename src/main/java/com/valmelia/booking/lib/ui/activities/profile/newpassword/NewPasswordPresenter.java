/*
 * Decides what happens to a submitted new password. A value equal to the stored one is rejected
 * locally; anything else goes to LoginManager, and the outcome is reported through the view state.
 * setLoginManager must be called before any submission.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.services.LoginManager;

import com.arellomobile.mvp.MvpPresenter;

public class NewPasswordPresenter extends MvpPresenter<NewPasswordView> {

    LoginManager loginManager;

    private void changePassword(String newPassword) {
        // Progress is shown when the request is subscribed, and it is hidden on both success and
        // error before the final callback, so the dialog does not outlive the result.
        loginManager.changePasswordAsObservable(newPassword)
                .doOnSubscribe(() -> getViewState().showProgress())
                .subscribe(response -> {
                    getViewState().hideProgress();
                    getViewState().onPasswordChanged();
                }, error -> {
                    getViewState().hideProgress();
                    getViewState().showError(new BookingException(error));
                });
    }

    public void setLoginManager(final LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void submitNewPassword(String newPassword) {
        // For example, resubmitting the current password shows the same-password error and sends
        // no request.
        if (loginManager.isPasswordEquals(newPassword)) {
            getViewState().showPasswordSameError();
        } else {
            changePassword(newPassword);
        }
    }
}
