/*
 * Handles the profile screen's account actions (editing, logging out, deleting) by calling
 * LoginManager on the io scheduler and reporting results through the MVP view state on the main
 * thread. setDependencies must run before any action, since each action reads the login manager;
 * the fragment calls it in onViewCreated. Deletion ends in the same logout path.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends MvpPresenter<ProfileBrowserView2> {

    private LoginManager loginManager;
    private SyncProcessor syncProcessor;
    private SyncProcessor.SyncNotificator syncNotificator;

    /**
     * On success the deleted profile is logged out as logOut does it; errors are reported. The
     * view callbacks run on the main thread.
     */
    public void deleteProfile() {
        getViewState().showProgress();
        loginManager.deleteProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> getViewState().hideProgress())
                .subscribe(response -> {
                    logOut();
                }, throwable -> getViewState().showError(new BookingException(throwable)));
    }

    /**
     * The three fields stay null until this is called.
     */
    public void setDependencies(LoginManager loginManager, SyncProcessor syncProcessor, SyncProcessor.SyncNotificator syncNotificator) {
        this.loginManager = loginManager;
        this.syncProcessor = syncProcessor;
        this.syncNotificator = syncNotificator;
    }

    public void onProfileDeleted() {
        getViewState().showDeleteAccount();
    }

    public void onEditProfileClicked() {
        // Business profiles must confirm their password first; after a successful confirmation the
        // fragment calls onAddAddressClicked to open the editor.
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            getViewState().openPasswordConfirmation();
        } else {
            getViewState().openProfileEditor();
        }
    }

    public void logOut() {
        getViewState().showProgress();
        // Logs out the profile type of the current user, so a current user must exist when this is
        // called.
        loginManager.logoutObservable(loginManager.getCurrentUser().getProfile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(() -> getViewState().hideProgress())
                .subscribe(isLoggedOut -> {
                    // The sync broadcast is sent whatever the outcome; true leads to onLogout and
                    // stopping sync, false only finishes the screen.
                    syncNotificator.sendBroadcastNotification(128);
                    if (isLoggedOut) {
                        getViewState().onLogout();
                        syncProcessor.postStop();
                    } else {
                        getViewState().finish();
                    }
                    AnalyticsLogger.logEvent("logOut", null);
                }, throwable -> getViewState().showError(new BookingException(throwable)));
    }

    public void onOptionsClicked() {
        getViewState().openOptionsMenu();
    }

    public void onAddAddressClicked() {
        getViewState().openProfileEditor();
    }

    /**
     * Runs when the profile editor returns OK and reloads the displayed info.
     */
    public void onSyncRequested() {
        getViewState().refreshInfo();
    }
}
