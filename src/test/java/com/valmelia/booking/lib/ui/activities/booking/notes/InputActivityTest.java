/*
 * Checks the notes input screen, opened with the booking notes title and the current notes. It
 * must first show the text it was given. On save it must return the edited text with leading and
 * trailing spaces removed, as the "data" string extra.
 */
package com.valmelia.booking.lib.ui.activities.booking.notes;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class InputActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void editedNotesGoBackTrimmed() throws Exception {
        InputActivity activity = OptionScreens.open(InputActivity.class, InputActivity.createIntent(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.title_booking_notes), "Ring twice"));
        EditText notes = activity.findViewById(R.id.edit_text);
        // The field starts filled with the notes passed to createIntent, so a user edits the
        // existing text rather than retyping it.
        assertEquals("Ring twice", notes.getText().toString());

        // The spaces on both sides are what the save must strip; the expected result is the same
        // text without them.
        notes.setText("  Gate code 4711  ");
        activity.findViewById(R.id.action_save).performClick();

        assertEquals("Gate code 4711", OptionScreens.resultOf(activity).getStringExtra("data"));
    }
}
