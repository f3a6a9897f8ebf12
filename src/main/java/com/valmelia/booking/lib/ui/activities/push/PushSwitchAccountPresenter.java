/*
 * Decides, after the user picks a profile, whether to fire the notification directly, switch the
 * active profile first, or just close the screen. init must run before any click handler, because
 * it stores the LoginManager and SyncNotificator that every other method reads, and it immediately
 * shows the new-message text for the current profile. A profile switch runs on the io scheduler,
 * and its result comes back on the main thread to update the view state.
 */
package com.valmelia.booking.lib.ui.activities.push;

import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.LocalizedStrings;

import com.arellomobile.mvp.MvpPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushSwitchAccountPresenter extends MvpPresenter<PushSwitchAccountView> {

    private LoginManager loginManager;
    private SyncProcessor.SyncNotificator syncNotificator;

    private void handleUserSelection(Profile profile, String userId) {
        // A non-blank userId equal to the current user's extra info means the notification already
        // belongs to the active account, so no switch is needed; a null or blank id always goes to
        // switchProfile.
        if(org.apache.commons.lang3.StringUtils.isNotBlank(userId) && userId.equals(loginManager.getCurrentUser().getExtraInfo())) {
            getViewState().openNotificationScreen();
        } else {
            switchProfile(profile);
        }
    }

    private void switchProfile(Profile profile) {
        // Example: with PRIVATE active, picking BUSINESS starts a switch; picking the profile that
        // is already active just closes the screen.
        if (loginManager.getCurrentUser().getProfile() != profile) {
            getViewState().showProgress();
            Observable.fromCallable(() -> {
                loginManager.switchProfileInRuntime(profile);
                syncNotificator.sendBroadcastNotification();
                return null;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        // Both outcomes hide progress first, since showProgress was issued before
                        // the work began.
                        getViewState().hideProgress();
                        getViewState().openNotificationScreen();
                    }, e -> {
                        getViewState().hideProgress();
                        getViewState().showError(new BookingException(e));
                    });
        } else {
            getViewState().closeScreen();
        }
    }

    private void showNotificationMessage() {
        String message;
        // BUSINESS gets a message with account number and email; any other profile gets the
        // PRIVATE email only.
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS) {
            String accountNumber = loginManager.getProfileAccountNumber(Profile.BUSINESS);
            String email = loginManager.getProfileEmail(Profile.BUSINESS);
            message = LocalizedStrings.getFormattedString(StringResources.you_have_new_message_business, accountNumber, email);
        } else {
            String email = loginManager.getProfileEmail(Profile.PRIVATE);
            message = LocalizedStrings.getFormattedString(StringResources.you_have_new_message_personal, email);
        }

        getViewState().showLongMessage(message);
    }

    public void init(LoginManager loginManager, SyncProcessor.SyncNotificator syncNotificator) {
        this.loginManager = loginManager;
        this.syncNotificator = syncNotificator;
        showNotificationMessage();
    }

    public void onBusinessClicked(String userId) {
        handleUserSelection(Profile.BUSINESS, userId);
    }

    public void onPersonalClicked(String userId) {
        handleUserSelection(Profile.PRIVATE, userId);
    }
}
