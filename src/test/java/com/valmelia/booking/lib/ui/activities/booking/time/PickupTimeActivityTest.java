/*
 * Checks the pickup time screen as the confirm and map screens open it. The chosen time must pass
 * the stub server's capacity check and return with the booking date. The wheels must lay out their
 * chosen values, and the minute must survive an hour change. A time linked to a landing must add
 * the extra time from its own screen, and passed or fully booked times must be refused with the
 * server's message. Each test builds PickupTimeArgs, opens the activity, adjusts the picker or
 * server state, presses select, then reads the result intent or the visible text.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.ui.activities.booking.time.extratime.ExtraTimePickerActivity;
import com.valmelia.booking.lib.ui.dialogs.TimePickerView;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.resources.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import antistatic.spinnerwheel.AbstractWheel;
import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PickupTimeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The booking synced before each test; its pickup stop and service id feed the screen's
     * arguments.
     */
    private Booking booking;

    @Before
    public void logIn() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        booking = OptionScreens.syncedBooking(9001);
    }

    /**
     * The pickup time screen as the confirm screen's time row opens it (openPickupTimeSelector),
     * which always offers the switch to landing; with the seed's flight checking on.
     */
    private PickupTimeActivity openFromConfirm(BookingStop stop) {
        PickupTimeArgs.Builder builder = PickupTimeArgs.newBuilder();
        // The booking date starts at the current moment.
        builder.withBookingDate(new BookingDate(new Date()));
        builder.withNowOptionEnabled(true);
        builder.withSwitchOnLanding(true);
        builder.withPlace(stop);
        // Zero minutes to arrive here, where the map screen passes ten; the map test checks that
        // its shown time is at least that far ahead.
        builder.withExpectedTimeArrival(0);
        builder.withBookingServiceId(booking.getServiceRecord().getRemoteId());
        // With capacity checking on, select calls the cmCheck path before returning, and the tests
        // read that request back from the stub server.
        builder.withCheckCapacityManagement(true);
        builder.withDepartureAirport(stop.getDepartureAirport());
        builder.withFlightDelay(stop.getFlightDelay());
        return OptionScreens.open(PickupTimeActivity.class,
                PickupTimeActivity.createIntent(RuntimeEnvironment.getApplication(), builder.build()));
    }

    private static String wire(Date date) {
        // Comparing strings in the app's booking time format ignores any precision the format
        // drops, so a picker time and a request field can be compared directly.
        return FormatterProvider.getInstance().getFormatter().formatBookingTime(date);
    }

    @Test
    public void aLaterTimePassesTheCapacityCheckAndGoesBackToTheBooking() throws Exception {
        PickupTimeActivity activity = openFromConfirm(booking.getPickupStop());
        // The time shown on opening is read before select, because it is the time expected back in
        // the result and in the check request.
        Date shown = ((TimePickerView) activity.findViewById(R.id.time_picker)).get();

        activity.findViewById(R.id.select).performClick();

        Intent result = OptionScreens.resultOf(activity);
        assertEquals(wire(shown), wire(((BookingDate) result.getParcelableExtra("date")).getDate()));
        // The default is true, so a missing "linked" extra would fail; this time is not tied to a
        // landing.
        assertFalse(result.getBooleanExtra("linked", true));
        JsonObject check = OptionScreens.lastRequest(server.server(), "/booking/cmCheck");
        assertEquals(wire(shown), check.get("jobDate").getAsString());
        // The request's serviceId comes from the synced booking's service remote id passed to
        // withBookingServiceId, which here is 1.
        assertEquals(1, check.get("serviceId").getAsLong());
    }

    /** Each wheel shares its height equally between the chosen day, hour or minute and its neighbours. */
    @Test
    public void theWheelsShowTheChosenDayHourAndMinute() throws Exception {
        PickupTimeActivity activity = openFromConfirm(booking.getPickupStop());

        for (int id : new int[] {R.id.day, R.id.hours, R.id.mins}) {
            ViewGroup wheel = activity.findViewById(id);
            // Child 1 is the middle of the three visible rows: the chosen item, with one neighbour
            // above and one below.
            View chosen = wheel.getChildAt(1);
            assertTrue(wheel.getHeight() > 0 && chosen.isShown());
            // Three equal rows each take a third of the wheel; for example, a 300-pixel wheel
            // gives a 100-pixel row, with one pixel allowed for rounding.
            assertEquals(wheel.getHeight() / 3.0, chosen.getHeight(), 1.0);
        }
    }

    /** Turning the hour wheel on from the first hour, which starts at the earliest minute, keeps the minute shown. */
    @Test
    public void anotherHourKeepsTheMinuteShown() throws Exception {
        PickupTimeActivity activity = openFromConfirm(booking.getPickupStop());
        Calendar earliest = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        // The earliest allowed time is tomorrow at 10:35, so the hour wheel starts at 10 and that
        // first hour starts at minute 35.
        earliest.add(Calendar.DAY_OF_YEAR, 1);
        earliest.set(Calendar.HOUR_OF_DAY, 10);
        earliest.set(Calendar.MINUTE, 35);
        TimePickerView picker = activity.findViewById(R.id.time_picker);
        picker.setMinTime(earliest);
        // A clone is passed so that adding an hour to earliest below cannot reach the calendar
        // handed to the picker.
        picker.setSelectedTime((Calendar) earliest.clone()).refresh();

        ((AbstractWheel) activity.findViewById(R.id.hours)).setCurrentItem(1);

        // Wheel item 1 is the hour after the first, so the expected time is 11:35 on the same day:
        // minute 35 is kept.
        earliest.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(wire(earliest.getTime()), wire(picker.get()));
    }

    @Test
    public void aLaterTimeFromTheMapScreenShowsThePickupAndGoesBack() throws Exception {
        // as the map screen opens it (setPickupTime) for the chosen place, 10 minutes away
        BookingStop place = booking.getPickupStop();
        PickupTimeArgs.Builder builder = PickupTimeArgs.newBuilder();
        // Showing the place makes the screen display the pickup address, which the test waits for
        // below.
        builder.withShowPlace(true);
        builder.withPlace(place);
        // Ten minutes to arrive: the first offered time must be at least 10 × 60,000 = 600,000 ms
        // from now, as checked below.
        builder.withExpectedTimeArrival(10);
        // The switch to landing is offered exactly when the pickup stop is an airport, as the map
        // screen passes it.
        builder.withSwitchOnLanding(place.isAirport());
        builder.withBookingServiceId(1);
        builder.withCheckCapacityManagement(true);
        PickupTimeActivity activity = OptionScreens.open(PickupTimeActivity.class,
                PickupTimeActivity.createIntent(RuntimeEnvironment.getApplication(), builder.build()));
        AppUser.waitFor(() -> OptionScreens.shows(activity, place.getAddress()));
        Date shown = ((TimePickerView) activity.findViewById(R.id.time_picker)).get();
        assertTrue(shown.getTime() - System.currentTimeMillis() >= 10 * 60_000);

        activity.findViewById(R.id.select).performClick();

        Intent result = OptionScreens.resultOf(activity);
        assertEquals(wire(shown), wire(((BookingDate) result.getParcelableExtra("date")).getDate()));
        // A result opened this way also carries the stop back under "booking_stop".
        assertEquals(place.getAddress(), ((BookingStop) result.getParcelableExtra("booking_stop")).getAddress());
    }

    @Test
    public void aTimeLinkedToALandingAddsTheExtraTimeChosenOnItsOwnScreen() throws Exception {
        // The stop is built on the first synced special address whose reference is an airport.
        BookingStop airport = new BookingStop(OptionScreens.synced(SpecialAddress.class, place -> place.getAddressRef().isAirport()));
        Calendar landing = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        landing.add(Calendar.DAY_OF_YEAR, 1);
        airport.setFlightNumber("BA117");
        // The scheduled landing is tomorrow at the current time of day, so the pickup computed
        // from it is still ahead.
        airport.setScheduledArrivalDate(landing.getTime());
        PickupTimeActivity activity = openFromConfirm(airport);

        activity.findViewById(R.id.edit_extra_time_after_landing).performClick();
        // Tapping the extra-time field starts ExtraTimePickerActivity for a result instead of
        // editing in place.
        Intent extraTime = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExtraTimePickerActivity.class.getName(), extraTime.getComponent().getClassName());
        // The picker is opened with the very intent the pickup screen started, so it sees the same
        // extras.
        ExtraTimePickerActivity picker = OptionScreens.open(ExtraTimePickerActivity.class, extraTime);
        picker.findViewById(R.id.action_set).performClick();
        Intent minutes = OptionScreens.resultOf(picker);
        // Feeding the picker's result back to the pickup screen delivers the minutes as if the
        // picker had finished over it.
        shadowOf(activity).receiveResult(extraTime, Activity.RESULT_OK, minutes);
        activity.findViewById(R.id.select).performClick();

        Intent result = OptionScreens.resultOf(activity);
        assertTrue(result.getBooleanExtra("linked", false));
        // The extra minutes chosen on the picker come back as hold_off.
        assertEquals(minutes.getIntExtra("minutes", -1), result.getIntExtra("hold_off", -1));
        assertEquals("BA117", result.getStringExtra("flight_number"));
        // The checked job date is the landing time plus the extra minutes; for example, a landing
        // at 12:00 with 30 minutes gives 12:30.
        landing.add(Calendar.MINUTE, minutes.getIntExtra("minutes", 0));
        assertEquals(wire(landing.getTime()), OptionScreens.lastRequest(server.server(), "/booking/cmCheck").get("jobDate").getAsString());
    }

    @Test
    public void aTimeThatHasPassedIsRefusedWithTheServersMessage() throws Exception {
        PickupTimeActivity activity = openFromConfirm(booking.getPickupStop());
        // the screen was opened an hour ago and its time has passed since
        Calendar hourAgo = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        TimePickerView picker = activity.findViewById(R.id.time_picker);
        // The minimum time is lowered too, so the picker holds the passed time and the refusal
        // comes from the server's check.
        picker.setMinTime(hourAgo);
        picker.setSelectedTime(hourAgo).refresh();

        activity.findViewById(R.id.select).performClick();

        AppUser.waitFor(() -> OptionScreens.shows(activity, "has already passed"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFullHourIsRefusedWithTheServersMessage() throws Exception {
        PickupTimeActivity activity = openFromConfirm(booking.getPickupStop());
        // This formatted shown time is also the date given to the two extra bookings below.
        String shown = wire(((TimePickerView) activity.findViewById(R.id.time_picker)).get());
        // Two copies of the logged-in account's first booking, at the shown time, are added to
        // another account; with them the capacity check finds no free vehicle for that hour.
        for (long id : new long[] {9101, 9102}) {
            // deepCopy keeps the id and date changes off the original booking in the first
            // account's list.
            JsonObject taken = server.server().state().account("anna@example.com").list("bookings").get(0).getAsJsonObject().deepCopy();
            taken.addProperty("id", id);
            taken.addProperty("date", shown);
            server.server().state().account("ben@northwind.example").list("bookings").add(taken);
        }

        activity.findViewById(R.id.select).performClick();

        AppUser.waitFor(() -> OptionScreens.shows(activity, "All vehicles of this type are booked"));
        // The full-hour message keeps the screen open so another time can be picked.
        assertFalse(activity.isFinishing());
    }
}
