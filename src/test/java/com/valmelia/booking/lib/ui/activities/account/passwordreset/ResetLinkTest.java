/*
 * Checks the screens a mailed reset link opens for a business user. The helper asks the server
 * directly, through the injected web-service client, to send the reset mail. It then opens the
 * link through the deep-link router, saves a new password and taps the success button. The tests
 * look at which screen starts next: with nobody logged in it is the map screen with the new
 * password stored, while with another account logged in first the app starts a chooser that names
 * that account.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/**
 * The mailed reset link opens the app, the new password is set, and it logs in; with another
 * account logged in, the app first asks whether to switch.
 */
@RunWith(HostTestRunner.class)
public class ResetLinkTest {

    /**
     * Each test gets a fresh stub server, so only the mail sent by the helper is in the mailbox.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Opens Ben's mailed reset link, sets this new password and continues from the success message. */
    private FragmentActivity resetBensPassword(String newPassword) throws Exception {
        // Calls remind with email and account number and blocks on the first emission, so the mail
        // exists on the stub server before it is read; no screen is involved in this step.
        Injector.getInstance().inject(WsClient.class).remind("ben@northwind.example", "70015").toBlocking().first();
        Uri link = AppUser.openMailedLink(AppUser.lastMessageTo(server.server(), "ben@northwind.example"));

        // Targeting the router class explicitly keeps the test independent of which activities
        // declare a filter for the link.
        Activity router = AppUser.open(new Intent(Intent.ACTION_VIEW, link)
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkRouterActivity.class.getName()));
        FragmentActivity reset = (FragmentActivity) AppUser.open(AppUser.nextStarted(router));
        // A business account's link must lead to the business reset activity; the private flow's
        // test only casts the screen it gets.
        assertEquals(BusinessPasswordResetActivity.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.password)).setText(newPassword);
        reset.findViewById(R.id.action_save).performClick();
        AppUser.waitFor(() -> AppUser.findView(reset, R.id.button_success) != null);
        // After this click the reset screen decides what to start next, and each test reads that.
        AppUser.findView(reset, R.id.button_success).performClick();
        return reset;
    }

    @Test
    public void theNewPasswordIsSetAndLogsIn() throws Exception {
        FragmentActivity reset = resetBensPassword("ben-new-pw-9");

        Intent home = AppUser.nextStarted(reset);
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("ben@northwind.example", loginManager.getCurrentUser().getEmail());
        assertEquals("ben-new-pw-9", loginManager.getCurrentUser().getAuthenticationInfo().getPassword());
    }

    @Test
    public void withAnotherAccountLoggedInTheChooserNamesIt() throws Exception {
        // Logging in another account before the link is opened is what makes the app ask about
        // switching instead of going home.
        AppUser.logIn("anna@example.com", "anna-secret-1");
        FragmentActivity reset = resetBensPassword("ben-new-pw-9");

        // The intent the reset screen started is opened to read the chooser's text.
        Activity chooser = AppUser.open(AppUser.nextStarted(reset));
        assertEquals(DeepLinkPasswordResetChooseAccountActivity.class, chooser.getClass());
        String loggedIn = ((TextView) chooser.findViewById(R.id.text_old_account)).getText().toString();
        // The actual chooser text is the failure message, so a run that fails shows what was
        // displayed instead.
        assertTrue(loggedIn, loggedIn.contains("anna@example.com"));
    }
}
