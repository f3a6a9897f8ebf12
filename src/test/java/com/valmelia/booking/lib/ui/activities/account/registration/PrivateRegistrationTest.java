/*
 * Checks private registration against a stubbed server under a British English locale.
 * registerPrivate walks the whole form, including the texted code, and returns the intent that
 * follows. The test checks that this intent opens the map screen, that the server holds an active
 * account with the typed name and a prefixed phone number, and that LoginManager reports the new
 * user. The other tests stop partway through the form: a known email is refused on page 1, and
 * picking a country from the searchable selector changes the code shown beside the phone field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import stubs.host.HostTestRunner;
import stubs.server.Account;

/**
 * Register a private account with the code sent by SMS; the new account is logged in. The
 * phone step takes its dialling code from the country picked in the searchable list.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class PrivateRegistrationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theConfirmedAccountIsLoggedInAndHomeOpens() throws Exception {
        Intent next = AppUser.registerPrivate(server.server(), "Cara Moss", "cara@example.com", "7400123456", "cara-pw-3");

        assertEquals(PickupScreenActivity.class.getName(), next.getComponent().getClassName());
        // A private account has no account number, hence null as the second key.
        Account account = server.server().state().account("cara@example.com", null);
        assertTrue(account.isActive());
        assertEquals("Cara Moss", account.profile().get("fullname").getAsString());
        // Only the national part of the number was typed, and the stored number has +44 in front
        // of it.
        assertEquals("+447400123456", account.profile().get("mobilePhone").getAsString());
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals("cara@example.com", loginManager.getCurrentUser().getEmail());
    }

    @Test
    public void aRegisteredEmailIsRefusedWithTheServersMessage() throws Exception {
        // Fills only the name and email steps, leaving the activity at the point where the server
        // checks the email.
        Activity activity = AppUser.typeNameAndEmail("Anna Again", "anna@example.com");

        TextView information = activity.findViewById(R.id.information);
        AppUser.waitFor(() -> information.getText().toString().contains("This email is already registered."));
        // Staying on page 1 shows that a refused email does not advance to the phone step.
        AppUser.waitForPage(activity, 1);
    }

    @Test
    public void aCountryFoundBySearchGivesThePhoneStepItsCode() throws Exception {
        Activity activity = AppUser.typeNameAndEmail("Cara Moss", "cara@example.com");
        AppUser.waitForPage(activity, 2);
        // A positive width shows the phone page has been laid out, not just selected, before its
        // country picker is clicked.
        assertTrue(activity.findViewById(R.id.edit_phone).getWidth() > 0);
        activity.findViewById(R.id.click_catcher).performClick();
        // The click catcher starts the country selector, and its intent is kept so the result can
        // be delivered against it.
        Intent pick = AppUser.nextStarted(activity);
        Activity selector = AppUser.open(pick);

        ((EditText) selector.findViewById(R.id.search_view)).setText("irel");
        RecyclerView list = selector.findViewById(R.id.recycler_view);
        // The search must narrow the list to two rows; waiting until row 1 also has a bound view
        // holder avoids clicking before the list lays out.
        AppUser.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The selector's result code and intent are passed by hand to the registration screen, as
        // the result of the pick intent.
        shadowOf(activity).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        TextView code = activity.findViewById(R.id.phone_code_view).findViewById(R.id.text_country_code);
        // The second row of this search must give +353 as the code shown on the phone step.
        assertEquals("+353", code.getText().toString());
    }
}
