/*
 * Presenter for the drawer footer and for switching between the private and business profiles.
 * setDependencies must run before the other public methods, since each of them reads loginManager.
 * updateFooter labels the footer with the other profile's type. toggleAccount either switches to
 * that profile off the main thread, with a progress dialog, or asks the view to add one. If a
 * switch fails with an AuthenticationException, the view shows the account-type picker, whose
 * result comes back through showLoginIfBusiness or showLoginIfPrivate.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DrawerPresenter extends MvpPresenter<DrawerView> {

    private LoginManager loginManager;
    private SyncProcessor.SyncNotificator notificator;

    private void switchProfile(final Profile profile) {
        // Switching to the profile already in use returns before any progress is shown or any work
        // is started.
        if (loginManager.getCurrentUser().getProfile() == profile) return;

        getViewState().showProgress();
        // The switch and the broadcast run on the io scheduler and the outcome is observed on the
        // main thread. Emitting null only signals completion of the work.
        Observable.fromCallable(() -> {
            loginManager.switchProfileInRuntime(profile);
            // The broadcast follows the switch, so anything reacting to it reads the new profile.
            notificator.sendBroadcastNotification();
            return null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    getViewState().hideProgress();
                    getViewState().accountSwitched();
                }, error -> {
                    getViewState().hideProgress();
                    // An authentication failure leads to choosing an account type instead of an
                    // error; any other error is wrapped in a BookingException.
                    if (error instanceof AuthenticationException) {
                        getViewState().showSelectAccountType();
                    } else {
                        getViewState().showError(new BookingException(error));
                    }
                });
    }

    public void showLoginIfPrivate() {
        if (loginManager.getCurrentUser().getProfile() == Profile.PRIVATE) {
            getViewState().showLoginScreen(true);
        }
    }

    public void setDependencies(LoginManager loginManager, SyncProcessor.SyncNotificator notificator) {
        this.loginManager = loginManager;
        this.notificator = notificator;
    }

    public void updateFooter() {
        Profile currentProfile = loginManager.getCurrentUser().getProfile();
        boolean hasDefaultAccount = loginManager.hasSecondProfile(currentProfile);
        // type names the profile that is not current. Example: the current profile is private and
        // a second profile exists, so the footer gets switch_to formatted with the
        // business_account label, and privateProfile is true.
        String type = BookingFormatter.getString(currentProfile.isPrivate() ? StringResources.business_account : StringResources.private_account);
        getViewState().showFooter(BookingFormatter.getFormattedString(hasDefaultAccount ? StringResources.switch_to : StringResources.add_account, type), currentProfile.isPrivate());
    }

    public void toggleAccount() {
        Profile currentProfile = loginManager.getCurrentUser().getProfile();
        if (loginManager.hasSecondProfile(currentProfile)) {
            // Goes to whichever profile is not current; without a second profile, the view is
            // asked to add one of the other type.
            switchProfile(currentProfile.isPrivate() ? Profile.BUSINESS : Profile.PRIVATE);
        } else {
            getViewState().showAddAccountDialog(currentProfile.isPrivate());
        }
    }

    public void showLoginIfBusiness() {
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            getViewState().showLoginScreen(false);
        }
    }
}
