/*
 * Checks that the address correction screen opens with the text it was given, and that saving
 * after an edit returns the edited text to the caller as a string extra under data. No log in or
 * stub server is needed.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valmelia.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Correct an address text. */
@RunWith(HostTestRunner.class)
public class AddressCorrectionActivityTest {

    @Test
    public void theEditedTextGoesBackToTheCaller() {
        AddressCorrectionActivity activity = Robolectric.buildActivity(AddressCorrectionActivity.class,
                AddressCorrectionActivity.createIntent(RuntimeEnvironment.getApplication(), "Trafalgar Square, London")).setup().get();
        EditText text = activity.findViewById(R.id.edit_address);
        assertEquals("Trafalgar Square, London", text.getText().toString());
        text.setText("Trafalgar Square, London WC2N 5DN, by the fountain");

        // The result is read right after the click with no wait, so the save must set the result
        // synchronously.
        activity.findViewById(R.id.action_save).performClick();

        assertEquals("Trafalgar Square, London WC2N 5DN, by the fountain", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
