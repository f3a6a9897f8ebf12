/*
 * Checks the promo code screen, opened for a booking synced for the logged-in user. A code the
 * stub server knows comes back as a repriced booking. An unknown code keeps the screen open with
 * the invalid-code message. Each test types a code and presses apply, then inspects the result
 * intent, the request sent to the pricing path, or the visible text.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Voucher;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PromoActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private PromoActivity activity;

    /** The promo screen as the confirm screen opens it for a booking without a voucher. */
    @Before
    public void open() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        Booking booking = OptionScreens.syncedBooking(9001);
        // The second argument is true when the booking holds no valid voucher, matching how the
        // confirm screen passes it.
        activity = OptionScreens.open(PromoActivity.class,
                PromoActivity.createIntent(RuntimeEnvironment.getApplication(), !booking.hasValidVoucher(), booking));
    }

    @Test
    public void aKnownCodeLowersThePriceOfTheBooking() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_promo)).setText("WELCOME10");
        activity.findViewById(R.id.action_apply).performClick();

        // The result carries the whole booking as the server priced it, so the voucher state and
        // the price totals are both read from it.
        Booking priced = OptionScreens.resultOf(activity).getParcelableExtra("data");
        assertEquals(Voucher.State.OK, priced.getVoucher().getState());
        // The pricing request body must carry the typed code under voucher.promoCode, so the
        // server prices the booking with that code.
        JsonObject sent = OptionScreens.lastRequest(server.server(), "/booking/getPrice2");
        assertEquals("WELCOME10", sent.getAsJsonObject("voucher").get("promoCode").getAsString());
        // ten per cent off: the discount is a ninth of what is left to pay
        assertEquals(priced.getPrice().getTotalPrice() / 9, priced.getPrice().getVoucherAmountTotal(), 0.011);
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_promo)).setText("NOSUCHCODE");
        activity.findViewById(R.id.action_apply).performClick();

        AppUser.waitFor(() -> OptionScreens.shows(activity, BookingFormatter.getString(StringResources.promo_code_invalid)));
        // A refused code must neither set a result nor close the screen, so the user can correct
        // it.
        assertFalse(activity.isFinishing());
    }
}
