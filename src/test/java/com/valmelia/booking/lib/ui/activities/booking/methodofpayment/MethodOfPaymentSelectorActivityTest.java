/*
 * Checks that the payment method screen returns the card the user taps. The screen is opened with
 * the payment method and card of a booking synced for the logged-in user. The test waits for the
 * card ending to appear, clicks that card row's clickable view, and reads the parcelable under the
 * result's "data" extra.
 */
package com.valmelia.booking.lib.ui.activities.booking.methodofpayment;

import static org.junit.Assert.assertEquals;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.PaymentMethod2;
import com.valmelia.booking.lib.model.PaymentType;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.ui.view.CreditCardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class MethodOfPaymentSelectorActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theAccountsCardGoesBackAsTheMethodOfPayment() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        Booking booking = OptionScreens.syncedBooking(9001);
        MethodOfPaymentSelectorActivity activity = OptionScreens.open(MethodOfPaymentSelectorActivity.class,
                MethodOfPaymentSelectorActivity.createIntent(RuntimeEnvironment.getApplication(),
                        new PaymentMethod2(booking.getMethodOfPayment(), booking.getCreditCard())));
        // The card list fills asynchronously, so the row must be on screen before it is looked up;
        // without this wait rowShowing would search an empty container.
        AppUser.waitFor(() -> OptionScreens.shows(activity, "1111"));

        ((CreditCardView) OptionScreens.rowShowing(activity.findViewById(R.id.credit_cards_container), "1111")).getClickableView().performClick();

        // No confirm button is pressed, so the single tap on the card row is what sets the result,
        // with both the payment type and the card token.
        PaymentMethod2 chosen = OptionScreens.resultOf(activity).getParcelableExtra("data");
        assertEquals(PaymentType.CREDIT, chosen.getPaymentType());
        assertEquals("tok-anna-1111", chosen.getCreditCard().getCardToken());
    }
}
