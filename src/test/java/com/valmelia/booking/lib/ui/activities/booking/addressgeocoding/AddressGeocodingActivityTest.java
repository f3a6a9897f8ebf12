/*
 * Checks the map picker against the stub server. Opened at a fixed point, it must show the
 * server's name for the point under the pin and return that place on confirm. In manual mode its
 * Search button opens the address search, and the tapped row is fed back into the map. The map
 * does not launch the search screen in the test. Its intent is taken from the map's started
 * activities, the screen is opened from it, and its result intent is handed back to the map
 * through the shadow's receiveResult, as Android would do.
 */
package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.activities.booking.BookingScreens;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Pick an address on a map; the server names the point under the pin. */
@RunWith(HostTestRunner.class)
public class AddressGeocodingActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Logs in before building the screen, so every test has a session before the map talks to the
     * server.
     */
    private static AddressGeocodingActivity open(boolean manualMode) throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        return Robolectric.buildActivity(AddressGeocodingActivity.class,
                AddressGeocodingActivity.intent(RuntimeEnvironment.getApplication(), "Drop", 51.5089, -0.1283, manualMode)).setup().get();
    }

    @Test
    public void thePointUnderThePinIsNamedAndPicked() throws Exception {
        AddressGeocodingActivity activity = open(false);
        TextView address = activity.findViewById(R.id.geocoding_address);
        // Waits until the label shows the server's name for the point, so confirm acts on the
        // named place.
        AppUser.waitFor(() -> "National Gallery, Trafalgar Square, London WC2N 5DN".contentEquals(address.getText()));

        activity.findViewById(R.id.geocoding_confirm).performClick();

        // Read right after the click with no wait, so confirm must set the result at once.
        Place picked = (Place) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("National Gallery, Trafalgar Square, London WC2N 5DN", picked.getDescription());
        // The latitude is compared within 1e-6 as doubles, and it must equal the point the map
        // opened at.
        assertEquals(51.5089, picked.getLatitude(), 1e-6);
    }

    /** The map in manual mode, once it names the point under the pin: its Search. */
    private static Intent openSearch(AddressGeocodingActivity map) throws InterruptedException {
        TextView address = map.findViewById(R.id.geocoding_address);
        // Any text in the label means the point has been named; Search is clicked only after that.
        AppUser.waitFor(() -> address.getText().length() > 0);
        map.findViewById(R.id.geocoding_search).performClick();
        // BookingScreens.started supplies the intent the map used to start SearchActivity.
        return BookingScreens.started(map, SearchActivity.class);
    }

    /** The map's Search offers the corrected rows of a misspelt query; the tapped row goes back to the map. */
    @Test
    public void theSearchOffersTheCorrectedRowsOfAMisspeltQuery() throws Exception {
        AddressGeocodingActivity map = open(true);
        Intent searchScreen = openSearch(map);
        SearchActivity search = OptionScreens.open(SearchActivity.class, searchScreen);

        // The misspelt query must come to exactly two rows before the first one is tapped.
        OptionScreens.search(search, "trafalgr squar", 2);
        Place picked = OptionScreens.tapFirstRow(search);
        // The search's result intent goes to the map unchanged and with the intent the map
        // started, so the map handles it as the answer to its own search.
        shadowOf(map).receiveResult(searchScreen, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        assertEquals("Trafalgar Square, London WC2N 5DN", picked.getDescription());
        // The map's label must now show the tapped row's description.
        assertEquals(picked.getDescription(), ((TextView) map.findViewById(R.id.geocoding_address)).getText().toString());
    }

    /** With Google search on, each query lists its own rows, and a tap returns the tapped row's place. */
    @Test
    public void eachGoogleSearchListsItsOwnRows() throws Exception {
        // Turned on in the server state before open(true) logs in.
        server.server().state().bookingSettings().addProperty("googlePlacesSearchOnFrontEnd", true);
        // The map is used only to reach its Search screen, and the whole chain runs in one call.
        SearchActivity search = OptionScreens.open(SearchActivity.class, openSearch(open(true)));
        OptionScreens.search(search, "station", 5);

        // Five rows and then one: the exact counts show the second query's rows replaced the
        // first's.
        OptionScreens.search(search, "museum", 1);

        assertEquals("British Museum, Great Russell St, London WC1B 3DG, UK", OptionScreens.tapFirstRow(search).getTitle());
    }
}
