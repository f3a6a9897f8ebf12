/*
 * Checks what opening the mailed activation link does after a business registration. openAppLink
 * hands the link to the deep-link router as a view intent, and the router starts the activation
 * screen. Its continue button leads to the map screen, with the account now active on the server
 * and logged in. A second test opens the same link twice and expects the router itself to show the
 * expired-link message.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** The mailed activation link opens the app, which logs the activated business user in. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class AccountActivationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The intent names both the app's package and the router class, so it reaches the router
     * directly.
     */
    private Activity openAppLink(Uri link) throws Exception {
        return AppUser.open(new Intent(Intent.ACTION_VIEW, link)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkRouterActivity.class.getName()));
    }

    @Test
    public void theLinkActivatesTheAccountAndLogsItIn() throws Exception {
        AppUser.registerBusiness("70015", "Dev Rao", "dev@northwind.example", "2071234567", "dev-pw-5");
        Uri link = AppUser.openMailedLink(AppUser.lastMessageTo(server.server(), "dev@northwind.example"));

        Activity router = openAppLink(link);
        // The router starts the activation screen, which is opened from that intent.
        Activity activation = AppUser.open(AppUser.nextStarted(router));
        assertEquals(AccountActivationActivity.class, activation.getClass());
        // Started intents are forgotten before the click, so nextStarted below is expected to
        // return the one the continue button starts.
        AppUser.forgetStarted(activation);
        activation.findViewById(R.id.button_continue).performClick();

        Intent home = AppUser.nextStarted(activation);
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());
        // Activation is checked on the server's own record, not only through what the app shows.
        assertTrue(server.server().state().account("dev@northwind.example", "70015").isActive());
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("dev@northwind.example", loginManager.getCurrentUser().getEmail());
    }

    @Test
    public void aUsedLinkShowsThatItHasExpired() throws Exception {
        AppUser.registerBusiness("70015", "Dev Rao", "dev@northwind.example", "2071234567", "dev-pw-5");
        String mail = AppUser.lastMessageTo(server.server(), "dev@northwind.example");
        // This call's result is discarded; the test relies on it using the link once, so the link
        // opened on the next line has already been used.
        AppUser.openMailedLink(mail);

        Activity router = openAppLink(AppUser.openMailedLink(mail));
        // The message view is looked up on the router itself, and its appearance is waited for.
        AppUser.waitFor(() -> router.findViewById(R.id.message) != null);
        // The expected text is read from the app's string resource, so the check follows the
        // wording of the locale in use.
        assertEquals(router.getString(R.string.expired_link_message),
                ((TextView) router.findViewById(R.id.message)).getText().toString());
    }
}
