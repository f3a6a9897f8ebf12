/*
 * Tests the profile editor reached from the profile's options. For a private account the editor
 * opens straight away, saves the edited name and phone on the stub server and finishes with
 * RESULT_OK. Once its result is handed back, the profile shows the new last name. For a business
 * account the same option first opens a password confirmation screen. The right password finishes
 * that screen with RESULT_OK, and the editor starts once the result reaches the profile. A wrong
 * password shows an error and the screen stays open.
 */
package com.valmelia.booking.lib.ui.activities.profile.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;
import com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation.PasswordConfirmationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class ProfileEditorActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void anEditedNameAndPhoneAreSavedOnTheServerAndShownOnTheProfile() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();
        ProfileSteps.chooseOption(profile, R.id.button_edit_profile);
        Intent editorIntent = ProfileSteps.started(ProfileEditorActivity.class);

        ProfileEditorActivity editor = ProfileSteps.start(ProfileEditorActivity.class, editorIntent);
        // The editor shows first and last name together in one field.
        assertEquals("Anna Lind", ((TextView) editor.findViewById(R.id.profile_name)).getText().toString());
        ProfileSteps.type(editor, R.id.profile_name, "Anna Berg");
        ProfileSteps.type(editor, R.id.profile_phone, "7400123456");
        // action_save is found as a view in the editor's layout and clicked directly.
        editor.findViewById(R.id.action_save).performClick();

        // Saving is asynchronous, and the editor finishing marks the end of the save.
        AppUser.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        JsonObject contact = server.server().state().account("anna@example.com").profile();
        // The full name is stored in a single fullname field.
        assertEquals("Anna Berg", contact.get("fullname").getAsString());
        // The phone typed without a prefix is stored with one: 7400123456 becomes +447400123456.
        assertEquals("+447400123456", contact.get("mobilePhone").getAsString());

        // Once the result is handed back, the profile's last-name field must change to the second
        // word of the new name.
        ProfileSteps.returnResult(profile, editorIntent, editor);
        TextView lastName = profile.findViewById(R.id.text_last_name);
        AppUser.waitFor(() -> "Berg".contentEquals(lastName.getText()));
    }

    /** A business profile asks for its password before the editor opens (a private one does not). */
    private PasswordConfirmationActivity openAsBusiness(ProfileActivity profile, Intent[] started) throws InterruptedException {
        ProfileSteps.chooseOption(profile, R.id.button_edit_profile);
        // started[0] carries the confirmation intent out, so the caller can later return its
        // result with that same intent.
        started[0] = ProfileSteps.started(PasswordConfirmationActivity.class);
        return ProfileSteps.start(PasswordConfirmationActivity.class, started[0]);
    }

    @Test
    public void aBusinessProfileOpensTheEditorOnceItsPasswordIsConfirmed() throws Exception {
        // The returned intent is not needed; only the resulting login state matters.
        ProfileSteps.logInBusiness("70015", "ben@northwind.example", "ben-secret-2");
        ProfileActivity profile = ProfileSteps.openProfile();
        Intent[] confirmIntent = new Intent[1];
        PasswordConfirmationActivity confirm = openAsBusiness(profile, confirmIntent);

        ProfileSteps.type(confirm, R.id.password, "ben-secret-2");
        confirm.findViewById(R.id.action_done).performClick();
        // Idling runs posted work, so the result code is set before it is read.
        ProfileSteps.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // The editor starts only once the profile receives the confirmation's RESULT_OK.
        ProfileSteps.returnResult(profile, confirmIntent[0], confirm);
        ProfileSteps.started(ProfileEditorActivity.class);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheEditorStaysClosed() throws Exception {
        ProfileSteps.logInBusiness("70015", "ben@northwind.example", "ben-secret-2");
        ProfileActivity profile = ProfileSteps.openProfile();
        PasswordConfirmationActivity confirm = openAsBusiness(profile, new Intent[1]);

        ProfileSteps.type(confirm, R.id.password, "not-bens-password");
        confirm.findViewById(R.id.action_done).performClick();
        ProfileSteps.idle();

        // The error text comes from the app's own string resource and is shown in the information
        // view.
        assertEquals(confirm.getString(R.string.error_wrong_password),
                ((TextView) confirm.findViewById(R.id.information)).getText().toString());
        // After a wrong password the screen stays open, and no result is returned.
        assertFalse(confirm.isFinishing());
    }
}
