/*
 * Adds payment cards through the app and checks both the screen and the server's account record.
 * The first test opens the profile, taps add card, fills the form through ProfileSteps and saves.
 * It then expects the formatted fields, an OK result, a second card stored masked on the server,
 * and a second row on the profile once the result is handed back. The second test opens the form
 * directly, feeds it a card.io scan result, and expects the server's duplicate-card message with
 * the card count unchanged.
 */
package com.valmelia.booking.lib.ui.activities.account.addcreditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class AddCreditCardActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Fetched again from the server state on every call, so counts taken after a save reflect what
     * the server stored.
     */
    private JsonArray annasCards() {
        return server.server().state().account("anna@example.com").list("creditCards");
    }

    @Test
    public void aCardTypedIntoTheFormIsAddedOnTheServerAndListedOnTheProfile() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();
        profile.findViewById(R.id.add_credit_card).performClick();
        Intent addIntent = ProfileSteps.started(AddCreditCardActivity.class);
        AddCreditCardActivity add = ProfileSteps.start(AddCreditCardActivity.class, addIntent);
        // The holder name is already filled in from the logged-in account before anything is
        // typed.
        assertEquals("Anna Lind", ((TextView) add.findViewById(R.id.edit_holder_name)).getText().toString());

        ProfileSteps.type(add, R.id.edit_cc_number, "5105105105105100");
        ProfileSteps.type(add, R.id.edit_cc_expiry_date, "1230");
        ProfileSteps.type(add, R.id.edit_cc_cvv, "123");
        add.findViewById(R.id.button_save_cc).performClick();

        // The typed text is reformatted: the number in groups of four and the expiry as MM/YY, so
        // "1230" reads "12/30".
        assertEquals("5105 1051 0510 5100", ((TextView) add.findViewById(R.id.edit_cc_number)).getText().toString());
        assertEquals("12/30", ((TextView) add.findViewById(R.id.edit_cc_expiry_date)).getText().toString());
        AppUser.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The account starts with one card, so the new one sits at index 1.
        assertEquals(2, annasCards().size());
        // The stored number keeps only its last four digits, and the stored date is month, space,
        // four-digit year, so 12/30 is kept as "12 2030".
        assertEquals("************5100", annasCards().get(1).getAsJsonObject().get("number").getAsString());
        assertEquals("12 2030", annasCards().get(1).getAsJsonObject().get("date").getAsString());

        // The profile's card list is checked only after the add screen's result has been handed
        // back to it.
        ProfileSteps.returnResult(profile, addIntent, add);
        ViewGroup cards = profile.findViewById(R.id.credit_cards_container);
        AppUser.waitFor(() -> cards.getChildCount() == 2);
    }

    @Test
    public void aScannedCardAlreadyOnTheAccountIsRefusedWithTheServersMessage() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // The form is opened on its own, without going through the profile.
        AddCreditCardActivity add = ProfileSteps.start(AddCreditCardActivity.class,
                AddCreditCardActivity.intent(RuntimeEnvironment.getApplication(), false, false));
        // The camera permission is granted before the tap, and the scan button is then expected to
        // start CardIOActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.button_scan_cc).performClick();
        Intent scan = ProfileSteps.started(CardIOActivity.class);

        // The scan comes back as card.io returns it: RESULT_CARD_INFO with a CreditCard in
        // EXTRA_SCAN_RESULT, here for month 9 of 2030.
        shadowOf(add).receiveResult(scan, CardIOActivity.RESULT_CARD_INFO,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 9, 2030, null, null, null)));
        ProfileSteps.idle();
        // Spaces are stripped because the field groups the digits.
        assertEquals("4111111111111111", ((TextView) add.findViewById(R.id.edit_cc_number)).getText().toString().replace(" ", ""));
        // A one-digit month is padded, so month 9 of 2030 reads "09/30".
        assertEquals("09/30", ((TextView) add.findViewById(R.id.edit_cc_expiry_date)).getText().toString());
        ProfileSteps.type(add, R.id.edit_cc_cvv, "321");
        add.findViewById(R.id.button_save_cc).performClick();

        TextView warning = add.findViewById(R.id.text_warning);
        // The warning carries the server's refusal text, and the form stays open with the account
        // still holding one card.
        AppUser.waitFor(() -> warning.getText().toString().contains("This card is already saved on your account."));
        assertFalse(add.isFinishing());
        assertEquals(1, annasCards().size());
    }
}
