/*
 * Tests booking from the pickup map, the screen the login leads to. openHome grants location
 * permission, logs in, checks that the returned intent targets the map, and builds it. The first
 * test waits for the resolved pickup address and the vehicle list, taps pickup now, answers the
 * drop picker with a drop place, and reads the booking handed to the editable details screen. The
 * second test moves the map camera to an unserved point and expects the unavailable message with
 * pickup disabled. shows searches a view tree for an exact text.
 */
package com.valmelia.booking.lib.ui.activities.booking.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.details.BookingDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Received;

/** Book from the pickup map, the home screen after log in. */
@RunWith(HostTestRunner.class)
public class PickupScreenActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private PickupScreenActivity openHome() throws InterruptedException {
        // The user has let the app use the location before: no permission request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // logIn returns the intent of the screen the app opens after login, which must be the
        // pickup map.
        Intent home = AppUser.logIn("anna@example.com", "anna-secret-1");
        assertEquals(PickupScreenActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(PickupScreenActivity.class, home).setup().get();
    }

    @Test
    public void pickupNowAndADropHandTheBookingToTheDetailsScreen() throws Exception {
        PickupScreenActivity activity = openHome();
        TextView address = activity.findViewById(R.id.text_search);
        View pickupNow = activity.findViewById(R.id.pickup_now);
        // Waits until the address found from the map position is shown and pickup now is enabled,
        // then until the server has been asked for vehicles.
        AppUser.waitFor(() -> "Trafalgar Square, London WC2N 5DN".contentEquals(address.getText()) && pickupNow.isEnabled());
        assertTrue(shows(activity.findViewById(R.id.cars_min), "Saloon"));
        assertTrue(shows(activity.findViewById(R.id.cars_min), "MPV"));
        AppUser.waitFor(() -> server.server().received().stream().map(Received::path).anyMatch("/booking/loadVehicles"::equals));

        pickupNow.performClick();
        // Pickup now first asks for a drop, so the next started activity is the address picker.
        Intent dropPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), dropPicker.getComponent().getClassName());

        Address heathrow = new Address();
        heathrow.setAddress("Heathrow Terminal 5, Hounslow TW6 2GA");
        heathrow.setLatitude(51.4723);
        heathrow.setLongitude(-0.4901);
        // The picker's result is simulated with an AddressPlace under "data"; the Parcelable cast
        // makes putExtra store it as a Parcelable, matching how a parcelable extra is read back.
        shadowOf(activity).receiveResult(dropPicker, Activity.RESULT_OK,
                new Intent().putExtra("data", (Parcelable) new AddressPlace(heathrow)));

        // Receiving the drop immediately starts the details screen in its editable confirm mode,
        // carrying a booking with the map's pickup and the chosen drop.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("extra_editable", false));
        Booking booking = details.getParcelableExtra("extra_booking");
        assertEquals("Trafalgar Square, London WC2N 5DN", booking.getPickupStop().getAddress());
        assertEquals("Heathrow Terminal 5, Hounslow TW6 2GA", booking.getDrop().getAddress());
    }

    @Test
    public void aPointOutsideTheServedAreaCannotBeBooked() throws Exception {
        PickupScreenActivity activity = openHome();
        View pickupNow = activity.findViewById(R.id.pickup_now);
        AppUser.waitFor(pickupNow::isEnabled);

        // The map fragment is reached through the pickup fragment's child fragment manager by tag,
        // and the camera is moved to the given coordinates at zoom 14.
        PickupScreenFragment fragment = (PickupScreenFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PickupScreenFragment.TAG);
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentByTag(PickupScreenFragment.TAG_MAP_FRAGMENT))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.2045, 0.1180), 14)));

        TextView information = activity.findViewById(R.id.information);
        AppUser.waitFor(() -> activity.getString(R.string.booking_is_not_available).contentEquals(information.getText()));
        // Outside the served area the information line shows the unavailable string and pickup now
        // is disabled again.
        assertFalse(pickupNow.isEnabled());
    }

    /**
     * Depth-first search that returns true at the first TextView whose text exactly equals the
     * given text; other views and empty groups give false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
