/*
 * Checks that adding a counted extra on the extras screen keeps the extras the booking already
 * had. Booking 9001 gets the synced "Pet carrier" extra, and the screen opens with that list.
 * Tapping the "Child seat" row starts the count picker, whose result is fed back before the
 * selection is confirmed. The returned "data" list is then compared by name and count.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.BookingExtrasCountPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import antistatic.spinnerwheel.AbstractWheel;
import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class BookingExtrasActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aCountedExtraJoinsTheOnesTheBookingHad() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        BookingExtra petCarrier = OptionScreens.synced(BookingExtra.class, extra -> extra.getName().equals("Pet carrier"));
        Booking booking = OptionScreens.syncedBooking(9001);
        booking.setBookingExtras(Collections.singletonList(new BookingExtraValue(petCarrier)));
        BookingExtrasActivity activity = OptionScreens.open(BookingExtrasActivity.class,
                BookingExtrasActivity.createIntent(RuntimeEnvironment.getApplication(), booking.getBookingExtras()));

        OptionScreens.rowShowing(activity.findViewById(R.id.recycler_view), "Child seat").performClick();
        // A one-element array lets the lambda store the started intent, since a captured local
        // must be effectively final.
        Intent[] countScreen = new Intent[1];
        AppUser.waitFor(() -> (countScreen[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(BookingExtrasCountPickerActivity.class.getName(), countScreen[0].getComponent().getClassName());
        BookingExtrasCountPickerActivity picker = OptionScreens.open(BookingExtrasCountPickerActivity.class, countScreen[0]);
        ((AbstractWheel) picker.findViewById(R.id.count)).setCurrentItem(1);
        picker.findViewById(R.id.action_set).performClick();
        shadowOf(activity).receiveResult(countScreen[0], Activity.RESULT_OK, OptionScreens.resultOf(picker));
        activity.findViewById(R.id.action_select).performClick();

        List<BookingExtra> chosen = OptionScreens.resultOf(activity).getParcelableArrayListExtra("data");
        // A TreeMap orders entries by name, so toString gives a fixed order whatever the list
        // order; a repeated name would keep only its last count.
        Map<String, Integer> counts = new TreeMap<>();
        chosen.forEach(extra -> counts.put(extra.getName(), extra.getCount()));
        assertEquals("{Child seat=2, Pet carrier=1}", counts.toString());
    }
}
