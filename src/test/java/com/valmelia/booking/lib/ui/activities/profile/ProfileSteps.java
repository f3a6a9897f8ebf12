/*
 * Shared Robolectric steps for the profile and login tests: start a screen, find the next recorded
 * start of a given screen, type into fields, tap views by their text, and pass a finished screen's
 * result back to its caller. Robolectric records started activities instead of launching them, so
 * a flow is driven by hand. The test performs an action, takes the intent from started, launches
 * it with start, and, once that screen finishes, feeds its result through returnResult. Most steps
 * end with idle, so work posted to the main thread has run before the next check.
 */
package com.valmelia.booking.lib.ui.activities.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.map.PickupScreenActivity;
import com.valmelia.booking.lib.ui.activities.profile.browser.ProfileActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the profile screens: open them, type, tap, and come back with a result. */
public final class ProfileSteps {

    private ProfileSteps() {
    }

    /** Logs in on the business log-in screen (account number, email, password); returns the screen opened next. */
    public static Intent logInBusiness(String accountNumber, String email, String password) throws InterruptedException {
        // The intent comes from the app's own factory. If the form it opens lacks one of the
        // fields typed below, type fails with a NullPointerException.
        AuthActivity activity = start(AuthActivity.class, AuthActivity.createIntent(RuntimeEnvironment.getApplication(), false, true));
        type(activity, R.id.et_account_no, accountNumber);
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.login_button).performClick();
        // A successful login is expected to start the pickup screen. started waits for it and
        // skips any other starts recorded before it.
        return started(PickupScreenActivity.class);
    }

    /** The profile screen as the drawer's Profile item opens it, once it shows the user's email. */
    public static ProfileActivity openProfile() throws InterruptedException {
        ProfileActivity profile = start(ProfileActivity.class, ProfileActivity.intent(RuntimeEnvironment.getApplication()));
        TextView email = profile.findViewById(R.id.text_email);
        // A filled email field marks the profile as loaded. Callers then read the other fields
        // without waiting.
        AppUser.waitFor(() -> email.getText().length() > 0);
        return profile;
    }

    /** Opens the profile's options (the toolbar's "more" item) and taps one of its buttons. */
    public static void chooseOption(ProfileActivity profile, int buttonId) {
        // The menu click and the button click each post work to the main thread, so the looper is
        // idled after each one before going on.
        shadowOf(profile).clickMenuItem(R.id.action_more);
        idle();
        profile.findViewById(buttonId).performClick();
        idle();
    }

    /**
     * Builds the activity through create, start and resume, then drains the main looper so work
     * posted during startup has run.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The next start of this screen, waiting for the app's answer if needed; starts of other
     * screens before it (the app's own, e.g. from the home screen) are passed over.
     */
    public static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array lets the lambda hand out the found intent, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        AppUser.waitFor(() -> {
            Intent intent;
            // Each call pops recorded starts off the application's queue. Non-matching starts are
            // thrown away, not kept, so a later call cannot see them either.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component, such as implicit ones, are skipped rather than
                // compared.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Hands the result the finished screen set back to the screen that started it with this intent. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        // The caller receives the result code and data the finished activity set. Robolectric
        // matches the pending request by the started intent, so this must be the intent the caller
        // actually started.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * The view is cast to EditText, so the id must name an edit field in the activity's layout.
     */
    public static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /** Every text shown under this view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Visibility is checked only on the TextView itself. A visible TextView under a hidden
        // parent is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Whether the screen shows this text anywhere. */
    public static boolean shows(Activity activity, String text) {
        // Matches substrings, so a message inside longer text still counts.
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(shown -> shown.contains(text));
    }

    /** Taps the view that shows this text (or its nearest clickable parent). */
    public static void tapText(View root, String text) {
        // find needs an exact text match, unlike shows, which accepts a substring.
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor, since a label inside a row may not be
        // clickable itself. The climb stops at a parent that is not a View, such as the view root.
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("Nothing to tap shows " + text + ": " + texts(root));
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first search where the first match wins; visibility is not checked.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs every task queued on the main looper now, so UI updates posted by callbacks land before
     * the assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
