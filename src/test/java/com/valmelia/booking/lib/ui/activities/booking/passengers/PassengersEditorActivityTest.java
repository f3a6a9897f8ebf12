/*
 * Checks the passenger count picker, opened for one passenger in a four-seat vehicle. It must list
 * one row per seat and mark the last count tapped. When select is pressed it must return that
 * count as the int "data" extra.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PassengersEditorActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theChosenCountGoesBackWithinTheVehiclesSeats() throws Exception {
        // as the confirm screen opens it for one passenger in a four-seat saloon
        PassengersEditorActivity activity = OptionScreens.open(PassengersEditorActivity.class,
                PassengersEditorActivity.createIntent(RuntimeEnvironment.getApplication(), 1, 4));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One row per seat given as the third createIntent argument, so the counts 1 to 4 are
        // offered.
        assertEquals(4, list.getAdapter().getItemCount());

        // the user corrects 2 to 3 straight away: 3 is marked, as it is the count sent
        OptionScreens.rowShowing(list, "2").performClick();
        OptionScreens.rowShowing(list, "3").performClick();
        // Running the main looper's pending tasks lets the list redraw before row 3's check icon
        // is read; otherwise the icon could still show the state before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, OptionScreens.rowShowing(list, "3").findViewById(android.R.id.icon).getVisibility());
        activity.findViewById(R.id.action_select).performClick();

        // The default 0 is read only if no "data" extra was set, so a 0 here would mean the screen
        // finished without a count.
        assertEquals(3, OptionScreens.resultOf(activity).getIntExtra("data", 0));
    }
}
