/*
 * Helpers that booking-screen tests share, driving the real activities under Robolectric against a
 * stubbed server. Setup comes first: logInAndSync logs the fixed test account in and starts the
 * app's periodic sync, then returns only once the given remote booking ids are in the local
 * database, which openDetails needs. Screen lookups walk the decor view tree and count only
 * visible views, and started drains an activity's recorded intents until one of the wanted class
 * appears. serverBooking and copyServerBooking read and extend the stub server's booking list, so
 * that a later sync brings the changes into the app.
 */
package com.valmelia.booking.lib.ui.activities.booking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.resources.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.time.Duration;

import stubs.server.BookingServer;

/**
 * What a user of the booking screens does: logs in, lets the app sync its bookings, opens a
 * booking's details screen as the booking list and the push routing open it, and taps what the
 * screens show.
 */
public final class BookingScreens {

    /**
     * Every helper acts for this one account: log-ins, server lookups and the stored-booking
     * queries all go through it.
     */
    public static final String EMAIL = "anna@example.com";

    /**
     * No instances: all helpers are static.
     */
    private BookingScreens() {
    }

    /**
     * The brand setting (AppConfig's edit_pickup_time_enabled) under which the details screen's
     * menu opens the options dialog (receipt, repeat, return) instead of the edit-time dialog.
     */
    public static void editPickupTimeOff() {
        // commit writes synchronously, so the value is in place before a screen built afterwards
        // reads the config preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("edit_pickup_time_enabled", false).commit();
    }

    /** Logs in as Anna and waits until the app's sync has stored these bookings of hers. */
    public static void logInAndSync(long... bookingIds) throws InterruptedException {
        AppUser.logIn(EMAIL, "anna-secret-1");
        ((BaseApplication) RuntimeEnvironment.getApplication()).getSyncProcessor().launchPeriodicSynchronisation();
        // Each id is awaited in turn; with no ids given, the method returns right after starting
        // the sync.
        for (long id : bookingIds) {
            AppUser.waitFor(() -> stored(id) != null);
        }
    }

