/*
 * Tests the screen where part of a fare is paid with the loyalty card. open logs in, waits for the
 * synced active card, and starts the screen with a 40.00 fare and a spending limit. pay types an
 * amount and presses Done, then idles the looper so any error is posted. One test goes through the
 * confirm screen, feeds the card amount back and checks the reduced fare. Others check the
 * returned amount, the refused amounts and the card info screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.loyaltycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.BookingScreens;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PayByLoyaltyCardActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Set by open, or directly in the confirm-screen test, before any test body uses it.
     */
    private PayByLoyaltyCardActivity activity;

    /** The screen as the confirm screen opens it: the synced card, a 40.00 fare, at most the balance to spend. */
    private void open() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        BookingDatabaseHelper database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        LoyaltyCard card = OptionScreens.synced(() -> database.observeActiveLoyaltyCard().toBlocking().first());
        // The limit is the smaller of the fare and the balance: with a balance of 25.00 it is
        // 25.00, and with 100.00 it is 40.00.
        activity = OptionScreens.open(PayByLoyaltyCardActivity.class,
                PayByLoyaltyCardActivity.createIntent(RuntimeEnvironment.getApplication(), card, Math.min(40.0, card.getBalance()), 40.0));
    }

    /** Types the amount and presses the keyboard's Done key. */
    private void pay(String amount) {
        EditText field = activity.findViewById(R.id.editLoyaltyCardAmount);
        field.setText(amount);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done is handled through onEditorAction and not the button, and idling runs the posted
        // work so any error message is on screen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAmountWithinTheBalanceGoesBackToTheBooking() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.editLoyaltyCardAmount)).setText("12");
        activity.findViewById(R.id.buttonDone).performClick();

        // Falls back to 0 when the extra is missing, which would fail the check against 12.0.
        assertEquals(12.0, OptionScreens.resultOf(activity).getDoubleExtra("extra_loyalty_card_amount", 0), 0.001);
    }

    @Test
    public void theConfirmScreenShowsThePriceLessTheAmountPaidByTheCard() throws Exception {
        BookingDetailsActivity confirm = BookingScreens.confirmFromMap();
        // The fare shown before paying by card, which the later check reduces: 44.12 minus the
        // 6.50 paid by card gives 37.62.
        BookingScreens.waitForText(confirm, "Book car for £44.12");
        BookingScreens.tapRow(confirm, confirm.findViewById(R.id.text_pay_by_loyalty_card));
        Intent payScreen = BookingScreens.started(confirm, PayByLoyaltyCardActivity.class);
        activity = OptionScreens.open(PayByLoyaltyCardActivity.class, payScreen);
        ((EditText) activity.findViewById(R.id.editLoyaltyCardAmount)).setText("6.50");
        activity.findViewById(R.id.buttonDone).performClick();

        shadowOf(confirm).receiveResult(payScreen, Activity.RESULT_OK, OptionScreens.resultOf(activity));
        // the confirm screen prices the booking again a second after the change
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppUser.waitFor(() -> "£37.62".contentEquals(((TextView) confirm.findViewById(R.id.text_fare_amount)).getText()));
        assertTrue(BookingScreens.shown(confirm.findViewById(R.id.text_fare_amount)));
    }

    @Test
    public void amountsOverTheBalanceOrUnderTheMinimumAreRefused() throws Exception {
        open();
        // 30 is refused for exceeding the card's balance and 2 for being under the minimum amount,
        // and neither closes the screen.
        pay("30");
        assertTrue(OptionScreens.shows(activity, BookingFormatter.getString(StringResources.balance_lower_than_amount)));
        pay("2");
        assertTrue(OptionScreens.shows(activity, BookingFormatter.getString(StringResources.error_loyalty_card_amount_less_than_minimum)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theInfoIconShowsTheCard() throws Exception {
        open();
        activity.findViewById(R.id.iconInfo).performClick();
        // The info icon starts the card info screen, whose intent is used to open it and check
        // that it shows the card's number and its scheme name.
        Intent info = shadowOf(activity).getNextStartedActivity();

        LoyaltyCardInfoActivity screen = OptionScreens.open(LoyaltyCardInfoActivity.class, info);

        assertTrue(OptionScreens.shows(screen, "7788 0042 1190"));
        assertTrue(OptionScreens.shows(screen, "Ride Rewards"));
    }
}
