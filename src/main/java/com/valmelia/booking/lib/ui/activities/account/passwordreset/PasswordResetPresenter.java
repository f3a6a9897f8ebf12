/*
 * Keeps the link values and the typed password between steps, because the login after the reset
 * needs both. resetPassword sends the code and the new password; on success it sets passwordReset,
 * and the view shows the success message. onContinue then uses LoginManager's state to decide
 * whether to log in at once or to open a chooser, whose answer comes back through onAccountChosen
 * or onAccountTypeChosen. Every view call goes through getViewState, so it reaches both the
 * activity and the fragment.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.resources.AppConfig;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Finishes a password reset opened from the emailed link: sends the new password with the link's
 * confirmation code, then logs in with it, asking first when another account is logged in.
 */
public class PasswordResetPresenter extends MvpPresenter<PasswordResetActivityView> {

    /**
     * Set by init rather than a constructor, because the binders build the presenter without
     * arguments; these stay null until the fragment's onViewCreated runs.
     */
    private WsClient wsClient;
    private LoginManager loginManager;
    private AppConfig appConfig;

    private String confirmationCode;
    private String accountNumber;
    private String login;
    /**
     * Kept from resetPassword for the later login; it is stored before the request, so after a
     * failed request it holds the last password tried.
     */
    private String password;
    /**
     * Set once the server accepted the new password; onContinue does nothing before that.
     */
    private boolean passwordReset;

    public void init(WsClient wsClient, LoginManager loginManager, AppConfig appConfig) {
        this.wsClient = wsClient;
        this.loginManager = loginManager;
        this.appConfig = appConfig;
    }

    /**
     * The values the link carried; a blank account number means a private account.
     */
    public void setLinkData(String confirmationCode, String accountNumber, String login) {
        this.confirmationCode = confirmationCode;
        this.accountNumber = accountNumber;
        this.login = login;
    }

    /**
     * For example, accountNumber "12345" gives BUSINESS, while null, "" or "   " gives PRIVATE.
     */
    private Profile getRequestingProfile() {
        return org.apache.commons.lang3.StringUtils.isNotBlank(accountNumber) ? Profile.BUSINESS : Profile.PRIVATE;
    }

    public void resetPassword(String newPassword) {
        // Blank means null, empty or whitespace only; in that case no request is sent.
        if (org.apache.commons.lang3.StringUtils.isBlank(newPassword)) {
            ExceptionBuilder<ValidationException> exceptionBuilder = new ValidationException.Builder();
            exceptionBuilder.addCode(ValidationException.ERROR_CHANGE_PASS_EMPTY_PASSWORD);
            // Reported as a validation error, which the activity shows; the fragment's showError
            // does nothing.
            getViewState().showError(exceptionBuilder.build());
            return;
        }
        this.password = newPassword;
        getViewState().hideKeyboard();
        getViewState().showProgress();
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the view calls are made.
        wsClient.resetPassword(confirmationCode, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    getViewState().hideProgress();
                    // Set before openPasswordScreen, so the dialog's continue button finds it
                    // true.
                    passwordReset = true;
                    getViewState().openPasswordScreen();
                }, error -> {
                    getViewState().hideProgress();
                    // A failure leaves passwordReset as it was; an earlier success is not undone.
                    getViewState().showError(new BookingException(error));
                });
    }

    /**
     * After the success message: logs in with the new password, unless another account is logged
     * in, in which case the user is asked first whether to switch.
     */
    public void onContinue() {
        if (!passwordReset) {
            return;
        }
        Profile profile = getRequestingProfile();
        // The same account counts as logged in only when the profile type matches and the stored
        // email equals the link's login, ignoring case; two logins that differ only in letter case
        // match.
        boolean sameAccountLoggedIn = loginManager.isLoggedInAs(profile)
                && org.apache.commons.lang3.StringUtils.equalsIgnoreCase(loginManager.getProfileEmail(profile), login);

        // With nobody logged in, or with this very account logged in, there is no other session to
        // switch from, so the login runs without asking.
        if (loginManager.hasNoLogin() || sameAccountLoggedIn) {
            loginWithNewPassword();
        } else if (profile == Profile.BUSINESS) {
            // The chooser names the account that is logged in, of whichever type it is.
            Profile loggedIn = loginManager.getCurrentUser().getProfile();
            // Business reset: the chooser gets the logged-in account's email and number, plus the
            // link's account number and login.
            getViewState().openBusinessAccountChoosingScreen(loginManager.getProfileEmail(loggedIn),
                    loginManager.getProfileAccountNumber(loggedIn), accountNumber, login);
        } else {
            // Private reset: the chooser needs only the logged-in email and the link's login.
            getViewState().openPrivateAccountChoosingScreen(loginManager.getProfileEmail(loginManager.getCurrentUser().getProfile()), login);
        }
    }

    /**
     * The answer of the account choosing screen: true switches to the account whose password was
     * changed, false keeps the one logged in.
     */
    public void onAccountChosen(boolean change) {
        if (change) {
            loginWithNewPassword();
        } else {
            // Keeping the current account skips the login, so the new password is only changed on
            // the server.
            getViewState().openPickupScreen();
        }
    }

    /**
     * The answer of the account type screen: the type the changed password belongs to.
     */
    public void onAccountTypeChosen(Profile profile) {
        // Clearing accountNumber makes getRequestingProfile return PRIVATE from now on; choosing
        // BUSINESS keeps the link's number.
        if (profile != Profile.BUSINESS) {
            accountNumber = null;
        }
        // Repeats the decision with the chosen type; passwordReset is still true here, so the
        // result is either a login or a chooser.
        onContinue();
    }

    private void loginWithNewPassword() {
        Profile profile = getRequestingProfile();
        // The account number is sent only for a business login and is null otherwise; the login is
        // the link's email and the password is the one typed in resetPassword.
        LoginDetails loginDetails = LoginManager.createUserDetails(profile,
                profile == Profile.BUSINESS ? accountNumber : null, login, password, appConfig.getAppVersion());
        getViewState().showProgress();
        // fromCallable wraps the blocking login so that it runs on the io scheduler; the null it
        // returns only signals that the login finished.
        Observable.fromCallable(() -> {
            loginManager.login(loginDetails);
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    getViewState().hideProgress();
                    // A successful login goes straight to the pickup screen, which clears the
                    // task.
                    getViewState().openPickupScreen();
                }, error -> {
                    // The password is changed all the same, so the user can log in by hand.
                    getViewState().hideProgress();
                    // The login screen opens with the account type, account number and email
                    // filled in from the link.
                    getViewState().openLoginScreen(profile == Profile.BUSINESS, accountNumber, login);
                });
    }
}
