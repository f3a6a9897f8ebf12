package com.valmelia.booking.lib.ui.activities.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;

import org.robolectric.Robolectric;

import java.sql.SQLException;
import java.util.List;

import stubs.server.BookingServer;
import stubs.server.Received;

/** What the booking option tests share: the booking that opens a screen, the screen, its answer. */
public final class OptionScreens {

    private OptionScreens() {
    }

    /** The booking with this remote id as the background sync stored it for the logged-in account. */
    public static Booking syncedBooking(long remoteId) throws SQLException {
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        for (Booking booking : database.getBookingDao().queryAllForCurrentAccount()) {
            if (booking.getRemoteId() == remoteId) {
                return booking;
            }
        }
        throw new AssertionError("no synced booking " + remoteId);
    }

    /** Starts the screen from its intent, as Android does, and lets it settle. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the screen to close and returns the result it hands back to its caller. */
    public static Intent resultOf(Activity activity) throws InterruptedException {
        AppUser.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** True when some text view on the screen shows this text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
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
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The body of the last request the server received on this path. */
    public static JsonObject lastRequest(BookingServer server, String path) {
        List<Received> received = server.received();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path().equals(path)) {
                return received.get(i).body();
            }
        }
        throw new AssertionError("the server received no " + path);
    }
}
