/*
 * Drives the navigation drawer on the pickup screen. One test checks that the profile item starts
 * the profile screen. The other adds a business account through the add-account and login screens,
 * then switches back to the private account. Each screen is started by hand from the intent the
 * app recorded, because Robolectric does not launch them. The stub server's received requests show
 * that the switch sent a fresh login.
 */
package com.valmelia.booking.lib.ui.activities.navdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.AddAccountActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class DrawerActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The search covers the whole window and matches the exact label text, then taps the nearest
     * clickable view.
     */
    private static void tapDrawerItem(PickupScreenActivity home, String text) {
        ProfileSteps.tapText(home.getWindow().getDecorView(), text);
    }

    @Test
    public void theDrawersProfileItemOpensTheProfile() throws Exception {
        PickupScreenActivity home = ProfileSteps.start(PickupScreenActivity.class, AppUser.logIn("anna@example.com", "anna-secret-1"));

        // The label comes from the string resource, so the test tracks the app's own wording.
        tapDrawerItem(home, home.getString(R.string.profile));

        ProfileSteps.started(ProfileActivity.class);
    }

    @Test
    public void aBusinessProfileAddedFromTheDrawerCanBeSwitchedBackToThePrivateOne() throws Exception {
        PickupScreenActivity home = ProfileSteps.start(PickupScreenActivity.class, AppUser.logIn("anna@example.com", "anna-secret-1"));
        // add_account is a format string filled with the business account label, and the tapped
        // text must equal the formatted result exactly.
        tapDrawerItem(home, home.getString(R.string.add_account, home.getString(R.string.business_account)));
        Intent addIntent = ProfileSteps.started(AddAccountActivity.class);

        AddAccountActivity add = ProfileSteps.start(AddAccountActivity.class, addIntent);
        // Choosing the existing-account path is expected to start the login screen, which the next
        // line waits for.
        add.findViewById(R.id.button_existing_account).performClick();
        Intent authIntent = ProfileSteps.started(AuthActivity.class);
        AuthActivity auth = ProfileSteps.start(AuthActivity.class, authIntent);
        ProfileSteps.type(auth, R.id.et_account_no, "70015");
        ProfileSteps.type(auth, R.id.et_email, "ben@northwind.example");
        ProfileSteps.type(auth, R.id.et_password, "ben-secret-2");
        auth.findViewById(R.id.login_button).performClick();
        // After the business login a new pickup screen is started; its intent is kept so the
        // screen can be built below.
        Intent businessHome = ProfileSteps.started(PickupScreenActivity.class);

        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        // Both profiles stay logged in: business is the current user, while the private login is
        // still held.
        assertEquals(Profile.BUSINESS, loginManager.getCurrentUser().getProfile());
        assertTrue(loginManager.isLoggedInAs(Profile.PRIVATE));
        // Earlier requests are dropped, so the login request found below can only come from the
        // switch.
        server.server().clearReceived();

        PickupScreenActivity business = ProfileSteps.start(PickupScreenActivity.class, businessHome);
        tapDrawerItem(business, business.getString(R.string.switch_to, business.getString(R.string.private_account)));

        // The switch completes asynchronously, so the test waits for the current profile to change
        // before it reads the email.
        AppUser.waitFor(() -> loginManager.getCurrentUser().getProfile() == Profile.PRIVATE);
        assertEquals("anna@example.com", loginManager.getCurrentUser().getEmail());
        // Switching back sends a new login request for the private account's email.
        Received login = server.server().received().stream().filter(r -> r.path().equals("/auth/login")).findFirst().orElseThrow();
        assertEquals("anna@example.com", login.body().get("login").getAsString());
        // The drawer then offers a switch to the business account, which shows it has refreshed
        // for the new current profile.
        AppUser.waitFor(() -> ProfileSteps.shows(business, business.getString(R.string.switch_to, business.getString(R.string.business_account))));
    }
}
