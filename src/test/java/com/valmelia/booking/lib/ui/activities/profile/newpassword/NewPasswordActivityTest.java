/*
 * Checks, against the server rule's account state and request log, that a new password typed on
 * the new-password screen is saved on the server and works for the next log-in, and that
 * re-entering the current password is refused on the screen itself. Each test logs in first and
 * reaches the screen through openFromTheProfileEditor. It then types into R.id.password, clicks
 * save, and reads the activity's result and finishing state and what the server stored or
 * received.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;
import com.valmelia.booking.lib.ui.activities.profile.editor.ProfileEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class NewPasswordActivityTest {

    /**
     * server() gives the account records and the log of received requests that the assertions
     * below read.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Clicks the editor's change-password button instead of building an intent by hand, so the
     * screen is started with whatever Intent the editor launched, which ProfileSteps.started hands
     * back.
     */
    private NewPasswordActivity openFromTheProfileEditor() throws InterruptedException {
        ProfileEditorActivity editor = ProfileSteps.start(ProfileEditorActivity.class, ProfileEditorActivity.intent(RuntimeEnvironment.getApplication()));
        editor.findViewById(R.id.change_password).performClick();
        Intent intent = ProfileSteps.started(NewPasswordActivity.class);
        return ProfileSteps.start(NewPasswordActivity.class, intent);
    }

    @Test
    public void aNewPasswordIsSavedOnTheServerAndTheNextLogInNeedsIt() throws Exception {
        // The password change applies to the signed-in account, so a log-in with the old password
        // must come first.
        AppUser.logIn("anna@example.com", "anna-secret-1");
        NewPasswordActivity newPassword = openFromTheProfileEditor();

        ProfileSteps.type(newPassword, R.id.password, "anna-secret-9");
        newPassword.findViewById(R.id.action_save).performClick();

        // Saving finishes only after the server answers, so waiting for isFinishing keeps the
        // server-state check below from running too early.
        AppUser.waitFor(newPassword::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(newPassword).getResultCode());
        assertEquals("anna-secret-9", server.server().state().account("anna@example.com").password());
        // A log-in with the new password must lead to PickupScreenActivity, the screen a
        // successful log-in returns.
        Intent home = AppUser.logIn("anna@example.com", "anna-secret-9");
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theCurrentPasswordIsRefusedWithoutAskingTheServer() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        NewPasswordActivity newPassword = openFromTheProfileEditor();
        // Drops the requests made while logging in and opening the screens, so the final check
        // sees only what the save click sent.
        server.server().clearReceived();

        ProfileSteps.type(newPassword, R.id.password, "anna-secret-1");
        newPassword.findViewById(R.id.action_save).performClick();
        // Runs the posted work so that a rejection message, or a request, has happened before the
        // assertions.
        ProfileSteps.idle();

        assertEquals(newPassword.getString(R.string.password_the_same_error),
                ((TextView) newPassword.findViewById(R.id.information)).getText().toString());
        assertFalse(newPassword.isFinishing());
        assertTrue(server.server().received().stream().map(Received::path).noneMatch("/user/changePassword"::equals));
    }
}
