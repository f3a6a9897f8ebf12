/*
 * Follows an account that cannot log in until it is activated. The business log in form is filled
 * with an account number, email and password, the server's not-activated error appears with a
 * resend button, and tapping that button makes the server mail a link. The link goes through
 * DeepLinkRouterActivity to the activation screen, whose continue button must lead to
 * PickupScreenActivity with that account logged in. The fixed en-GB locale keeps the matched error
 * text and button label in one language.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.deeplinking.DeepLinkRouterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/**
 * Logging in to a business account that is not activated offers to send the link again; the
 * link logs the user in.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class ResendActivationLinkTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Eve (data.json) registered elsewhere and has not opened her activation link yet. */
    @Test
    public void theNotActivatedErrorResendsTheLinkWhichLogsIn() throws Exception {
        // This form shows et_account_no, which the next lines fill along with email and password.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), false, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_account_no)).setText("70015");
        ((EditText) activity.findViewById(R.id.et_email)).setText("eve@northwind.example");
        ((EditText) activity.findViewById(R.id.et_password)).setText("eve-secret-3");
        activity.findViewById(R.id.login_button).performClick();

        // The message view only exists once the server's error is shown, so the wait polls for the
        // view itself.
        AppUser.waitFor(() -> activity.findViewById(R.id.message) != null);
        assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString().contains("not activated"));
        ViewGroup buttons = activity.findViewById(R.id.button_container);
        // The resend button is found by its label rather than its position; if no child carries
        // that label, resendButton stays null and the click throws.
        String resend = activity.getString(R.string.resend_link);
        View resendButton = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView && resend.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                resendButton = buttons.getChildAt(i);
            }
        }
        resendButton.performClick();

        // The link is taken from the last mail the server recorded for the address.
        Uri link = AppUser.openMailedLink(AppUser.lastMessageTo(server.server(), "eve@northwind.example"));
        // The VIEW intent names DeepLinkRouterActivity explicitly, so the manifest's intent
        // filters play no part in the test.
        Activity router = AppUser.open(new Intent(Intent.ACTION_VIEW, link)
                .setClassName(RuntimeEnvironment.getApplication(), DeepLinkRouterActivity.class.getName()));
        // The router only passes the link on; the screen it starts is the one opened next.
        Activity activation = AppUser.open(AppUser.nextStarted(router));
        // What activation started before the tap is discarded, so the check below sees only the
        // screen that the continue button opens.
        AppUser.forgetStarted(activation);
        activation.findViewById(R.id.button_continue).performClick();

        assertEquals(PickupScreenActivity.class.getName(), AppUser.nextStarted(activation).getComponent().getClassName());
        // The logged-in user must be the account that was just activated.
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("eve@northwind.example", loginManager.getCurrentUser().getEmail());
    }
}
