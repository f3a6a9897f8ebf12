/*
 * Tests adding a card on the profile through the payment SDK's registration screen. @Before puts a
 * registration judo id into the booking settings before login and opens the profile. JudoStandIn
 * queues the result the SDK screen will return. registerACard taps add card, starts the SDK
 * activity from the intent the profile launched, and returns its result to the profile. The tests
 * then check the server's card list, the voided receipts, the cards rendered in the profile, and
 * any messages shown.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrono.judokit.android.JudoActivity;
import com.talrono.judokit.android.JudoStandIn;
import com.talrono.judokit.android.api.model.response.CardToken;
import com.talrono.judokit.android.api.model.response.Consumer;
import com.talrono.judokit.android.model.JudoResult;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubs.host.HostTestRunner;
import stubs.server.Received;

/** Adding a card on the profile through the card payment SDK's registration (3-D Secure) screen. */
@RunWith(HostTestRunner.class)
public class ProfileCardRegistrationTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private ProfileActivity profile;

    /** The company registers cards through the payment SDK: its settings name a registration judo id. */
    @Before
    public void openProfile() throws Exception {
        // Set before logIn so that the synced settings already hold the id when the profile opens.
        server.server().state().bookingSettings().addProperty("registrationjudoId", "100-200-300");
        AppUser.logIn("anna@example.com", "anna-secret-1");
        profile = ProfileSteps.openProfile();
    }

    /** Taps "add card", lets the payment SDK's screen answer, and hands its answer back. */
    private void registerACard() throws InterruptedException {
        profile.findViewById(R.id.add_credit_card).performClick();
        Intent judoIntent = ProfileSteps.started(JudoActivity.class);
        JudoActivity judo = ProfileSteps.start(JudoActivity.class, judoIntent);
        ProfileSteps.returnResult(profile, judoIntent, judo);
    }

    @Test
    public void aRegisteredCardIsAddedOnTheServerAndItsPreAuthVoided() throws Exception {
        // Queues the SDK result: a receipt, a card token and a consumer token.
        JudoStandIn.setNextResult(4, new JudoResult("rcpt-77", "Success", null, new BigDecimal("1.00"),
                new CardToken("5100", "card-tok-77", 2, "1230"), new Consumer("cons-tok-77")));

        registerACard();

        JsonArray cards = server.server().state().account("anna@example.com").list("creditCards");
        // The new card is expected at index 1, so the seed holds one card and two means exactly
        // one was added.
        AppUser.waitFor(() -> cards.size() == 2);
        // The server stores the card token and the consumer token joined by "_:_", so card-tok-77
        // and cons-tok-77 give card-tok-77_:_cons-tok-77.
        assertEquals("card-tok-77_:_cons-tok-77", cards.get(1).getAsJsonObject().get("token").getAsString());
        // The registration's pre-authorisation is voided using the receipt the SDK returned.
        AppUser.waitFor(() -> server.server().state().voidedReceipts().size() == 1);
        JsonObject voided = server.server().state().voidedReceipts().get(0);
        assertEquals("rcpt-77", voided.get("receipt").getAsString());
        ViewGroup shown = profile.findViewById(R.id.credit_cards_container);
        AppUser.waitFor(() -> shown.getChildCount() == 2);
    }

    @Test
    public void aRegisteredUnionPayCardIsAddedAndListed() throws Exception {
        JudoStandIn.setNextResult(4, new JudoResult("rcpt-78", "Success", null, new BigDecimal("1.00"),
                new CardToken("0005", "card-tok-78", 7, "1230"), new Consumer("cons-tok-78")));
        List<Throwable> crashes = new ArrayList<>();
        // Saves the thread's handler and installs one that collects crashes. This lets a failure
        // while rendering the card surface in the final assertion.
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));

        registerACard();

        ViewGroup shown = profile.findViewById(R.id.credit_cards_container);
        AppUser.waitFor(() -> shown.getChildCount() == 2);
        assertEquals(2, server.server().state().account("anna@example.com").list("creditCards").size());
        // Restores the saved handler before asserting, so later code runs with the original one.
        Thread.currentThread().setUncaughtExceptionHandler(host);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aDeclinedRegistrationIsShownAndNothingIsAdded() throws Exception {
        // No result is queued here, and the test expects the registration to come back declined.
        registerACard();

        AppUser.waitFor(() -> ProfileSteps.shows(profile, "Card declined"));
        // Both the SDK's decline message and the app's add_card_failed text must be on screen.
        assertTrue(ProfileSteps.shows(profile, profile.getString(R.string.add_card_failed)));
        // A declined registration must never reach /card/add.
        assertTrue(server.server().received().stream().map(Received::path).noneMatch("/card/add"::equals));
    }
}
