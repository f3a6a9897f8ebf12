/*
 * Exercises the profile screen against the stub server. The tests cover the shown contact details,
 * cards and address; choosing the default payment; deleting a card; a refused card; logging out;
 * and deleting the profile. Each test logs in the same private account, opens the screen through
 * ProfileSteps.openProfile, and waits for asynchronous loads before acting. Outcomes are checked
 * both on screen and in the stub server, through the requests it received and its account state.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The view is cast to TextView, so the id must name a text view.
     */
    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Looked up again on every call, so each wait step reads the live container.
     */
    private static ViewGroup cards(ProfileActivity profile) {
        return profile.findViewById(R.id.credit_cards_container);
    }

    /**
     * Matches the exact request path among everything the stub server received during this test.
     */
    private boolean received(String path) {
        return server.server().received().stream().map(Received::path).anyMatch(path::equals);
    }

    @Test
    public void theProfileShowsTheAccountsNamePhoneEmailAndCard() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();

        assertEquals("Anna", text(profile, R.id.text_first_name));
        assertEquals("Lind", text(profile, R.id.text_last_name));
        assertEquals("anna@example.com", text(profile, R.id.text_email));
        // Non-digits are removed, so the check holds whatever formatting or country prefix the app
        // shows.
        assertTrue(text(profile, R.id.text_phone).replaceAll("[^0-9]", "").endsWith("7700900101"));
        // Cards load after the profile fields, so the test waits for exactly one card row.
        AppUser.waitFor(() -> cards(profile).getChildCount() == 1);
        assertTrue(cards(profile).getChildAt(0).isShown());
        // The list of shown texts is the failure message, so a failure shows what the card row
        // displayed.
        assertTrue(ProfileSteps.texts(cards(profile)).toString(), ProfileSteps.texts(cards(profile)).stream().anyMatch(t -> t.endsWith("1111")));
        // The address can appear later than the other fields, so the test waits for it instead of
        // asserting straight away.
        AppUser.waitFor(() -> ProfileSteps.shows(profile, "10 Downing Street"));
    }

    @Test
    public void aTappedCardBecomesTheDefaultOnTheServerAndIsShownSelected() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();
        AppUser.waitFor(() -> cards(profile).getChildCount() == 1);
        // Cash is selected first, so the test can see the selection move to the card.
        profile.findViewById(R.id.cash_container).performClick();
        ProfileSteps.idle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cash_selected_flag).getVisibility());

        // The tap goes to the row's clickable_view child.
        cards(profile).getChildAt(0).findViewById(R.id.clickable_view).performClick();

        View selected = cards(profile).getChildAt(0).findViewById(R.id.selected_flag);
        // The flag view is looked up once, and the wait covers the server call and the row update.
        AppUser.waitFor(() -> selected.getVisibility() == View.VISIBLE);
        // The cash flag must be exactly INVISIBLE; GONE would fail this check.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.cash_selected_flag).getVisibility());
        Received request = server.server().received().stream()
                .filter(r -> r.path().equals("/card/setDefaultCreditCard")).findFirst().orElseThrow();
        // The request names the card by its id, 5001 in the stub account.
        assertEquals(5001, request.body().get("id").getAsLong());
    }

    @Test
    public void aDeletedCardLeavesTheServerAndTheList() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();
        AppUser.waitFor(() -> cards(profile).getChildCount() == 1);

        cards(profile).getChildAt(0).findViewById(R.id.delete_button).performClick();

        AppUser.waitFor(() -> cards(profile).getChildCount() == 0);
        // The stub's account state is checked directly, so the delete must reach the server, not
        // only change the list.
        assertTrue(server.server().state().account("anna@example.com").list("creditCards").isEmpty());
    }

    @Test
    public void aCardTheServerNoLongerHasIsRefusedWithTheServersMessage() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();
        AppUser.waitFor(() -> cards(profile).getChildCount() == 1);
        // The card is removed on the server only, so the app's list still shows it when it is
        // tapped.
        server.server().state().account("anna@example.com").list("creditCards").remove(0);

        cards(profile).getChildAt(0).findViewById(R.id.clickable_view).performClick();

        // The refusal message is expected word for word on screen.
        AppUser.waitFor(() -> ProfileSteps.shows(profile, "There is no card 5001 on your account."));
    }

    @Test
    public void logOutTellsTheServerAndReturnsToTheSplashWithNoAccount() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();

        ProfileSteps.chooseOption(profile, R.id.button_logout);

        // Logout must lead to the welcome screen; started waits for that start among the recorded
        // ones.
        ProfileSteps.started(WelcomeActivity.class);
        AppUser.waitFor(() -> received("/auth/logout"));
        // hasNoLogin reads the app's local login state, apart from the logout request checked
        // above.
        assertTrue(Injector.getInstance().inject(LoginManager.class).hasNoLogin());
    }

    @Test
    public void aDeletedProfileIsGoneFromTheServerLogsTheAppOutAndCanNoLongerLogIn() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        ProfileActivity profile = ProfileSteps.openProfile();

        ProfileSteps.chooseOption(profile, R.id.button_delete_account);
        // Deletion first shows a confirmation text, which is matched through its string resource.
        assertTrue(ProfileSteps.shows(profile, profile.getString(R.string.delete_profile)));
        // The OK label is tapped through its nearest clickable parent.
        ProfileSteps.tapText(profile.getWindow().getDecorView(), profile.getString(R.string.ok));

        AppUser.waitFor(() -> received("/user/deleteProfile"));
        // Once the stub server has deleted the account, account() returns null for that email.
        AppUser.waitFor(() -> server.server().state().account("anna@example.com") == null);
        ProfileSteps.started(WelcomeActivity.class);
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertTrue(loginManager.hasNoLogin());

        // Only email and password are typed, so the form this intent opens must provide those
        // fields.
        AuthActivity login = ProfileSteps.start(AuthActivity.class, AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, false));
        ProfileSteps.type(login, R.id.et_email, "anna@example.com");
        ProfileSteps.type(login, R.id.et_password, "anna-secret-1");
        login.findViewById(R.id.login_button).performClick();
        // The old credentials of the deleted account are rejected, and the rejection message is
        // shown.
        AppUser.waitFor(() -> ProfileSteps.shows(login, "The email or password is not correct."));
        // Profile is fully qualified because it is not imported in this file.
        assertFalse(loginManager.isLoggedInAs(com.valmelia.booking.lib.model.Profile.PRIVATE));
    }
}
