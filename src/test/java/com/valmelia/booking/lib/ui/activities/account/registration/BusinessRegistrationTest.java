/*
 * Checks business registration end to end against a stubbed server under a British English locale.
 * registerBusiness fills the form and returns the intent of the screen that follows. The test
 * opens that screen, then inspects the server's stored account: it must be inactive, carry the
 * typed name and the company name the server looked up, and have received an activation link by
 * mail. A second test shows an unknown account number being refused on the first page.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Account;

/** Register a business user of a company account; the account waits for the mailed link. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class BusinessRegistrationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theNewUserIsInactiveAndTheActivationLinkIsMailed() throws Exception {
        Intent next = AppUser.registerBusiness("70015", "Dev Rao", "dev@northwind.example", "2071234567", "dev-pw-5");

        // The next screen is the activation screen, and its message must mention the email the
        // link was sent to.
        assertEquals(AccountActivationActivity.class.getName(), next.getComponent().getClassName());
        Activity activation = AppUser.open(next);
        assertTrue(((TextView) activation.findViewById(R.id.text_message)).getText().toString().contains("dev@northwind.example"));
        // The account is looked up by email together with account number, the pair that identifies
        // a business user on the stub server.
        Account account = server.server().state().account("dev@northwind.example", "70015");
        // It stays inactive until the mailed link is opened, which the activation test covers.
        assertFalse(account.isActive());
        assertEquals("Dev Rao", account.profile().get("fullname").getAsString());
        // accountName was never typed; it comes from the record the server holds for the account
        // number.
        assertEquals("Northwind Ltd", account.profile().get("accountName").getAsString());
        // The mailed text must contain the registration link path with its token.
        assertTrue(AppUser.lastMessageTo(server.server(), "dev@northwind.example").contains("/link/register?token="));
    }

    @Test
    public void anUnknownAccountNumberIsRefusedWithTheServersMessage() throws Exception {
        // The true flag starts the registration screen in business mode, the same extra the
        // choose-account test reads back as business.
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class,
                RegistrationActivity.intent(RuntimeEnvironment.getApplication(), true)).setup().get();
        AppUser.type(activity, R.id.edit_account_number, "99999");

        TextView information = activity.findViewById(R.id.information);
        AppUser.waitFor(() -> information.getText().toString().contains("There is no account with the number 99999."));
        // The form must still be on page 0, so a refused number does not advance the pager.
        AppUser.waitForPage(activity, 0);
    }
}
