/*
 * Checks rating a finished ride from its details screen. A five-star answer is sent and stored on
 * the server copy of the booking. A two-star answer without a reason is refused with the server's
 * message, and nothing is stored. openRating prepares and opens the rating screen for a fresh
 * booking, and rateAndSubmit drives the rating bar and submit button the same way in both tests.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.copyServerBooking;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.logInAndSync;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.openDetails;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.serverBooking;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.started;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.host.HostTestRunner;

/** Rating a finished ride: the rating screen as the details screen of the booking opens it. */
@RunWith(HostTestRunner.class)
public class RateActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private RateActivity openRating() throws Exception {
        // Copying booking 8001 to the new id 8012 gives each test its own booking, so any stored
        // rating checked later can only come from this test.
        copyServerBooking(server.server(), 8001, 8012);
        logInAndSync(8012);
        // The rating activity is built from the intent the details screen started, so it gets the
        // same extras as when a user opens it from there.
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, started(openDetails(8012), RateActivity.class)).setup().get();
        // The question text comes from the server, so waiting for it ensures the questions have
        // loaded before the rating bar is looked up.
        waitForText(activity, "How was your driver?");
        return activity;
    }

    /** The user sets the stars of the question shown, then taps submit. */
    private static void rateAndSubmit(RateActivity activity, int stars) throws Exception {
        AppUser.waitFor(() -> activity.findViewById(R.id.rating_bar) != null);
        RatingBar bar = activity.findViewById(R.id.rating_bar);
        bar.setRating(stars);
        // Setting the rating from code reports fromUser as false to the listener, so the listener
        // is called directly with true to stand for a user's touch.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        // Submit is awaited until enabled, since a tap on a disabled button does nothing.
        AppUser.waitFor(() -> activity.findViewById(R.id.button_submit).isEnabled());
        activity.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void aRatingIsSentAndStoredWithTheBooking() throws Exception {
        RateActivity activity = openRating();

        rateAndSubmit(activity, 5);

        AppUser.waitFor(activity::isFinishing);
        // The server copy stores answers under rating.questions, and the first answer is the
        // driver question this test rated.
        JsonObject answer = serverBooking(server.server(), 8012).getAsJsonObject("rating").getAsJsonArray("questions").get(0).getAsJsonObject();
        assertEquals("driver", answer.get("name").getAsString());
        assertEquals(5, answer.get("rating").getAsInt());
    }

    @Test
    public void aLowRatingWithoutAReasonIsRefusedWithTheServersMessage() throws Exception {
        RateActivity activity = openRating();

        rateAndSubmit(activity, 2);

        waitForText(activity, "Please choose what you didn't like: How was your driver?");
        assertFalse(activity.isFinishing());
        // The server booking has no rating field at all, showing the refused submission stored
        // nothing.
        assertFalse(serverBooking(server.server(), 8012).has("rating"));
    }
}
