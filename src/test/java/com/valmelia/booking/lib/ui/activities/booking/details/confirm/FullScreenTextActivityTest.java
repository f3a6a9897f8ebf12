/*
 * Checks that FullScreenTextActivity, started through its createIntent with a title and a body,
 * puts the body into the textBody view and shows the title on screen. The title is the app's
 * pickup location title string read from resources, so the check follows whatever text that
 * resource holds.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class FullScreenTextActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void thePickupLocationShowsUnderItsTitle() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.pickup_location_title);
        FullScreenTextActivity activity = OptionScreens.open(FullScreenTextActivity.class,
                FullScreenTextActivity.createIntent(RuntimeEnvironment.getApplication(), title, "Door 4, Terminal 5 arrivals"));

        assertEquals("Door 4, Terminal 5 arrivals", ((TextView) activity.findViewById(R.id.textBody)).getText().toString());
        assertTrue(OptionScreens.shows(activity, title));
    }
}
