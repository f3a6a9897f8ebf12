/*
 * Checks that the periodic background sync pulls a booking that exists only on the server into the
 * local database. After logging in, the test copies the account's first server booking and gives
 * the copy a new id and the current time as its update stamp. It appends the copy to the server
 * list, starts the sync, and waits until the database holds a booking with that remote id.
 */
package com.valmelia.booking.lib.services.sync;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.resources.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class SyncProcessorTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theBackgroundSyncBringsABookingMadeElsewhereIntoTheDatabase() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);

        // deepCopy leaves the source entry untouched; adding the same object would put one shared
        // JsonObject in the list twice with the same id.
        JsonObject booking = server.server().state().account("anna@example.com").list("bookings").get(0).getAsJsonObject().deepCopy();
        booking.addProperty("id", 9100);
        booking.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        server.server().state().account("anna@example.com").list("bookings").add(booking);

        ((BaseApplication) RuntimeEnvironment.getApplication()).getSyncProcessor().launchPeriodicSynchronisation();

        AppUser.waitFor(() -> hasBooking(database, 9100L));
    }

    private static boolean hasBooking(BookingDatabaseHelper database, long remoteId) {
        try {
            for (Booking booking : database.getBookingDao().queryAllForCurrentAccount()) {
                // Matches on the server's id, not on the local row id.
                if (booking.getRemoteId() == remoteId) {
                    return true;
                }
            }
            return false;
        } catch (java.sql.SQLException e) {
            // The checked SQLException is rethrown unchecked so the method fits in the waitFor
            // condition.
            throw new IllegalStateException(e);
        }
    }
}
