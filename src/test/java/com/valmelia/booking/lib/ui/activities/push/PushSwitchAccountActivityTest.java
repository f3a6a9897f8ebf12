/*
 * Checks that a push message meant for the private profile, opened while the business profile is
 * current, shows the current account and switches on request. With both accounts logged in, the
 * screen is started for user "101" with a PendingIntent to BookingListActivity. Tapping the
 * personal button must make the PRIVATE profile current, open the booking list and send a log-in
 * request to the server.
 */
package com.valmelia.booking.lib.ui.activities.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.bookinglist.BookingListActivity;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class PushSwitchAccountActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aMessageForTheOtherProfileSwitchesToItAndOpensTheMessage() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // Logging in to the business account second makes it the current profile, as the next
        // assertion requires.
        ProfileSteps.logInBusiness("70015", "ben@northwind.example", "ben-secret-2");
        LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);
        assertEquals(Profile.BUSINESS, loginManager.getCurrentUser().getProfile());
        // Clears the log-in requests made so far, so the anyMatch at the end counts only the
        // log-in that the switch sends.
        server.server().clearReceived();
        Intent message = new Intent(RuntimeEnvironment.getApplication(), BookingListActivity.class);
        // Wraps the message's target screen; recent Android versions require a mutability flag on
        // every PendingIntent, hence FLAG_IMMUTABLE.
        PendingIntent open = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, message, PendingIntent.FLAG_IMMUTABLE);

        PushSwitchAccountActivity screen = ProfileSteps.start(PushSwitchAccountActivity.class,
                PushSwitchAccountActivity.createIntentWithUser(RuntimeEnvironment.getApplication(), open, "101"));
        // The prompt must name both the business account number and its email, taken from the
        // current user.
        assertTrue(ProfileSteps.shows(screen, "logged in to the business account 70015 (ben@northwind.example)"));
        screen.findViewById(R.id.button_personal).performClick();

        // The switch completes only after the server answers the log-in, so the test waits for the
        // profile to change.
        AppUser.waitFor(() -> loginManager.getCurrentUser().getProfile() == Profile.PRIVATE);
        // The screen opened after the switch should be the message's target, BookingListActivity.
        ProfileSteps.started(BookingListActivity.class);
        assertTrue(server.server().received().stream().map(Received::path).anyMatch("/auth/login"::equals));
    }
}
