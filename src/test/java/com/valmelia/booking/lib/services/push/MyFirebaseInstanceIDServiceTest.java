/*
 * Covers how the app keeps the account's push token on the server. After a log in, the device's
 * Firebase token is uploaded, and a NEW_TOKEN intent handed to the service replaces it. If
 * notifications are switched off while a screen is paused, the token is cleared once that screen
 * resumes. Each wait reads the server's account record rather than app state, so a check passes
 * only once the change has arrived there.
 */
package com.valmelia.booking.lib.services.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.activities.about.AboutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.host.HostTestRunner;
import stubs.server.Account;

@RunWith(HostTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theLogInSendsTheDevicesTokenAndANewTokenReplacesIt() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        Account anna = server.server().state().account("anna@example.com");
        // The wait ends when the server's stored token equals the device's own Firebase token.
        AppUser.waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(anna.pushToken()));

        Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2");
        // The new token travels in the intent's "token" extra and is delivered through
        // startCommand, the path the system uses, not by a direct call.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, newToken).create().startCommand(0, 1);

        AppUser.waitFor(() -> "token-2".equals(anna.pushToken()));
    }

    @Test
    public void notificationsTurnedOffWhileAwayClearTheTokenOnTheServerOnReturn() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = Injector.getInstance().inject(SharedPreferences.class);
        // A stored TOKEN_KEY preference is the condition met before the about screen is opened.
        AppUser.waitFor(() -> preferences.getString(PushTokenManager.TOKEN_KEY, null) != null);
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class, AboutActivity.intent(app)).setup();

        screen.pause();
        // Moving the paused main looper on by three seconds lets delayed main-thread work run
        // before the setting changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The switch changes on the shadow NotificationManager while the screen is paused, so only
        // its resume can see the change.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        screen.resume();

        Account anna = server.server().state().account("anna@example.com");
        // A null token in the server record is the only outcome that ends this wait.
        AppUser.waitFor(() -> anna.pushToken() == null);
    }
}
