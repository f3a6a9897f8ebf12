/*
 * Opens the config screen with a long press on the splash's log in button. It turns off the
 * email_enabled preference by clicking its row in the preference list, then logs in and checks
 * that the about screen hides the email field. The launcher activity is found through the package
 * manager, so the test follows the manifest rather than a fixed class.
 */
package com.valmelia.booking.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.about.AboutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class ConfigActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aLongPressOnLogInOpensTheConfigAndASettingTurnedOffThereTakesEffect() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs the work the splash posted during setup, so its log in button is in place before
        // the long press.
        shadowOf(Looper.getMainLooper()).idle();

        splash.findViewById(R.id.login_button).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity reads the shadow's record of startActivity calls; it does not
        // start anything itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, next).setup().get();
        CheckBoxPreference email = (CheckBoxPreference) config.findPreference("email_enabled");
        // The preference starts checked, so a single click must leave it unchecked.
        assertTrue(email.isChecked());
        ListView list = config.getListView();
        ListAdapter items = list.getAdapter();
        // The adapter's items are the Preference objects themselves, so identity finds the row,
        // and the click goes through the list as a user's tap would instead of through setChecked.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) == email) {
                // getView with a null convertView builds a fresh row view to pass to the click.
                list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
            }
        }
        assertFalse(email.isChecked());

        // The setting is changed before the log in and must still hold after it.
        AppUser.logIn("anna@example.com", "anna-secret-1");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                AboutActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.text_email).getVisibility());
    }
}
