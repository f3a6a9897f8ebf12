/*
 * Tests the log in screen against the server. A good password, entered through AppUser.logIn, must
 * end on PickupScreenActivity with LoginManager holding the account and the server having seen a
 * request to /everything/get. A wrong password must show the server's error and start no screen.
 * An empty one must be stopped on the device with no request sent at all.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubs.host.HostTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class AuthActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Idles the main looper after setup, so work the screen posted while being created has run
     * before its fields are filled.
     */
    private AuthActivity start() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only fills the fields and taps; the result comes later, and the caller reads it through a
     * wait or an idle.
     */
    private static void logIn(AuthActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void goodPasswordLeadsHomeWithTheAccountStored() throws Exception {
        // AppUser.logIn returns the intent of the screen reached after logging in.
        Intent home = AppUser.logIn("anna@example.com", "anna-secret-1");
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());

        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("anna@example.com", loginManager.getCurrentUser().getEmail());
        // Any request to /everything/get in the server's list passes; its position and count are
        // not checked.
        assertTrue(server.server().received().stream().map(Received::path).anyMatch("/everything/get"::equals));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        AuthActivity activity = start();
        logIn(activity, "anna@example.com", "not-her-password");

        TextView information = activity.findViewById(R.id.information);
        AppUser.waitFor(() -> information.getText().toString().contains("The email or password is not correct."));
        // A null next start means the failed log in left the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutAskingTheServer() throws Exception {
        AuthActivity activity = start();
        logIn(activity, "anna@example.com", "");
        // Running the posted work first means an empty request list shows that no request was
        // made, not just that none had been made yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.server().received().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(((TextView) activity.findViewById(R.id.information)).getText());
    }
}
