/*
 * Checks emailing a finished ride's receipt from its details screen. A changed address is sent and
 * recorded on the server booking. A malformed address shows an error, and no request reaches the
 * receipt path. openReceipt copies a server booking under a new id, logs in and syncs, and opens
 * its details. It then taps send-receipt in the more menu and builds the receipt activity from the
 * intent the details screen started.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.copyServerBooking;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.editPickupTimeOff;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.logInAndSync;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.openDetails;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.serverBooking;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.shown;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.host.HostTestRunner;

/** Emailing the receipt of a finished ride, from its details screen's options. */
@RunWith(HostTestRunner.class)
public class ReceiptActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private ReceiptActivity openReceipt() throws Exception {
        editPickupTimeOff();
        copyServerBooking(server.server(), 8001, 8013);
        logInAndSync(8013);
        BookingDetailsActivity details = openDetails(8013);
        shadowOf(details).clickMenuItem(R.id.action_more);
        // The receipt button appears only once the more menu has opened, so it is awaited before
        // the click.
        AppUser.waitFor(() -> shown(details.findViewById(R.id.button_send_receipt)));
        details.findViewById(R.id.button_send_receipt).performClick();
        // Building from the started intent gives the receipt screen the same extras the details
        // screen sends.
        return Robolectric.buildActivity(ReceiptActivity.class, started(details, ReceiptActivity.class)).setup().get();
    }

    @Test
    public void theReceiptIsSentToTheAddressGiven() throws Exception {
        ReceiptActivity activity = openReceipt();
        EditText email = activity.findViewById(R.id.edit_email);
        // The email field starts filled with the logged-in account's address.
        assertEquals("anna@example.com", email.getText().toString());

        email.setText("accounts@example.com");
        activity.findViewById(R.id.button_send_receipt).performClick();

        AppUser.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // receiptsSentTo is a JSON array. Comparing its string form checks both that exactly one
        // address was recorded and that it is the edited one.
        assertEquals("[\"accounts@example.com\"]", serverBooking(server.server(), 8013).get("receiptsSentTo").toString());
    }

    @Test
    public void anInvalidAddressIsRefusedWithoutSending() throws Exception {
        ReceiptActivity activity = openReceipt();

        ((EditText) activity.findViewById(R.id.edit_email)).setText("anna.example.com");
        activity.findViewById(R.id.button_send_receipt).performClick();

        AppUser.waitFor(() -> shown(activity.findViewById(R.id.information)));
        // Only that some message is shown is checked, not its wording.
        assertFalse(((TextView) activity.findViewById(R.id.information)).getText().toString().isEmpty());
        assertFalse(activity.isFinishing());
        // No recorded request went to the receipt path, so the address was refused before anything
        // was sent.
        assertTrue(server.server().received().stream().noneMatch(r -> r.path().equals("/booking/receipt")));
    }
}
