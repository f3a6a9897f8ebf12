package com.valmelia.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What a user does in the app: log in through the log-in screen, and wait for the app's answer. */
public final class AppUser {

    private AppUser() {
    }

    /**
     * Logs in on the private tab and returns the screen the app opens next, once the sync that the
     * log in starts has stored what it brought (its data_updated notice follows the log in's own).
     */
    public static Intent logIn(String email, String password) throws InterruptedException {
        int[] notices = new int[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices[0]++;
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(receiver, new IntentFilter("com.magenta.booking.android.action.data_updated"), Context.RECEIVER_NOT_EXPORTED);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, false)).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        waitFor(() -> notices[0] >= 2);
        app.unregisterReceiver(receiver);
        return next[0];
    }

    /** Runs the main looper until the condition holds: the app answers on it after its network calls. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
