package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Account;

/** Job 5: register a private account with the code sent by SMS; the new account is logged in. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class PrivateRegistrationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theConfirmedAccountIsLoggedInAndHomeOpens() throws Exception {
        Intent next = AppUser.registerPrivate(server.server(), "Cara Moss", "cara@example.com", "7400123456", "cara-pw-3");

        assertEquals(PickupScreenActivity.class.getName(), next.getComponent().getClassName());
        Account account = server.server().state().account("cara@example.com", null);
        assertTrue(account.isActive());
        assertEquals("Cara Moss", account.profile().get("fullname").getAsString());
        assertEquals("+447400123456", account.profile().get("mobilePhone").getAsString());
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("cara@example.com", loginManager.getCurrentUser().getEmail());
    }

    @Test
    public void aRegisteredEmailIsRefusedWithTheServersMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class,
                RegistrationActivity.intent(RuntimeEnvironment.getApplication(), false)).setup().get();
        AppUser.type(activity, R.id.edit_name, "Anna Again");
        AppUser.waitForPage(activity, 1);
        AppUser.type(activity, R.id.edit_email, "anna@example.com");

        TextView information = activity.findViewById(R.id.information);
        AppUser.waitFor(() -> information.getText().toString().contains("This email is already registered."));
        AppUser.waitForPage(activity, 1);
    }
}
