/*
 * Checks that a private registration made while the booking settings require a card ends on the
 * suggest-card screen, and that its later button leads to the map screen.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.host.HostTestRunner;

/** Where the company asks for a card, a new private user is offered to add one; later leads home. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class SuggestCreditCardTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aNewUserIsOfferedACardAndLaterLeadsHome() throws Exception {
        // The setting is changed on the stub server before registering, because the intent
        // registerPrivate returns is already the screen after sign-up.
        server.server().state().bookingSettings().addProperty("isCreditCardRequired", true);
        Intent next = AppUser.registerPrivate(server.server(), "Cara Moss", "cara@example.com", "7400123456", "cara-pw-3");
        assertEquals(SuggestCreditCardActivity.class.getName(), next.getComponent().getClassName());

        Activity suggest = AppUser.open(next);
        // Later skips adding a card, and the map screen must be what starts next.
        suggest.findViewById(R.id.button_later).performClick();
        assertEquals(PickupScreenActivity.class.getName(), AppUser.nextStarted(suggest).getComponent().getClassName());
    }
}
