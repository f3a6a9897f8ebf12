/*
 * Walks an airport transfer from the flight search onward. The home screen sends a typed flight
 * number to TransferFlightDetailsActivity, which is built by hand from the captured intent. That
 * screen must show the departure side titled transfer_from and enable selection, then return the
 * flight number as its result. Feeding that result back to the home screen must open
 * AddressActivity for the drop.
 */
package com.valmelia.booking.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** An airport transfer, flight first. */
@RunWith(HostTestRunner.class)
public class AirportHomeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void anArrivingFlightMakesTheAirportThePickupAndAsksForTheDrop() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        AirportHomeActivity home = Robolectric.buildActivity(AirportHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AirportHomeActivity.class)).setup().get();
        ((EditText) home.findViewById(R.id.editFlightNumber)).setText("BA178");
        home.findViewById(R.id.buttonSearch).performClick();
        // Started screens are never launched on their own: each intent is read from the shadow and
        // then built by hand.
        Intent flightIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(TransferFlightDetailsActivity.class.getName(), flightIntent.getComponent().getClassName());

        TransferFlightDetailsActivity flight = Robolectric.buildActivity(TransferFlightDetailsActivity.class, flightIntent).setup().get();
        TextView title = flight.findViewById(R.id.label_departure_airport_title);
        // The title text and the select button only reach their final state after asynchronous
        // work, so both are polled in one condition.
        AppUser.waitFor(() -> flight.getString(R.string.transfer_from).contentEquals(title.getText())
                && flight.findViewById(R.id.button_select).isEnabled());
        flight.findViewById(R.id.button_select).performClick();
        // The result intent is read only once the screen has begun finishing.
        AppUser.waitFor(flight::isFinishing);
        Intent result = shadowOf(flight).getResultIntent();
        assertEquals("BA178", result.getStringExtra("flight_number"));

        // receiveResult calls the home screen's onActivityResult with the request code saved for
        // flightIntent, as if the flight screen had just closed.
        shadowOf(home).receiveResult(flightIntent, android.app.Activity.RESULT_OK, result);
        Intent dropPicker = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), dropPicker.getComponent().getClassName());
    }
}
