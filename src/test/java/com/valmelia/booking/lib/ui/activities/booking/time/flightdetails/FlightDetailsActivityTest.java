/*
 * Tests of the flight details screen opened for an airport pickup. openFor logs in and takes a
 * synced special address whose address ref is an airport. It wraps that address in a new stop with
 * the given flight number and opens the screen through OptionScreens. A test can change booking
 * settings before calling openFor, so that sync picks up the change. Each test waits for the
 * lookup to settle, presses select, and reads the result intent's extras or the requests the stub
 * server logged.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class FlightDetailsActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The flight screen as the pickup time screen opens it (openFlightDetails) for a pickup at the seed's airport. */
    private FlightDetailsActivity openFor(String flightNumber) throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // The predicate picks a synced place whose address reference is an airport, so the screen
        // treats the stop as an airport pickup.
        BookingStop airport = new BookingStop(OptionScreens.synced(SpecialAddress.class, place -> place.getAddressRef().isAirport()));
        airport.setFlightNumber(flightNumber);
        return OptionScreens.open(FlightDetailsActivity.class,
                FlightDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), airport, null));
    }

    @Test
    public void theNextLandingOfAKnownFlightGoesBackWithItsStatus() throws Exception {
        FlightDetailsActivity activity = openFor("BA117");
        // Select is enabled only after the flight lookup has settled. In the unknown-flight test
        // it stays disabled.
        AppUser.waitFor(() -> activity.findViewById(R.id.button_select).isEnabled());

        activity.findViewById(R.id.button_select).performClick();

        Intent result = OptionScreens.resultOf(activity);
        assertEquals("BA117", result.getStringExtra("flight_number"));
        assertEquals("New York JFK", result.getStringExtra("departureAirport"));
        assertEquals(20, result.getIntExtra("flightDelay", 0));
        assertEquals(FlightStatus.DELAYED, result.getSerializableExtra("flightStatus"));
        // Formats the returned landing time with the app's booking formatter and compares it with
        // the date sent to validateFlightDate. This ties the returned date to the one the server
        // validated.
        String landing = FormatterProvider.getInstance().getFormatter().formatBookingTime((Date) result.getSerializableExtra("date"));
        assertEquals(landing, OptionScreens.lastRequest(server.server(), "/booking/validateFlightDate").get("date").getAsString());
        // With the ten-character date in front, substring(10) leaves a space and the time.
        assertEquals(" 07:25", landing.substring(10));
    }

    @Test
    public void withTheCheckerUnavailableAFreelyPickedDateGoesBackUnchecked() throws Exception {
        // Set before logging in, so the synced settings mark the flight checker as unavailable.
        server.server().state().bookingSettings().addProperty("flightCheckType", "UNAVAILABLE");
        FlightDetailsActivity activity = openFor("BA117");
        AppUser.waitFor(() -> activity.findViewById(R.id.button_select).isEnabled());
        assertTrue(OptionScreens.shows(activity, "Flight checker unavailable"));

        activity.findViewById(R.id.button_select).performClick();

        Intent result = OptionScreens.resultOf(activity);
        assertEquals("BA117", result.getStringExtra("flight_number"));
        assertNotNull(result.getSerializableExtra("date"));
        // With the checker unavailable, the date goes back without any validation request.
        assertTrue(server.server().received().stream().map(Received::path).noneMatch("/booking/validateFlightDate"::equals));
    }

    @Test
    public void anUnknownFlightShowsTheServersMessage() throws Exception {
        FlightDetailsActivity activity = openFor("XX999");

        AppUser.waitFor(() -> OptionScreens.shows(activity, "We could not find flight XX999"));
        // An unknown flight keeps select disabled and leaves the screen open.
        assertFalse(activity.findViewById(R.id.button_select).isEnabled());
        assertFalse(activity.isFinishing());
    }
}
