/*
 * Checks the booker editor, opened for the first passenger of a booking that the sync stored after
 * the log in. A new name, phone and email are saved and come back to the caller as a passenger
 * whose phone carries a country code. An empty name is refused with a field error, and the screen
 * stays open.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(HostTestRunner.class)
public class BookerEditorActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private BookerEditorActivity activity;

    @Before
    public void openForTheBookingsFirstPassenger() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // Waits until the sync has stored the seeded booking for the account, because the editor
        // is opened for its first passenger.
        Passenger first = OptionScreens.syncedBooking(9001).getFirstPassenger();
        activity = OptionScreens.open(BookerEditorActivity.class, BookerEditorActivity.createIntent(RuntimeEnvironment.getApplication(), first));
    }

    @Test
    public void anotherBookerGoesBackWithTheCountryCode() throws Exception {
        // The name field starts filled with the passenger's full name.
        assertEquals("Anna Lind", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("Maria Lind");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("7400 123 456");
        ((EditText) activity.findViewById(R.id.edit_email)).setText("maria@example.com");
        // The phone is typed with spaces and no prefix. The expected result below shows the editor
        // turning 7400 123 456 into +447400123456.
        activity.findViewById(R.id.action_save).performClick();

        Passenger booker = OptionScreens.resultOf(activity).getParcelableExtra("data");
        assertEquals("Maria Lind", booker.getFullName());
        assertEquals("+447400123456", booker.getPhone());
        assertEquals("maria@example.com", booker.getEmail());
    }

    @Test
    public void aBookerWithoutANameIsRefused() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_name)).setText("");
        activity.findViewById(R.id.action_save).performClick();
        // Runs queued main-looper work so any posted handling of the refused save has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // An error on the field and a screen that is not finishing together show the save was
        // refused.
        assertNotNull(((EditText) activity.findViewById(R.id.edit_name)).getError());
        assertFalse(activity.isFinishing());
    }
}
