/*
 * Tests of the actions offered on the details screen of an upcoming booking. Each test copies a
 * seeded server booking (9001 or 8001) under a new id and often edits that copy. It then logs in,
 * syncs, opens the details screen, and drives it by clicks and by taps on localized labels.
 * Results are checked in the stub server's JSON state, in the local store, or in the intents the
 * screen starts. When a child screen must answer, the test takes the intent from started and
 * builds that activity itself. Its result is handed back through receiveResult.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.fragment;

import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.copyServerBooking;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.editPickupTimeOff;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.logInAndSync;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.openDetails;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.serverBooking;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.shown;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.started;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.stored;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.tap;
import static com.valmelia.booking.lib.ui.activities.booking.BookingScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;
import com.valmelia.booking.lib.ui.activities.booking.rating.RateActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;
import com.valmelia.booking.resources.StringResources;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import antistatic.spinnerwheel.AbstractWheel;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.Collectors;

import stubs.host.HostTestRunner;
import stubs.server.Received;

/** The actions of the details screen of an upcoming booking (BookingCreatedPresenter). */
@RunWith(HostTestRunner.class)
public class BookingActionsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Matches the stub server's booking date strings. For example, 9:05 on the 3rd of a month
     * renders as day 03 and time 09:05.
     */
    private static final DateTimeFormatter BOOKING_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    @Test
    public void cancellingAnUpcomingBookingCancelsItAndClosesItsScreen() throws Exception {
        // Works on a copy with its own id, so the source booking stays exactly as seeded.
        copyServerBooking(server.server(), 9001, 9011);
        logInAndSync(9011);
        BookingDetailsActivity activity = openDetails(9011);

        activity.findViewById(R.id.button_cancel).performClick();
        // Cancelling asks for confirmation. Tapping the view labelled with the localized yes
        // string confirms it.
        tap(activity, activity.getString(StringResources.yes));

        AppUser.waitFor(activity::isFinishing);
        // The server status is already final once the screen finishes. The local store may update
        // later, so that check waits.
        assertEquals("cancelled", serverBooking(server.server(), 9011).get("status").getAsString());
        AppUser.waitFor(() -> stored(9011).getStatus() == BookingStatus.CANCELLED);
    }

    @Test
    public void aCancelTheServerRefusesShowsItsMessage() throws Exception {
        copyServerBooking(server.server(), 9001, 9012);
        logInAndSync(9012);
        BookingDetailsActivity activity = openDetails(9012);
        // Meanwhile the ride took place: the server has the booking as completed.
        serverBooking(server.server(), 9012).addProperty("status", "completed");

        activity.findViewById(R.id.button_cancel).performClick();
        tap(activity, activity.getString(StringResources.yes));

        waitForText(activity, "Booking 9012 is completed and can no longer be cancelled.");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCancelCloseToPickupIsOfferedAsCancelledOnArrival() throws Exception {
        JsonObject soon = copyServerBooking(server.server(), 9001, 9005);
        // Puts the pickup two minutes away, inside the five-minute window named by the message
        // below.
        soon.addProperty("date", LocalDateTime.now().plusMinutes(2).format(BOOKING_DATE));
        logInAndSync(9005);
        BookingDetailsActivity activity = openDetails(9005);

        activity.findViewById(R.id.button_cancel).performClick();
        tap(activity, activity.getString(StringResources.yes));
        waitForText(activity, "The pickup is less than 5 minutes away");
        // The first confirmation leaves the booking booked and only offers the on-arrival option.
        assertEquals("booked", serverBooking(server.server(), 9005).get("status").getAsString());

        // The second tap, on the cancel_booking label, records the cancellation on arrival and
        // moves on to rating.
        tap(activity, activity.getString(StringResources.cancel_booking));
        assertEquals(RateActivity.class.getName(), started(activity, RateActivity.class).getComponent().getClassName());
        assertEquals("cancelled on arrival", serverBooking(server.server(), 9005).get("status").getAsString());
    }

    @Test
    public void aNewPickupTimeIsStoredAndShown() throws Exception {
        JsonObject arrival = copyServerBooking(server.server(), 9001, 9021);
        arrival.addProperty("meetingPlaceActionType", "ARRIVAL");
        logInAndSync(9021);
        BookingDetailsActivity activity = openDetails(9021);
        // Keeps the text from before the change, so the wait below can detect when it changes.
        String before = ((TextView) activity.findViewById(R.id.pickup_time)).getText().toString();

        // The menu shows once the vehicle poll (booking/getVehicleInfo) answers the driver search as accepted.
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.action_more)));
        activity.findViewById(R.id.action_more).performClick();
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.button_edit_time)));
        activity.findViewById(R.id.button_edit_time).performClick();
        Intent picker = started(activity, PickupTimeActivity.class);
        PickupTimeActivity pickerScreen = Robolectric.buildActivity(PickupTimeActivity.class, picker).setup().get();
        AppUser.waitFor(() -> shown(pickerScreen.findViewById(R.id.select)));
        AbstractWheel days = pickerScreen.findViewById(R.id.day);
        // Always picks a day different from the current one: from 1 it goes to 2, and from any
        // other index (0, 2 and so on) it goes to 1.
        days.setCurrentItem(days.getCurrentItem() == 1 ? 2 : 1);
        pickerScreen.findViewById(R.id.select).performClick();
        AppUser.waitFor(pickerScreen::isFinishing);
        // The picker was built on its own, so its result is not delivered automatically. Its
        // result code and intent are handed back to the details screen here, as onActivityResult
        // would receive them.
        shadowOf(activity).receiveResult(picker, shadowOf(pickerScreen).getResultCode(), shadowOf(pickerScreen).getResultIntent());

        AppUser.waitFor(() -> !before.equals(((TextView) activity.findViewById(R.id.pickup_time)).getText().toString()));
        // Takes the first updatePickupTime request. Its jobDate must match the date the server now
        // stores, showing that the server kept what the app sent.
        Received update = server.server().received().stream().filter(r -> r.path().equals("/booking/updatePickupTime")).findFirst().get();
        assertEquals(update.body().get("jobDate").getAsString(), serverBooking(server.server(), 9021).get("date").getAsString());
        assertNotEquals("15/06/2030 14:00", serverBooking(server.server(), 9021).get("date").getAsString());
    }

    @Test
    public void theTimeMenuOpenWhenTheScreenIsRecreatedStillOpensThePicker() throws Exception {
        copyServerBooking(server.server(), 9001, 9021).addProperty("meetingPlaceActionType", "ARRIVAL");
        logInAndSync(9021);
        // Uses the controller directly instead of openDetails, because recreate() needs it.
        ActivityController<BookingDetailsActivity> screen = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createIntentForBookingId(RuntimeEnvironment.getApplication(), 9021)).setup();
        AppUser.waitFor(() -> shown(screen.get().findViewById(R.id.action_more)));
        screen.get().findViewById(R.id.action_more).performClick();
        AppUser.waitFor(() -> shown(screen.get().findViewById(R.id.button_edit_time)));

        // recreate() destroys the activity and builds it again, as on a configuration change. The
        // new instance must still show the edit-time option with the menu open, and that option
        // must still open the picker.
        BookingDetailsActivity activity = screen.recreate().get();
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.button_edit_time)));
        activity.findViewById(R.id.button_edit_time).performClick();
        started(activity, PickupTimeActivity.class);
    }

    @Test
    public void readyToGoChecksThePassengerIn() throws Exception {
        JsonObject arrival = copyServerBooking(server.server(), 9001, 9021);
        arrival.addProperty("meetingPlaceActionType", "ARRIVAL");
        arrival.addProperty("isEgatePassed", true);
        logInAndSync(9021);
        BookingDetailsActivity activity = openDetails(9021);

        // The button can be visible before it is enabled, so the wait checks both conditions.
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.button_ready)) && activity.findViewById(R.id.button_ready).isEnabled());
        activity.findViewById(R.id.button_ready).performClick();

        AppUser.waitFor(() -> shown(activity.findViewById(R.id.indicator_ready)));
        // After check-in, the ready indicator replaces the button.
        assertFalse(shown(activity.findViewById(R.id.button_ready)));
        assertTrue(serverBooking(server.server(), 9021).get("isCheckedIn").getAsBoolean());
    }

    @Test
    public void tryAgainResumesTheSearchForADriver() throws Exception {
        // A copy marked cancelled makes the screen offer try again.
        copyServerBooking(server.server(), 9001, 9003).addProperty("status", "cancelled");
        logInAndSync(9003);
        BookingDetailsActivity activity = openDetails(9003);

        tap(activity, activity.getString(StringResources.try_again));

        // The cancel button shows up again once the booking is back to booked.
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.button_cancel)));
        assertEquals("booked", serverBooking(server.server(), 9003).get("status").getAsString());
        assertEquals(BookingStatus.BOOKED, stored(9003).getStatus());
    }

    @Test
    public void repeatAndReturnOpenANewBookingOnTheConfirmScreen() throws Exception {
        editPickupTimeOff();
        copyServerBooking(server.server(), 8001, 8011);
        logInAndSync(8011);
        BookingDetailsActivity activity = openDetails(8011);

        // Triggers the menu item through the shadow rather than by clicking a view.
        shadowOf(activity).clickMenuItem(R.id.action_more);
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.button_repeat_booking)));
        activity.findViewById(R.id.button_repeat_booking).performClick();
        Intent repeatScreen = started(activity, BookingDetailsActivity.class);
        // A repeat keeps the stop order. The return below reverses it, so the former destination
        // becomes the pickup.
        Booking repeat = newBooking(repeatScreen);
        assertEquals("[1 Jubilee Gardens, London SE1 7PB, 10 Downing Street, London SW1A 2AA]", addresses(repeat));
        // Both new bookings are expected to be priced at the same amount.
        assertEquals("Book car for £4.49", pricedOnTheConfirmScreen(repeatScreen, "1 Jubilee Gardens, London SE1 7PB"));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        AppUser.waitFor(() -> shown(activity.findViewById(R.id.button_return_booking)));
        activity.findViewById(R.id.button_return_booking).performClick();
        Intent returnScreen = started(activity, BookingDetailsActivity.class);
        Booking back = newBooking(returnScreen);
        assertEquals("[10 Downing Street, London SW1A 2AA, 1 Jubilee Gardens, London SE1 7PB]", addresses(back));
        assertEquals("10 Downing Street, London SW1A 2AA", back.getPickupStop().getAddress());
        assertEquals("Book car for £4.49", pricedOnTheConfirmScreen(returnScreen, "10 Downing Street, London SW1A 2AA"));
    }

    /** Opens the confirm screen, lets its one-second pricing delay pass and returns its Book button once the server has priced this pickup. */
    private String pricedOnTheConfirmScreen(Intent confirm, String pickup) throws InterruptedException {
        BookingDetailsActivity screen = Robolectric.buildActivity(BookingDetailsActivity.class, confirm).setup().get();
        // Moves the main looper's clock two seconds forward, past the one-second pricing delay, so
        // the price request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView book = screen.findViewById(R.id.action_confirm);
        // Matches getPrice2 requests by the first stop's address. Both the repeat and the return
        // screens send pricing requests in one test, and this keeps them apart. The wait also
        // needs a currency sign on the Book button.
        AppUser.waitFor(() -> server.server().received().stream().anyMatch(r -> r.path().equals("/booking/getPrice2")
                && pickup.equals(r.body().getAsJsonArray("stops").get(0).getAsJsonObject().get("address").getAsString()))
                && book.getText().toString().contains("£"));
        return book.getText().toString();
    }

    /** The booking the confirm screen (the details screen, editable) opens with. */
    private static Booking newBooking(Intent confirm) {
        // The new booking must open editable, and it is read from the parcel under extra_booking.
        assertTrue(confirm.getBooleanExtra("extra_editable", false));
        return confirm.getParcelableExtra("extra_booking");
    }

    private static String addresses(Booking booking) {
        // The list's toString gives the bracketed, comma-separated form that the assertions
        // compare against.
        return booking.getStops().stream().map(stop -> stop.getAddress()).collect(Collectors.toList()).toString();
    }
}
