/*
 * Shared steps for the booking option tests. They wait for the background sync to store rows in
 * the local database, start a screen through Robolectric and run its queued main-looper work, type
 * into and tap address lists, walk the view tree for shown text, and read what a screen hands back
 * or what the stub server last received. Every waiting step passes a condition to AppUser.waitFor.
 * syncedBooking reads only the current account's bookings, so it belongs after a log in. Results
 * are read from the activity's Robolectric shadow only once the activity is finishing.
 */
package com.valmelia.booking.lib.ui.activities.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.server.BookingServer;
import stubs.server.Received;

/** What the booking option tests share: the booking that opens a screen, the screen, its answer. */
public final class OptionScreens {

    /**
     * Only static steps live here, so no instance is ever made.
     */
    private OptionScreens() {
    }

    /** Something the app stores after the log in, once the background sync has stored it. */
    public static <T> T synced(Callable<T> query) throws InterruptedException {
        // A one-slot array carries the latest query result out of the lambda, because a lambda can
        // only capture an effectively final local.
        Object[] found = new Object[1];
        AppUser.waitFor(() -> {
            try {
                // The wait condition cannot throw checked exceptions, so a failing query is
                // wrapped in IllegalStateException instead of being taken as not yet stored.
                found[0] = query.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // A null result means the sync has not stored the item yet and reports the condition
            // as unmet; any non-null result meets it.
            return found[0] != null;
        });
        // The unchecked cast holds because found[0] is only ever set from query, whose result is
        // typed T.
        @SuppressWarnings("unchecked")
        T result = (T) found[0];
        return result;
    }

    /** The booking with this remote id as the background sync stored it for the logged-in account. */
    public static Booking syncedBooking(long remoteId) throws InterruptedException {
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        return synced(() -> {
            // Matches on the remote id, not the local key. Scanning every booking of the current
            // account and returning null on no match keeps the wait going until the row appears.
            for (Booking booking : database.getBookingDao().queryAllForCurrentAccount()) {
                if (booking.getRemoteId() == remoteId) {
                    return booking;
                }
            }
            return null;
        });
    }

    /** The first item of this type that the sync stored and that meets the condition. */
    public static <T> T synced(Class<T> type, Predicate<T> condition) throws InterruptedException {
        // The database helper is resolved once, outside the condition, so each retry only reruns
        // the query.
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        return synced(() -> {
            Dao<T, ?> dao = database.getDao(type);
            // Loads every row of the type and keeps the first that meets the condition;
            // orElse(null) turns no match into the not-yet-stored signal.
            return dao.queryForAll().stream().filter(condition).findFirst().orElse(null);
        });
    }

    /** Starts the screen from its intent, as Android does, and lets it settle. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // does.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Running the queued main-looper tasks lets work posted during start-up finish before the
        // test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the screen to close and returns the result it hands back to its caller. */
    public static Intent resultOf(Activity activity) throws InterruptedException {
        // The wait comes first because the result is only final once the screen is finishing; a
        // screen that finishes with any other code than RESULT_OK fails here.
        AppUser.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** True when some text view on the screen shows this text. */
    public static boolean shows(Activity activity, String text) {
        // Starting at the decor view searches the whole window, not only the content layout.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A depth-first walk. A TextView matches when it is shown and its text contains the
        // string, so a word inside a longer label counts, and EditText or Button text counts too;
        // a hidden view never matches.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of a list that shows this text (the list must be laid out). */
    public static View rowShowing(View list, String text) {
        // Only direct children are rows. A RecyclerView that was never measured and laid out has
        // no children, so the loop never runs and the assertion below always fires.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        // A missing row fails the test with its text instead of returning null.
        throw new AssertionError("no row shows " + text);
    }

    /** The body of the last request the server received on this path. */
    public static JsonObject lastRequest(BookingServer server, String path) {
        List<Received> received = server.received();
        // Walks the log backwards so the newest request on the path wins when the screen sent it
        // more than once.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path().equals(path)) {
                return received.get(i).body();
            }
        }
        throw new AssertionError("the server received no " + path);
    }

    /** On an address search screen: types the query and waits until the list shows this many rows. */
    public static void search(Activity activity, String query, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_text)).setText(query);
        // The wait reads the adapter's place count, not laid-out rows, so no layout is needed to
        // wait.
        AddressListAdapter adapter = (AddressListAdapter) ((RecyclerView) activity.findViewById(R.id.results)).getAdapter();
        // The count must match exactly. After an earlier query, a list with a different count
        // keeps the wait going, which is how back-to-back searches tell their results apart.
        AppUser.waitFor(() -> adapter.getPlaceCount() == rows);
    }

    /** On an address search screen: taps the first row as a user does and returns the place the screen hands back. */
    public static Place tapFirstRow(Activity activity) throws InterruptedException {
        RecyclerView results = activity.findViewById(R.id.results);
        // In a test the RecyclerView has no size, so it is measured and laid out at a fixed 720 by
        // 1280 to create its first row view before that view can be clicked.
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        // performClick runs the row's click listener as a tap does; the screen is then expected to
        // finish with the chosen place.
        results.getChildAt(0).performClick();
        AppUser.waitFor(activity::isFinishing);
        // The place comes back as a Serializable extra under the data key.
        return (Place) shadowOf(activity).getResultIntent().getSerializableExtra("data");
    }
}
