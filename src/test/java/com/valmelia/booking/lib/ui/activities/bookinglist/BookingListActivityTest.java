/*
 * Checks that the booking list shows the logged-in account's bookings and opens a booking's
 * details when one is tapped. The test logs in and waits until the local database holds booking
 * 9002. It then builds the list screen and walks the window for the two RecyclerViews with id
 * recycler_bookings, the upcoming list and the history list. After a tap on an upcoming row, it
 * reads the recorded intent and checks the extra. Finally it looks through the requests the stub
 * server received for a paging request for upcoming bookings, to check where the next page starts.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class BookingListActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void upcomingAndHistoryListTheAccountsBookingsAndATapOpensItsDetails() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // The database helper comes from the app's injector, so the test reads the same local
        // storage the screen will read.
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        // Opening the list before booking 9002 is stored would race the sync, so the test blocks
        // until the DAO finds it by remote id. A supplier lambda cannot throw the checked
        // SQLException, so it is rethrown unchecked.
        AppUser.waitFor(() -> {
            try {
                return database.getBookingDao().queryByRemote(9002L) != null;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
        // setup() takes the activity through create, start and resume, so its view tree exists
        // before it is searched.
        BookingListActivity activity = Robolectric.buildActivity(BookingListActivity.class,
                BookingListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        // Filled inside the wait below and cleared on each try, so a retry does not add the same
        // lists twice.
        List<RecyclerView> lists = new ArrayList<>();
        AppUser.waitFor(() -> {
            lists.clear();
            collectLists(activity.getWindow().getDecorView(), lists);
            // Index 0 is treated as the upcoming list and index 1 as the history list, in the
            // order the depth-first walk meets them. The wait holds until exactly two lists exist
            // and each shows its expected entries.
            return lists.size() == 2 && texts(lists.get(0)).contains("221B Baker Street, London NW1 6XE")
                    && texts(lists.get(0)).stream().anyMatch(text -> text.startsWith("Heathrow T"))
                    && texts(lists.get(1)).stream().anyMatch(text -> text.equals("Gym") || text.startsWith("1 Jubilee Gardens"));
        });

        // The whole item view that contains the address text is clicked, not the TextView inside
        // it.
        itemShowing(lists.get(0), "221B Baker Street, London NW1 6XE").performClick();
        // Robolectric records started intents instead of launching them, so the next one is read
        // from the activity's shadow.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // With 0 as the default, a missing extra fails the comparison instead of passing.
        assertEquals(9002L, details.getLongExtra("extra_booking_id", 0));

        // the upcoming list's next page starts after the two upcoming bookings it holds
        AppUser.waitFor(() -> server.server().received().stream().anyMatch(BookingListActivityTest::isUpcomingPage));
        // get() cannot fail here, because the wait above has already seen a matching request.
        JsonObject page = server.server().received().stream().filter(BookingListActivityTest::isUpcomingPage)
                .findFirst().get().body().getAsJsonObject("bookingRequest");
        assertEquals(2, page.get("startIndex").getAsInt());
    }

    /** A request for upcoming bookings past the first (the sync asks from the start). */
    private static boolean isUpcomingPage(Received request) {
        // Only /everything/get requests are considered; any other path gives null, so the checks
        // below short-circuit.
        JsonElement bookings = request.path().equals("/everything/get") ? request.body().get("bookingRequest") : null;
        // A request matches only if bookingRequest is an object with status "active" and a
        // startIndex above 0. For example, startIndex 2 matches, while 0 or no startIndex does
        // not.
        return bookings != null && bookings.isJsonObject() && "active".equals(bookings.getAsJsonObject().get("status").getAsString())
                && bookings.getAsJsonObject().has("startIndex") && bookings.getAsJsonObject().get("startIndex").getAsInt() > 0;
    }

    /**
     * Depth-first walk that collects every view with id recycler_bookings. The walk does not
     * descend into a matching list, so lists nested inside it are not collected.
     */
    private static void collectLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_bookings) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /**
     * Collects the text of every TextView under the view, depth first. Unlike ProfileSteps.texts,
     * it also includes views that are not visible.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Only the list's attached children are searched, so an item that is not laid out is not found
     * and the AssertionError is thrown.
     */
    private static View itemShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item shows " + text);
    }
}
