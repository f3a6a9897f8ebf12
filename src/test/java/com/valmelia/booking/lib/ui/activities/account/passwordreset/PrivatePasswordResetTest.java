/*
 * Drives the private password reset in both of its modes against a stubbed server. With the remote
 * setting switched off, the screen asks for a code that the server texts to the account's phone.
 * Typing that code logs the user in and opens the map screen. Otherwise the screen mails a link,
 * and opening that link through the deep-link router lets a new password be saved, after which the
 * user is logged in with it. The setting has to be changed before openReset builds the screen, and
 * every test starts from the log-in screen's private tab with an email already typed.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.host.HostTestRunner;

/** A private user who forgot the password logs in with the code sent by SMS, or by the mailed link. */
@RunWith(HostTestRunner.class)
public class PrivatePasswordResetTest {

    /**
     * Each test gets a fresh stub server whose sent texts and mails the tests read back.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The company's remote configuration sends a code, not a link, for a private reset. */
    private static void codeInsteadOfLink() {
        // Runs pending main-looper tasks before the setting is written; callers invoke this before
        // openReset so the reset screen is built with the changed value.
        shadowOf(Looper.getMainLooper()).idle();
        // The value is set as the string "false"; with it the reset screen shows the next button
        // for the code step, which the default test expects to be hidden.
        FirebaseRemoteConfig.getInstance().setActiveValue("send_confirmation_link_during_private_password_reset", "false");
    }

    /** From the log-in screen: forgot password with this email typed. */
    private Activity openReset(String email) throws Exception {
        // The flags are the reverse of the business test's, which opens the private tab, so the
        // private reset activity is expected next.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) auth.findViewById(R.id.et_email)).setText(email);
        auth.findViewById(R.id.tv_remember).performClick();
        Activity reset = AppUser.open(AppUser.nextStarted(auth));
        assertEquals(PrivatePasswordResetActivity.class, reset.getClass());
        return reset;
    }

    @Test
    public void theCodeFromTheSmsLogsIn() throws Exception {
        codeInsteadOfLink();
        Activity reset = openReset("anna@example.com");
        reset.findViewById(R.id.button_next).performClick();
        // Page 1 is the code entry step, and it must be reached before the code is typed into it.
        AppUser.waitForPage(reset, 1);

        // Takes the first run of at least four digits in the last message sent to the account's
        // phone number, so any wording around the code is ignored.
        Matcher code = Pattern.compile("\\d{4,}").matcher(AppUser.lastMessageTo(server.server(), "+447700900101"));
        // find must succeed before group is read; with no such digits in the message, group throws
        // IllegalStateException.
        code.find();
        // Typing the code is all the user does: no button is pressed, and the map screen is
        // expected to start next.
        AppUser.type(reset, R.id.edit_confirmation_code, code.group());

        Intent home = AppUser.nextStarted(reset);
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());
        // The logged-in user is read from the app's injected LoginManager, which shows the right
        // account was logged in and not only that a screen opened.
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("anna@example.com", loginManager.getCurrentUser().getEmail());
    }

    @Test
    public void anUnknownEmailIsRefusedWithTheServersMessage() throws Exception {
        codeInsteadOfLink();
        Activity reset = openReset("nobody@example.com");
        reset.findViewById(R.id.button_next).performClick();

        TextView information = reset.findViewById(R.id.information);
        // The refusal text comes from the server and appears in the reset screen's information
        // view.
        AppUser.waitFor(() -> information.getText().toString().contains("There is no account with this email."));
    }

    /** The default set-up mails a link: the page's own button sends it, and the link's new password logs in. */
    @Test
    public void byDefaultTheMailedLinksNewPasswordLogsIn() throws Exception {
        Activity reset = openReset("anna@example.com");
        // By default the code-step button is hidden, which shows the link mode is active without
        // any change to the setting.
        assertFalse(reset.findViewById(R.id.button_next).isShown());
        reset.findViewById(R.id.button_reset_password).performClick();
        assertEquals(PasswordResetConfirmActivity.class.getName(), AppUser.nextStarted(reset).getComponent().getClassName());

        // Reads the link from the last mail sent to the account's address.
        Uri link = AppUser.openMailedLink(AppUser.lastMessageTo(server.server(), "anna@example.com"));
        // The view intent is pinned to the router's class, so the link reaches the router without
        // relying on intent-filter resolution.
        Activity router = AppUser.open(new Intent(Intent.ACTION_VIEW, link)
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkRouterActivity.class.getName()));
        // The router starts the new-password screen, which is opened and cast so its
        // fragment-based views can be searched.
        FragmentActivity newPassword = (FragmentActivity) AppUser.open(AppUser.nextStarted(router));
        ((EditText) newPassword.findViewById(R.id.password)).setText("anna-new-pw-7");
        newPassword.findViewById(R.id.action_save).performClick();
        // The success button is waited for because it appears some time after save is clicked, not
        // at once.
        AppUser.waitFor(() -> AppUser.findView(newPassword, R.id.button_success) != null);
        AppUser.findView(newPassword, R.id.button_success).performClick();

        assertEquals(PickupScreenActivity.class.getName(), AppUser.nextStarted(newPassword).getComponent().getClassName());
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("anna@example.com", loginManager.getCurrentUser().getEmail());
        // The stored credentials hold the password typed on the link's screen, so the log-in used
        // it.
        assertEquals("anna-new-pw-7", loginManager.getCurrentUser().getAuthenticationInfo().getPassword());
    }
}
