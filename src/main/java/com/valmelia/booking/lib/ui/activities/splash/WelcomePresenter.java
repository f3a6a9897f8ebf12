/*
 * Holds the launch parameters read from the splash intent and decides what the splash screen does
 * next. init must run first, because every other method reads the fields it sets. Once the view
 * has confirmed Play Services, checkAuthAndStart either starts sync, reports the push as delivered
 * and routes the notification, or stops sync and asks for the login buttons. Every outcome goes
 * through getViewState, so each command reaches the activity by way of WelcomeViewState.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.push.NotificationType;
import com.valmelia.booking.lib.services.push.PushMessagingService;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.FeatureFlag;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;

import org.apache.commons.lang3.StringUtils;

import com.arellomobile.mvp.MvpPresenter;

import rx.schedulers.Schedulers;

public class WelcomePresenter extends MvpPresenter<WelcomeView> {

    private static final String LOG_TAG = "com.valmelia.booking.lib.ui.activities.splash.k";
    private SyncProcessor syncProcessor;
    private LoginManager loginManager;
    private WsClient wsClient;
    private Long          jobId;
    private String        contactId;
    private NotificationType notificationType;
    private String messageId;
    private String creditCardId;
    private FeatureFlag appHelper;

    /**
     * True only for a non-blank contact id that differs from the current user's extra info.
     * Because init turns a missing id into an empty string, no contact means no switch.
     */
    private boolean isOtherUser(String contactId) {
        return StringUtils.isNotBlank(contactId) && !contactId.equals(loginManager.getCurrentUser().getExtraInfo());
    }

    private boolean hasPendingNotification() {
        // A job id without a notification type still counts as pending, but routeNotification then
        // ends on the home screen.
        return jobId != null || notificationType != null;
    }

    private void openBookingDetails(Long jobId, boolean useImmediateSwitch) {
        getViewState().openBookingDetailsScreen(jobId, useImmediateSwitch);
    }

    private void openBookingRating(Long jobId, boolean useImmediateSwitch) {
        getViewState().openBookingRatingScreen(jobId, useImmediateSwitch);
    }

    private void routeNotification() {

        if (hasPendingNotification()) {
            if (notificationType != null) {
                // Example: a COMPLETED push with an empty contact id gives useImmediateSwitch
                // false, so the rating stack opens directly. The same push for another contact
                // goes through the account switcher first.
                boolean useImmediateSwitch = isOtherUser(contactId);
                // String.valueOf turns a null job id into the text "null" instead of failing.
                PushMessagingService.logNotificationRecieved(notificationType, String.valueOf(jobId), contactId);

                switch (notificationType) {
                    case ALLOCATED_TO_DRIVER:
                    case ALLOCATED_TO_PARTNER:
                    case ACCEPTED_TO_DRIVER:
                    case ACCEPTED_TO_PARTNER:
                    case DRIVER_IS_ARRIVED:
                    case PARTNER_IS_ARRIVED:
                    case CANCELLED:
                    case FLIGHT_CHANGES:
                        openBookingDetails(jobId, useImmediateSwitch);

                        break;
                    case COMPLETED:
                    case COA:

                        openBookingRating(jobId, useImmediateSwitch);

                        break;
                    case DECLINED:
                    case PRE_AUTHORIZED_DECLINED:
                        openProfile(useImmediateSwitch, creditCardId);

                        break;
                    // Every remaining type falls back to home, so the splash never stays open on
                    // this path.
                    default:
                        getViewState().openHomeScreen();

                        break;
                }
            } else {
                getViewState().openHomeScreen();
            }
        } else {
            getViewState().openHomeScreen();
        }
    }

    private void openProfile(boolean useImmediateSwitch, String creditCardId) {
        getViewState().openProfileScreen(useImmediateSwitch, creditCardId);
    }

    private void markNotificationDelivered(String uuid) {
        if (StringUtils.isNotBlank(uuid)) {
            // Runs on the io scheduler with one retry and nothing waits on it. The success value
            // is ignored, and a second failure reaches the error callback.
            wsClient.updatePushNotificationStatus(uuid, "DELIVERED")
                    .retry(1)
                    .subscribeOn(Schedulers.io())
                    .subscribe(abstractWsResponse -> {}, throwable -> RxErrorActions.onErrorLogger());
        }
    }

    public void checkDeviceIntegrity() {
        // A disabled flag shows the finish dialog, but onResume still goes on to the Play Services
        // check.
        if (!appHelper.isEnabled()) {
            getViewState().showFinishDialog();
        }
    }

    public void checkAuthAndStart() {
        if (loginManager.hasCorrectAuthInfo()) {
            syncProcessor.launchSynchronisation();
            markNotificationDelivered(messageId);
            routeNotification();
        } else {
            AppLog.logTrace(LOG_TAG, "Authentication info is incorrect for some reason.");
            // On this path sync is stopped and the buttons are shown so the user can log in or
            // register.
            syncProcessor.postStop();
            getViewState().showButtons();
        }
    }

    public void init(SyncProcessor syncProcessor,
                     LoginManager loginManager,
                     WsClient wsClient,
                     String jobId,
                     String contactId,
                     String notificationType,
                     String messageId,
                     String creditCardId,
                     FeatureFlag appHelper) {
        this.syncProcessor = syncProcessor;
        this.loginManager = loginManager;
        this.wsClient = wsClient;
        // When present, jobId must be numeric, or Long.valueOf throws NumberFormatException. For
        // example, "42" becomes 42L.
        this.jobId = (jobId != null) ? Long.valueOf(jobId) : null;
        // Null becomes an empty string, which isOtherUser treats as no contact.
        this.contactId = StringUtils.defaultString(contactId);
        this.notificationType = NotificationType.fromString(notificationType);
        this.messageId = messageId;
        this.creditCardId = creditCardId;
        this.appHelper = appHelper;
    }

    public void onLoginRequested() {
        // The back-stack choice comes from the global AppConfig, not from the notification.
        getViewState().openLoginScreen(AppConfig.getInstance().isLoginWithBackStack());
    }

    public void onRegisterRequested() {
        getViewState().openAccountChooser();
    }

    public void onConfigRequested() {
        getViewState().openConfigScreen();
    }
}
