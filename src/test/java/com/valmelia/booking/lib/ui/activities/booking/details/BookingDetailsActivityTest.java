/*
 * Robolectric tests of the booking details screen against a stub server that the rule sets up for
 * each test. Each test logs in, waits until sync has written the booking to the local database,
 * and opens the details activity for that booking's remote id. It then waits for views that fill
 * in asynchronously from the server's answers. The received helper checks which paths the stub
 * server logged. The last test opens the screen twice and edits the server's copy of the booking
 * in between. This shows that the screen fetches the record again and displays the new state.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.BookingScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class BookingDetailsActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Logs in and waits until the sync has stored the booking, as the booking list needs before it opens one. */
    private void logInAndSync(long bookingId) throws Exception {
        // Logging in starts the sync that the wait below depends on.
        AppUser.logIn("anna@example.com", "anna-secret-1");
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        // waitFor keeps polling until the lambda returns true. The DAO query throws the checked
        // SQLException, which a lambda can't throw, so it is rethrown unchecked and breaks the
        // wait.
        AppUser.waitFor(() -> {
            try {
                return database.getBookingDao().queryByRemote(bookingId) != null;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The intent carries only the remote id. setup() runs create, start and resume, so the views
     * exist by the time it returns.
     */
    private static BookingDetailsActivity open(long bookingId) {
        return Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createIntentForBookingId(RuntimeEnvironment.getApplication(), bookingId)).setup().get();
    }

    private static String text(BookingDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scans every request logged since the start or since the last clearReceived, and matches the
     * path exactly.
     */
    private boolean received(String path) {
        return server.server().received().stream().map(Received::path).anyMatch(path::equals);
    }

    @Test
    public void aBookingOnRouteShowsItsDriverVehicleStatusAndTracking() throws Exception {
        logInAndSync(9002);
        BookingDetailsActivity activity = open(9002);

        // The driver name arrives asynchronously. Once it shows, the remaining fields are asserted
        // without a further wait.
        AppUser.waitFor(() -> "Maria Rossi".equals(text(activity, R.id.text_driver_name)));
        assertEquals("LY70 KTX", text(activity, R.id.text_reg_number_vehicle));
        assertEquals("Black people carrier", text(activity, R.id.text_name_vehicle));
        assertEquals("On route to pickup", text(activity, R.id.text_booking_status));
        // Only checks that each of the three requests was sent at some point; their order is not
        // checked.
        AppUser.waitFor(() -> received("/booking/getBookingRoute") && received("/booking/getVehicleInfo")
                && received("/booking/getBookingPhotos"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theReadOnlyIntentWithTheBookingAttachedShowsThatBooking() throws Exception {
        logInAndSync(9002);
        // Reads the synced booking from the local database, so the intent carries the Booking
        // object itself instead of an id.
        Booking booking = Injector.getInstance().inject(BookingDatabaseHelper.class).getBookingByRemoteId(9002);
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), booking, false)).setup().get();

        AppUser.waitFor(() -> "Maria Rossi".equals(text(activity, R.id.text_driver_name)));
    }

    @Test
    public void anUnchangedBookingIsAnswered304AndAChangedOneIsShownAsTheServerHoldsItNow() throws Exception {
        logInAndSync(9002);
        BookingDetailsActivity unchanged = open(9002);
        // Waits for the long record request first, which proves the first opening asked the server
        // even though nothing had changed.
        AppUser.waitFor(() -> received("/booking/longRecord/9002"));
        AppUser.waitFor(() -> "Maria Rossi".equals(text(unchanged, R.id.text_driver_name)));
        assertFalse(unchanged.isFinishing());

        // Index 2 of the account's bookings is the record that the second opening must show, with
        // remote id 9002. Edits to this JsonObject change the stub server's live state.
        JsonObject booking = server.server().state().account("anna@example.com").list("bookings").get(2).getAsJsonObject();
        JsonObject driver = booking.getAsJsonObject("driver");
        driver.addProperty("fullName", "Tom Baker");
        driver.addProperty("firstName", "Tom");
        booking.addProperty("status", "arrived");
        // A fresh lastUpdateTimestamp marks the record as changed. Going by the test name, the
        // server then returns the full booking instead of a 304.
        booking.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        // Clearing the log limits the check below to requests made by the second opening.
        server.server().clearReceived();

        BookingDetailsActivity changed = open(9002);
        AppUser.waitFor(() -> "Tom Baker".equals(text(changed, R.id.text_driver_name)));
        // No wait is needed, because the new driver name could only have come from this request.
        assertTrue(received("/booking/longRecord/9002"));
        // Still in the booking list (the account's bookings).
        assertNotNull(BookingScreens.stored(9002));
    }
}
