/*
 * Static helpers that drive the app's screens as a user would, for Robolectric tests running on
 * the main looper's thread. What the app posts back to the main looper runs only when waitFor
 * idles it. So each click or typed entry is followed by a waitFor on what should appear: a page, a
 * started intent, a message held by the BookingServer or an idle sync executor. The registration
 * helpers chain type and waitForPage page by page, while findView and forgetStarted let tests look
 * into dialogs and skip screens started earlier.
 */
package com.valmelia.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.resources.BaseApplication;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.BookingServer;

/** What a user does in the app: log in through the log-in screen, and wait for the app's answer. */
public final class AppUser {

    private AppUser() {
    }

    /**
     * Logs in on the private tab and returns the screen the app opens next, once the sync that the
     * log in starts (submitted before the log in's data_updated notice) has stored what it brought.
     */
    public static Intent logIn(String email, String password) throws InterruptedException {
        // A one-element array lets the anonymous receiver count notices, since a captured local
        // must be effectively final.
        int[] notices = new int[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices[0]++;
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        // Registered on the application rather than the activity so that it outlives the log-in
        // screen; onReceive runs on the main looper, so the count only grows while waitFor idles
        // it.
        app.registerReceiver(receiver, new IntentFilter("com.magenta.booking.android.action.data_updated"), Context.RECEIVER_NOT_EXPORTED);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), true, false)).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in next
        // rather than asked for again.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        ThreadPoolExecutor sync = syncExecutor();
        // The wait ends when a data_updated notice has arrived, no sync task is running and only
        // periodic tasks remain queued. For example, a queue holding the periodic sync plus a
        // one-shot task keeps waiting until the one-shot has run.
        waitFor(() -> notices[0] >= 1 && sync.getActiveCount() == 0
                && sync.getQueue().stream().allMatch(task -> ((RunnableScheduledFuture<?>) task).isPeriodic()));
        // Unregistering keeps later notices from reaching a receiver that nothing reads any more.
        app.unregisterReceiver(receiver);
        return next[0];
    }

    /** The app's sync thread (SyncProcessor runs one task at a time on it). */
    private static ThreadPoolExecutor syncExecutor() {
        try {
            // Read by reflection from SyncProcessor's private scheduler field. A renamed field
            // ends here as an AssertionError, and another executor type as a ClassCastException.
            Field scheduler = SyncProcessor.class.getDeclaredField("scheduler");
            scheduler.setAccessible(true);
            return (ThreadPoolExecutor) scheduler.get(((BaseApplication) RuntimeEnvironment.getApplication()).getSyncProcessor());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for up to a minute (a busy machine with two
     * cores is slow): the app answers on it after its network calls.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sixty seconds polled every 50 ms gives up to about 1200 rounds.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        // The condition is checked once before any sleep, so one that already holds returns at
        // once without idling the looper.
        boolean met = condition.getAsBoolean();
        while (!met && System.nanoTime() < end) {
            // The sleep gives the app's own threads, such as those making network calls, time to
            // post their answers.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        // A timeout fails the calling test with an AssertionError, which waitForPage catches to
        // add detail.
        assertTrue(met);
    }
    /**
     * Types the text into the field with this id and presses the keyboard's action key (Next or
     * Done), which submits the field's step.
     */
    public static void type(Activity activity, int field, String text) throws InterruptedException {
        // Fields of later pages may only exist once their page is built, hence the wait before
        // findViewById.
        waitFor(() -> activity.findViewById(field) != null);
        EditText editText = activity.findViewById(field);
        editText.setText(text);
        // IME_MASK_ACTION keeps only the action bits of imeOptions, so actionNext combined with
        // flagNoExtractUi gives IME_ACTION_NEXT.
        int action = editText.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        // onEditorAction calls the field's editor-action listener as the keyboard would; a field
        // with no action set is sent DONE.
        editText.onEditorAction(action != EditorInfo.IME_ACTION_UNSPECIFIED ? action : EditorInfo.IME_ACTION_DONE);
    }

    /** Waits until the screen's pager (R.id.view_pager) shows this page. */
    public static void waitForPage(Activity activity, int page) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        try {
            // The pager's index counts from 0, so page 1 is the second page.
            waitFor(() -> pager.getCurrentItem() == page);
        } catch (AssertionError e) {
            // The rethrow keeps the timeout as its cause and adds the current page index and the
            // text of R.id.information.
            throw new AssertionError("still on page " + pager.getCurrentItem() + ", showing: "
                    + ((TextView) activity.findViewById(R.id.information)).getText(), e);
        }
    }

    /** The last mail or SMS the stand-in server sent to this email or phone number, as its owner reads it. */
    public static String lastMessageTo(BookingServer server, String to) throws InterruptedException {
        // Waits until the server has recorded a message for this recipient, then reads the latest
        // one.
        waitFor(() -> server.state().lastMessageTo(to) != null);
        return server.state().lastMessageTo(to);
    }

    /** Opens a link of a mail as a browser does, and returns the app link it leads to. */
    public static Uri openMailedLink(String mail) throws IOException {
        Matcher link = Pattern.compile("http://\\S+").matcher(mail);
        assertTrue(mail, link.find());
        HttpURLConnection connection = (HttpURLConnection) new URL(link.group()).openConnection();
        // With redirects not followed, the response's Location header stays readable, and that
        // header is the app link returned.
        connection.setInstanceFollowRedirects(false);
        try {
            return Uri.parse(connection.getHeaderField("Location"));
        } finally {
            connection.disconnect();
        }
    }

    /** Starts the activity that this intent (one the app started) names, as Android would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component, and setup brings the new activity
        // to the resumed state.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** The next screen of the app that this one starts, once it has started it (the system's permission requests aside). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Intents without a component, such as the system's permission requests, are
            // discarded. A queue holding a permission request and then an explicit screen intent
            // returns the screen intent.
            do {
                next[0] = shadowOf(activity).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Registers a business user of the company with this account number through the registration
     * screen (on a device set to the United Kingdom) and returns the screen the app opens next.
     */
    public static Intent registerBusiness(String accountNumber, String name, String email, String ukPhone,
                                          String password) throws Exception {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class,
                RegistrationActivity.intent(RuntimeEnvironment.getApplication(), true)).setup().get();
        // Each type call submits one page, and the matching waitForPage checks that the pager
        // moved on: account number on page 0, then name, email, phone and password on pages 1 to
        // 4.
        type(activity, R.id.edit_account_number, accountNumber);
        waitForPage(activity, 1);
        type(activity, R.id.edit_name, name);
        waitForPage(activity, 2);
        type(activity, R.id.edit_email, email);
        waitForPage(activity, 3);
        type(activity, R.id.edit_phone, ukPhone);
        waitForPage(activity, 4);
        type(activity, R.id.edit_password, password);
        return nextStarted(activity);
    }

    /** Opens the private registration and types the name and, on its next page, the email. */
    public static Activity typeNameAndEmail(String name, String email) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class,
                RegistrationActivity.intent(RuntimeEnvironment.getApplication(), false)).setup().get();
        type(activity, R.id.edit_name, name);
        waitForPage(activity, 1);
        type(activity, R.id.edit_email, email);
        return activity;
    }

    /**
     * Registers a private user through the registration screen (on a device set to the United
     * Kingdom, whose dialling code the phone step takes), typing the code that the server sends by
     * SMS. Returns the screen the app opens next.
     */
    public static Intent registerPrivate(BookingServer server, String name, String email, String ukMobile,
                                         String password) throws Exception {
        Activity activity = typeNameAndEmail(name, email);
        waitForPage(activity, 2);
        type(activity, R.id.edit_phone, ukMobile);
        waitForPage(activity, 3);
        type(activity, R.id.edit_password, password);
        waitForPage(activity, 4);
        // The SMS is looked up by +44 followed by the mobile number as typed, and the code is the
        // first run of four or more digits; "Your code is 482913" gives "482913".
        Matcher code = Pattern.compile("\\d{4,}").matcher(lastMessageTo(server, "+44" + ukMobile));
        assertTrue(code.find());
        type(activity, R.id.edit_confirmation_code, code.group());
        return nextStarted(activity);
    }

    /** The view with this id on the screen or in a dialog one of its fragments shows; null when there is none. */
    public static View findView(FragmentActivity activity, int id) {
        View view = activity.findViewById(id);
        // The activity's own views come first; fragments are searched only when none of them has
        // the id.
        return view != null ? view : findView(activity.getSupportFragmentManager(), id);
    }

    private static View findView(FragmentManager fragments, int id) {
        for (Fragment fragment : fragments.getFragments()) {
            View view = null;
            // A DialogFragment's views live in its dialog window, not in the activity, so the
            // dialog is searched whenever it exists.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                view = ((DialogFragment) fragment).getDialog().findViewById(id);
            } else if (fragment.getView() != null) {
                view = fragment.getView().findViewById(id);
            }
            // Child fragments are searched only for added fragments, since getChildFragmentManager
            // throws for a fragment without a host.
            if (view == null && fragment.isAdded()) {
                view = findView(fragment.getChildFragmentManager(), id);
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }
    /** Forgets the screens the app has started so far, so that the next one asked for is one started after this. */
    public static void forgetStarted(Activity activity) {
        // Each call pops one queued intent, so the loop empties the queue and the next nextStarted
        // sees only screens started after this.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }
}
