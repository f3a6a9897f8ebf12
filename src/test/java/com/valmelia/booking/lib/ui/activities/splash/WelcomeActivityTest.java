/*
 * Checks what a fresh install shows first: the activity the manifest declares as launcher must
 * show visible log-in and register buttons with their labels. Clicking log-in must start
 * AuthActivity.
 */
package com.valmelia.booking.lib.ui.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubs.host.HostTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void freshInstallOffersLogInAndRegisterAndLogInOpensTheAuthScreen() throws Exception {
        // The launcher activity is looked up through the package manager instead of being named,
        // so the test follows the manifest.
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs work the activity posted while starting, so the views are in their final state
        // before being read.
        shadowOf(Looper.getMainLooper()).idle();

        Button logIn = activity.findViewById(R.id.login_button);
        Button register = activity.findViewById(R.id.register_button);
        assertEquals(View.VISIBLE, logIn.getVisibility());
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(activity.getString(R.string.login_button_label), logIn.getText().toString());
        assertEquals(activity.getString(R.string.register_button_label), register.getText().toString());

        logIn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the Intent the click asked to start; the started activity itself is not created.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }
}
