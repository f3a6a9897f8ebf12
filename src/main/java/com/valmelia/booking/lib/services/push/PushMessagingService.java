/*
 * Handles each incoming Firebase message in three steps: it reports the message to the server as
 * delivered, runs any data wipe the payload asks for, and posts a system notification when the
 * message carries a notification part. The notification's tap target is chosen from the type in
 * the data payload. It can be booking details, rating, the profile's invalid card screen, or the
 * pickup screen, and the first three are built over a back stack rooted at the pickup screen. When
 * the payload's contact differs from the logged-in user, the target is wrapped in an account
 * switch screen. Collaborators come from the injector in onCreate.
 */
package com.valmelia.booking.lib.services.push;

import android.app.PendingIntent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.reactive.RxErrorActions;

import org.apache.commons.lang3.StringUtils;

import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PushMessagingService extends FirebaseMessagingService {

    private static final String TAG = StringHelper.classNameOf(PushMessagingService.class);
    private static final String DEFAULT = "default";
    /**
     * Each stack-based target has its own request code, so FLAG_UPDATE_CURRENT refreshes only the
     * extras of an earlier PendingIntent of the same kind.
     */
    private static final int PROFILE_REQUEST_CODE = 1, DETAILS_REQUEST_CODE = 2, RATING_REQUEST_CODE = 0;
    /**
     * One fixed id, so a new notification replaces the one still shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0;
    /**
     * Data keys for wipe requests. The three flags are read with Boolean.parseBoolean, so only a
     * case-insensitive "true" counts, and ACCOUNT_KEY names the account to wipe.
     */
    private static final String WIPE_ALL = "deleteAll";
    private static final String WIPE_BOOKING_KEY = "deleteBookings";
    private static final String WIPE_RECENT_KEY = "deleteRecentAddresses";
    private static final String ACCOUNT_KEY = "deleteAccountName";
    /**
     * Status reported back to the server for every received message.
     */
    private static final String DELIVERED = "DELIVERED";

    private WsClient client;
    private LoginManager loginManager;
    private IntentFactory navigationManager;
    private WipeService wipeService;

    @Override
    public void onCreate() {
        client = Injector.getInstance().inject(WsClient.class);
        loginManager = Injector.getInstance().inject(LoginManager.class);
        navigationManager = Injector.getInstance().inject(IntentFactory.class);
        wipeService = Injector.getInstance().inject(WipeService.class);
        // The channel that createNotification names; without it Android 8 and later show nothing.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                getString(StringResources.default_notification_channel_id), NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(getString(R.string.push_channel_name)).build());
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // The first two steps subscribe on io threads and return at once, so the notification is
        // posted without waiting for either of them.
        updateServerStatus(message);
        checkWipePush(message);
        createNotification(message);
    }

    private void checkWipePush(RemoteMessage message) {
        // The map step sets the wipe account before handleWipePush reads the flags, and both run
        // off the main thread. Errors in either step are only logged.
        Observable.just(message.getData())
                .map(data -> {
                    String accountName = data.get(ACCOUNT_KEY);
                    // May pass null when the account name matches neither profile.
                    wipeService.setAccountForWipe(getIdForWipe(accountName));
                    return data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::handleWipePush, e -> AppLog.logError(TAG, e.getLocalizedMessage(), e));
    }

    private void createNotification(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();

        // Data-only messages end here, after their delivery report and wipe handling have already
        // started.
        if (notification == null) {
            return;
        }

        String title = notification.getTitle();
        String body = notification.getBody();

        // The "default" channel given here is replaced below by setChannelId with the channel
        // created in onCreate.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, DEFAULT);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(ContextCompat.getColor(this, R.color.color_notification));
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setDefaults(2);
        builder.setAutoCancel(true);
        // Priority only matters before Android 8; on later versions the channel importance set in
        // onCreate applies instead.
        builder.setPriority(2);
        builder.setChannelId(getString(StringResources.default_notification_channel_id));

        // Null when the type key is missing or unknown, which leads to the pickup screen and no
        // analytics event.
        NotificationType type = NotificationType.fromString(message.getData().get(PushNotificationConstants.NOTIFICATION_TYPE));
        String bookingId = message.getData().get(PushNotificationConstants.JOB_ID);
        String contactId = message.getData().get(PushNotificationConstants.CONTACT_ID);
        PendingIntent intent = getContentIntent(type, bookingId, contactId, message.getData().get(PushNotificationConstants.CREDIT_CARD_ID));
        logNotificationRecieved(type, bookingId, contactId);
        builder.setContentIntent(intent);
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Back stack pickup, then bookings, then details, so Back from details goes through the
     * bookings list to pickup.
     */
    private PendingIntent getBookingDetailsIntent(String bookingId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(navigationManager.createPickupIntent(this));
        stackBuilder.addNextIntent(navigationManager.createBookingsIntent(this));
        // Booking-detail types need a numeric jobId, since it is parsed with Long.parseLong.
        stackBuilder.addNextIntent(BookingDetailsActivity.createIntentForBookingId(this, Long.parseLong(bookingId)));
        return stackBuilder.getPendingIntent(DETAILS_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Example: if contactId is "42" and the current user's extra info is "17", the result is the
     * switch account screen carrying the booking intent. If contactId is blank or equals "17", the
     * booking intent is returned as is.
     */
    private PendingIntent getContentIntent(NotificationType type, String bookingId, String contactId, String creditCardId) {
        PendingIntent intent = getNotificationIntent(type, bookingId, creditCardId);
        return isDifferentUser(contactId) ? getSwitchProfileIntent(intent, contactId) : intent;
    }

    /**
     * Maps the payload's account name to a profile code. No name means the private profile, a name
     * equal to the stored business account name means the business profile, and any other name
     * gives null.
     */
    private Integer getIdForWipe(String accountName) {
        if (accountName == null) {
            return Profile.PRIVATE.code();
        } else if (accountName.equals(loginManager.getProfileAccountName(Profile.BUSINESS))) {
            return Profile.BUSINESS.code();
        } else {
            return null;
        }
    }

    /**
     * CHARGED, a null type and any unlisted type all fall back to the pickup screen.
     */
    private PendingIntent getNotificationIntent(NotificationType type, String bookingId, String creditCardId) {

        if (type != null) {
            switch (type) {
                case CANCELLED:
                case FLIGHT_CHANGES:
                case ALLOCATED_TO_DRIVER:
                case ALLOCATED_TO_PARTNER:
                case ACCEPTED_TO_DRIVER:
                case ACCEPTED_TO_PARTNER:
                case DRIVER_IS_ARRIVED:
                case PARTNER_IS_ARRIVED:
                    return getBookingDetailsIntent(bookingId);
                case COA:
                case COMPLETED:
                    return getRatingIntent(bookingId);
                case DECLINED:
                case PRE_AUTHORIZED_DECLINED:
                    return getProfileIntent(creditCardId);
                case CHARGED:
                default:
                    return getPickupScreenIntent();
            }
        } else {
            return getPickupScreenIntent();
        }
    }

    private PendingIntent getPickupScreenIntent() {
        // A single screen with no back stack; FLAG_ONE_SHOT lets the tap fire only once.
        return PendingIntent.getActivity(this, 0, navigationManager.createPickupIntent(this), PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Back stack pickup then profile, opened on the card given by creditCardId.
     */
    private PendingIntent getProfileIntent(String creditCardId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(navigationManager.createPickupIntent(this));
        stackBuilder.addNextIntent(ProfileActivity.createInvalidCardIntent(this, creditCardId));
        return stackBuilder.getPendingIntent(PROFILE_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getRatingIntent(String bookingId) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(navigationManager.createPickupIntent(this));
        // Rating types also need a numeric jobId for Long.parseLong.
        stackBuilder.addNextIntent(RateActivity.createIntent(this, Long.parseLong(bookingId)));
        return stackBuilder.getPendingIntent(RATING_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getSwitchProfileIntent(PendingIntent intent, String contactId) {
        // The tap opens the switch account screen, whose intent carries the chosen target and the
        // contact id.
        return PendingIntent.getActivity(this, 0, PushSwitchAccountActivity.createIntentWithUser(this, intent, contactId), PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * WIPE_ALL takes precedence; when it is true the other two flags are not read. Example:
     * deleteBookings "true" with deleteRecentAddresses "false" schedules only the booking wipe.
     */
    private void handleWipePush(Map<String, String> data) {
        if (Boolean.parseBoolean(data.get(WIPE_ALL))) {
            wipeService.scheduleWipeAll();
        } else {
            if (Boolean.parseBoolean(data.get(WIPE_BOOKING_KEY))) {
                wipeService.scheduleWipeBooking();
            }

            if (Boolean.parseBoolean(data.get(WIPE_RECENT_KEY))) {
                wipeService.scheduleWipeRecent();
            }
        }
        // The wipe runs once the flags are set; flags left by a wipe that failed are tried again.
        wipeService.checkAndWipe();
    }

    private boolean isDifferentUser(String contactId) {
        // Only a non-blank contactId can mark a different user; it is compared with the current
        // user's extra info.
        return StringUtils.isNotBlank(contactId) && !contactId.equals(loginManager.getCurrentUser().getExtraInfo());
    }

    /**
     * Static, so it can be called without a service instance. It sends one analytics event named
     * after the same grouping of types that getNotificationIntent uses, and sends nothing for a
     * null type.
     */
    public static void logNotificationRecieved(NotificationType type, String jobId, String contactId) {
        if (type != null) {
            switch (type) {
                case ALLOCATED_TO_DRIVER:
                case ALLOCATED_TO_PARTNER:
                case ACCEPTED_TO_DRIVER:
                case ACCEPTED_TO_PARTNER:
                case DRIVER_IS_ARRIVED:
                case PARTNER_IS_ARRIVED:
                case CANCELLED:
                case FLIGHT_CHANGES: {
                    ParamsBuilder builder = new ParamsBuilder();
                    // Missing ids are sent as empty strings through defaultString.
                    builder.putString("job_id", StringUtils.defaultString(jobId));
                    builder.putString("Booker", StringUtils.defaultString(contactId));
                    AnalyticsLogger.logEvent("PushNotificationJobScreen", builder.getParams());
                    break;
                }
                case COA:
                case COMPLETED: {
                    ParamsBuilder builder = new ParamsBuilder();
                    builder.putString("job_id", StringUtils.defaultString(jobId));
                    builder.putString("Booker", StringUtils.defaultString(contactId));
                    AnalyticsLogger.logEvent("PushNotificationRatingScreen", builder.getParams());
                    break;
                }
                case DECLINED:
                case PRE_AUTHORIZED_DECLINED: {
                    ParamsBuilder builder = new ParamsBuilder();
                    builder.putString("Booker", StringUtils.defaultString(contactId));
                    AnalyticsLogger.logEvent("PushNotificationProfileScreen", builder.getParams());
                    break;
                }
                case CHARGED:
                default: {
                    ParamsBuilder builder = new ParamsBuilder();
                    builder.putString("Booker", StringUtils.defaultString(contactId));
                    AnalyticsLogger.logEvent("PushNotificationPickupScreen", builder.getParams());
                    break;
                }
            }
        }
    }

    private void updateServerStatus(RemoteMessage message) {
        // retry(1) resubscribes once after a failed report. The response is ignored and errors go
        // to the error logger.
        client.updatePushNotificationStatus(message.getData().get(PushNotificationConstants.MESSAGE_ID), DELIVERED)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, e -> RxErrorActions.onErrorLogger());
    }
}
