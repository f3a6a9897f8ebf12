/*
 * Checks that both entry points to registration carry the account type through the terms screen.
 * Choosing personal on the choose-account screen must reach RegistrationActivity with business
 * false. Asking for a new account on the add-account screen opened in business mode must reach it
 * with business true. Each path taps its button, opens the terms screen that was started, agrees,
 * and reads the extra of the intent the terms screen starts.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.account.AddAccountActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.ChooseAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Choose the account type and accept the terms, which opens the registration of that type. */
@RunWith(HostTestRunner.class)
public class ChooseAccountTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theChosenTypeReachesTheRegistrationAfterTheTerms() throws Exception {
        Activity choose = Robolectric.buildActivity(ChooseAccountActivity.class,
                ChooseAccountActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
        choose.findViewById(R.id.button_personal).performClick();
        Activity terms = AppUser.open(AppUser.nextStarted(choose));
        terms.findViewById(R.id.button_agree).performClick();
        Intent registration = AppUser.nextStarted(terms);
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // The default passed is true, so the check fails if the extra is missing instead of
        // passing on the default.
        assertFalse(registration.getBooleanExtra("business", true));

        // The add-account screen is built with true, and that value is what the terms screen must
        // pass on.
        Activity addAccount = Robolectric.buildActivity(AddAccountActivity.class,
                AddAccountActivity.intent(RuntimeEnvironment.getApplication(), true)).setup().get();
        addAccount.findViewById(R.id.button_new_account).performClick();
        terms = AppUser.open(AppUser.nextStarted(addAccount));
        terms.findViewById(R.id.button_agree).performClick();
        registration = AppUser.nextStarted(terms);
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // Here the default is false for the same reason: only an extra actually set to true
        // passes.
        assertTrue(registration.getBooleanExtra("business", false));
    }
}
