/*
 * Drives the app's push service the way Firebase delivers a message and follows what the user
 * would see. The first test runs each notification type through receive() and checks the title and
 * body. It fires the notification's tap intent and compares the screen it opens with the one the
 * launcher splash opens when given the same data as extras. Both message ids must then be reported
 * DELIVERED to the server. Other tests check that a push for another profile goes through the
 * account switch screen first, and that a deleteBookings push empties the local bookings.
 * lastStartedActivity and extras reduce started intents to values that can be compared.
 */
package com.valmelia.booking.lib.services.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.push.PushSwitchAccountActivity;
import com.valmelia.booking.resources.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.List;
import java.util.TreeSet;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PushMessagingServiceTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void eachPushTypeShowsItsNotificationAndTheTapOpensTheScreenTheSplashRoutesItsExtrasTo() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // Each row holds the notification type, the key of the id it carries, that id, and the
        // screen a tap must reach.
        Object[][] pushes = {
                {"DRIVER_IS_ARRIVED", "jobId", "9001", BookingDetailsActivity.class},
                {"FLIGHT_CHANGES", "jobId", "9001", BookingDetailsActivity.class},
                {"COMPLETED", "jobId", "8001", RateActivity.class},
                {"DECLINED", "creditCardId", "5001", ProfileActivity.class},
                {"CHARGED", "jobId", "8001", PickupScreenActivity.class},
        };
        for (Object[] push : pushes) {
            String type = (String) push[0];
            Bundle data = new Bundle();
            data.putString("notificationType", type);
            data.putString((String) push[1], (String) push[2]);
            // A distinct message_id per type gives each delivery its own entry in the server's
            // status map.
            data.putString("message_id", "push-" + type);

            Notification notification = receive(data, "Your booking", "News about your booking");
            assertEquals("Your booking", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("News about your booking", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // send() runs the PendingIntent, and the shadow application records the screen it
            // starts.
            notification.contentIntent.send();
            Intent tapped = lastStartedActivity();
            // The same bundle is reused for the launcher run but under a new id, so the server
            // reports that delivery apart from the tap.
            data.putString("message_id", "tap-" + type);

            // The launcher intent is looked up in the package manager, so the test follows
            // whichever activity the manifest marks as the entry point.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtras(data);
            // setup() creates, starts and resumes the splash, and the idle then runs work it
            // posted to the main looper, so any screen it starts is recorded before it is read.
            Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent routed = lastStartedActivity();

            // The type is the assertion message, so a failure names the push that broke.
            assertEquals(type, ((Class<?>) push[3]).getName(), tapped.getComponent().getClassName());
            assertEquals(type, routed.getComponent().getClassName(), tapped.getComponent().getClassName());
            // Extras are compared as sorted text because Bundle has no value equality.
            assertEquals(type, extras(routed), extras(tapped));
            // The loop moves on to the next type only after both ids of this one read DELIVERED.
            AppUser.waitFor(() -> "DELIVERED".equals(server.server().state().pushNotificationStatuses().get("push-" + type))
                    && "DELIVERED".equals(server.server().state().pushNotificationStatuses().get("tap-" + type)));
        }
    }

    @Test
    public void aPushAboutAnotherProfilesBookingAsksToSwitchProfileFirst() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        Bundle data = new Bundle();
        data.putString("notificationType", "ACCEPTED_TO_DRIVER");
        data.putString("jobId", "9001");
        // The contactId is what this test expects to send the tap through
        // PushSwitchAccountActivity, where it comes back as the userId extra.
        data.putString("contactId", "202");

        receive(data, "Your booking", "A driver has accepted it").contentIntent.send();

        Intent switcher = lastStartedActivity();
        assertEquals(PushSwitchAccountActivity.class.getName(), switcher.getComponent().getClassName());
        assertEquals("202", switcher.getStringExtra("userId"));
        // The switch screen carries the next step as a PendingIntent; its saved intents form the
        // stack it will start, and the last one is the screen left on top.
        Intent[] next = shadowOf((PendingIntent) switcher.getParcelableExtra("intent")).getSavedIntents();
        assertEquals(BookingDetailsActivity.class.getName(), next[next.length - 1].getComponent().getClassName());
        assertEquals(9001L, next[next.length - 1].getLongExtra("extra_booking_id", 0));
    }

    @Test
    public void aWipePushDeletesTheProfilesBookingsFromTheDevice() throws Exception {
        // A one-element array lets the anonymous receiver count broadcasts, since an inner class
        // can only capture effectively final locals.
        int[] syncs = new int[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncs[0]++;
            }
        }, new IntentFilter("com.magenta.booking.android.action.data_updated"), Context.RECEIVER_NOT_EXPORTED);
        AppUser.logIn("anna@example.com", "anna-secret-1");
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        SyncProcessor sync = ((BaseApplication) RuntimeEnvironment.getApplication()).getSyncProcessor();
        // The periodic sync started here is stopped again with postStop at the end of the test.
        sync.launchPeriodicSynchronisation();
        // The log in's notice and sync, and both parts of the periodic sync's first round (upcoming,
        // history), one after the other, have run before the push.
        AppUser.waitFor(() -> syncs[0] >= 4 && !bookings(database).isEmpty());

        Bundle data = new Bundle();
        data.putString("deleteBookings", "true");
        // With no title, receive() sends a data-only message and asserts that nothing is shown.
        receive(data, null, null);

        // queryAllForCurrentAccount returns an empty list once the wipe has run.
        AppUser.waitFor(() -> bookings(database).isEmpty());
        sync.postStop();
    }

    /** Hands a message to the app's push service as Firebase does, and returns what it shows (or null). */
    private static Notification receive(Bundle data, String title, String body) {
        // The RECEIVE action with the data as extras is how a message reaches a Firebase messaging
        // service; the gcm.n.title and gcm.n.body extras make it a notification message.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        if (title != null) {
            intent.putExtra("gcm.n.title", title).putExtra("gcm.n.body", body);
        }
        // The notifications are read as soon as startCommand returns, so the service must have
        // posted its notification by then.
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // getAllNotifications lists every notification still posted, so one left over from an
        // earlier push would fail the size check below.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        if (title == null) {
            assertTrue(shown.isEmpty());
            return null;
        }
        assertEquals(1, shown.size());
        // A notification must name a channel that exists, which Android requires from API 26 on.
        assertNotNull(manager.getNotificationChannel(shown.get(0).getChannelId()));
        return shown.get(0);
    }

    /** The top of the screens started since the last call: the one the user sees. */
    private static Intent lastStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The first call yields the top screen; the empty loop drains the older starts, so the
        // next call sees only starts made after this one.
        Intent top = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens under it
        }
        // Fails when nothing was started at all.
        assertNotNull(top);
        return top;
    }

    private static String extras(Intent intent) {
        StringBuilder text = new StringBuilder();
        Bundle extras = intent.getExtras();
        // The TreeSet sorts the keys, so Bundle order does not matter; for example, jobId=9001 and
        // message_id=tap-COMPLETED with notificationType=COMPLETED become
        // "jobId=9001;message_id=tap-COMPLETED;notificationType=COMPLETED;".
        for (String key : new TreeSet<>(extras.keySet())) {
            text.append(key).append('=').append(extras.get(key)).append(';');
        }
        return text.toString();
    }

    private static List<Booking> bookings(BookingDatabaseHelper database) {
        try {
            return database.getBookingDao().queryAllForCurrentAccount();
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so callers, including the waitFor
            // conditions, need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
