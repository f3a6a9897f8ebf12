/*
 * Drives the business password reset through the real screens against a stubbed server. The log-in
 * screen opens the reset screen with the typed email, and the account number step looks up the
 * company. The reset button then either leads to the confirmation screen and a mailed link, or
 * shows the server's refusal on the same screen. Both tests must go through the helper first,
 * because only once it returns does the screen show the looked-up account that the reset button
 * acts on.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** A business user who forgot the password gets a reset link mailed. */
@RunWith(HostTestRunner.class)
public class BusinessPasswordResetTest {

    /**
     * Each test gets a fresh stub server from this rule, and reads its mailbox and refusals from
     * it.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** From the log-in screen's business tab: forgot password, then the account number step. */
    private Activity openResetAfterAccountNumber(String email) throws Exception {
        // The two flags given to createIntent open the business tab here; the private reset test
        // passes them the other way round.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), false, true)).setup().get();
        // Runs the main-looper work queued during setup, so the views exist before the email is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) auth.findViewById(R.id.et_email)).setText(email);
        auth.findViewById(R.id.tv_remember).performClick();
        // The reset screen is opened from the intent the log-in screen started, and it must be the
        // account-number variant of the reset.
        Activity reset = AppUser.open(AppUser.nextStarted(auth));
        assertEquals(PasswordResetActivity.class, reset.getClass());
        // A known account number moves the pager to page 1.
        AppUser.type(reset, R.id.edit_account_number, "70015");
        AppUser.waitForPage(reset, 1);
        // Waiting for the fetched account name makes sure the lookup has finished before a test
        // taps the reset button.
        AppUser.waitFor(() -> "Northwind Ltd".contentEquals(((TextView) reset.findViewById(R.id.text_account_name)).getText()));
        return reset;
    }

    @Test
    public void theResetLinkIsMailedAndTheConfirmationShown() throws Exception {
        Activity reset = openResetAfterAccountNumber("ben@northwind.example");
        reset.findViewById(R.id.button_reset_password).performClick();

        assertEquals(PasswordResetConfirmActivity.class.getName(), AppUser.nextStarted(reset).getComponent().getClassName());
        // The mailed text must carry the reset path with a token, which is the kind of link the
        // link tests open.
        assertTrue(AppUser.lastMessageTo(server.server(), "ben@northwind.example").contains("/link/resetPassword?token="));
    }

    @Test
    public void anEmailNotOfTheAccountIsRefusedWithTheServersMessage() throws Exception {
        Activity reset = openResetAfterAccountNumber("anna@example.com");
        reset.findViewById(R.id.button_reset_password).performClick();

        TextView information = reset.findViewById(R.id.information);
        // The refusal comes from the server and must appear in the information view of the reset
        // screen itself; no new screen is expected.
        AppUser.waitFor(() -> information.getText().toString().contains("There is no account with this email and account number."));
    }
}