    /** Opens the details screen of a stored booking and waits until it shows the booking. */
    public static BookingDetailsActivity openDetails(long bookingId) throws InterruptedException {
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createIntentForBookingId(RuntimeEnvironment.getApplication(), bookingId)).setup().get();
        // The title is matched exactly, so for id 42 a visible view must read "Booking 42".
        AppUser.waitFor(() -> find(activity, "Booking " + bookingId) != null);
        return activity;
    }

    /**
     * Logs in as Anna, picks up where the map screen stands, chooses Heathrow Terminal 5 as the
     * drop and opens the confirm screen the map screen starts; waits until it shows the price.
     */
    public static BookingDetailsActivity confirmFromMap() throws InterruptedException {
        // Location permission is granted before the map screen is built, since the pickup button
        // is then awaited until it becomes enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The map screen is built from the intent that AppUser.logIn returns.
        PickupScreenActivity map = Robolectric.buildActivity(PickupScreenActivity.class, AppUser.logIn(EMAIL, "anna-secret-1")).setup().get();
        AppUser.waitFor(() -> map.findViewById(R.id.pickup_now).isEnabled());
        map.findViewById(R.id.pickup_now).performClick();
        Address heathrow = new Address();
        heathrow.setAddress("Heathrow Terminal 5, Hounslow TW6 2GA");
        heathrow.setLatitude(51.4723);
        heathrow.setLongitude(-0.4901);
        // The address screen the map started is answered with RESULT_OK and an AddressPlace under
        // the extra key data, as if the user had picked the address.
        shadowOf(map).receiveResult(started(map, AddressActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("data", (Parcelable) new AddressPlace(heathrow)));
        // The confirm screen is built from the intent the map screen started, so it gets whatever
        // pickup and drop the map put into it.
        BookingDetailsActivity confirm = Robolectric.buildActivity(BookingDetailsActivity.class,
                started(map, BookingDetailsActivity.class)).setup().get();
        // the confirm screen prices the booking a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Matching only the prefix lets the check pass for any price in pounds.
        waitForText(confirm, "Book car for £");
        return confirm;
    }

    /**
     * Scrolls the confirm screen's list until the row is at its top, as a user does, checks that
     * the row is on screen and taps its middle.
     */
    public static void tapRow(Activity activity, View row) {
        NestedScrollView list = activity.findViewById(R.id.scroll_view);
        // Sums getTop up the parent chain to the scroll view, giving the row's offset inside the
        // list's content: a row at 40 within a card at 300 gives 340.
        int top = 0;
        for (View view = row; view != list; view = (View) view.getParent()) {
            top += view.getTop();
        }
        // Scrolling to that offset puts the row at the top of the list, and the idle lets layout
        // settle before visibility is measured.
        list.scrollTo(0, top);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        // The global visible rect must be non-empty, so a row clipped away or still off screen
        // fails here instead of the tap landing on something else.
        assertTrue("not on screen", row.isShown() && row.getGlobalVisibleRect(seen) && !seen.isEmpty());
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A real down and up at the row's centre go through the window, so whichever view is
        // actually on top there gets the touch, unlike performClick.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        // The up event is stamped 50 ms after the down, so the pair forms a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Anna's booking on the server. */
    public static JsonObject serverBooking(BookingServer server, long id) {
        // Walks the account's bookings list, compares ids as longs, and returns the first match.
        for (var booking : server.state().account(EMAIL).list("bookings")) {
            if (booking.getAsJsonObject().get("id").getAsLong() == id) {
                return booking.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds to Anna's bookings on the server a copy of one of them under a new id, changed now (so the app's sync brings it). */
    public static JsonObject copyServerBooking(BookingServer server, long from, long id) {
        // Deep-copies so the new entry shares no JSON objects with the original; if from is not in
        // the list, serverBooking returns null and this line throws NullPointerException.
        JsonObject booking = serverBooking(server, from).deepCopy();
        booking.addProperty("id", id);
        booking.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        // The copy is appended, so the original stays in the list as well.
        server.state().account(EMAIL).list("bookings").add(booking);
        return booking;
    }

    /** The booking as the app's database holds it, or null. */
    public static Booking stored(long remoteId) {
        try {
            // Only the current account's bookings are scanned, and they are matched on the
            // server's id, not the local row id.
            for (Booking booking : Injector.getInstance().inject(BookingDatabaseHelper.class).getBookingDao().queryAllForCurrentAccount()) {
                if (booking.getRemoteId() == remoteId) {
                    return booking;
                }
            }
            return null;
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown unchecked; that lets callers, often
            // lambdas passed to waitFor, call this without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the activity started whose class is the given one (earlier ones are skipped). */
    public static Intent started(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array lets the lambda hand back the match, because locals it captures must
        // be effectively final.
        Intent[] found = new Intent[1];
        AppUser.waitFor(() -> {
            Intent next;
            // Each getNextStartedActivity call consumes an intent, so intents of other classes
            // passed over here are also gone for later calls.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the shown view whose text is this, once it is shown. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        AppUser.waitFor(() -> find(activity, text) != null);
        // The view is looked up again after the wait, because the condition does not keep the view
        // it found.
        find(activity, text).performClick();
    }

    /** Waits until a shown text contains this. */
    public static TextView waitForText(Activity activity, String part) throws InterruptedException {
        TextView[] found = new TextView[1];
        // The assignment inside the condition keeps the view that matched; part is matched as a
        // substring.
        AppUser.waitFor(() -> (found[0] = findText(activity.getWindow().getDecorView(), part, false)) != null);
        assertNotNull(found[0]);
        return found[0];
    }

    /** A shown view whose text is exactly this, or null. */
    public static TextView find(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text, true);
    }

    private static TextView findText(View view, String part, boolean whole) {
        // A view that is not visible hides its whole subtree, so the search stops there without
        // looking at its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // whole picks equals, used by find, or contains, used by waitForText.
        if (text != null && (whole ? text.equals(part) : text.contains(part))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so when several views match, the one added
            // last to its parent wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view is shown: it and its parents are visible. */
    public static boolean shown(View view) {
        // isShown also requires every ancestor to be visible and the view to sit in a window's
        // view tree; a null view counts as not shown.
        return view != null && view.isShown();
    }
}
