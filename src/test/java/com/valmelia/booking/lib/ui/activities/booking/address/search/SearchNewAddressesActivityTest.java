/*
 * Checks the text search for new addresses against the stub server. A typed query must be sent as
 * the search pattern, and its single row can be tapped. A misspelt query must still yield the
 * corrected address. With the Google search setting on, two queries in a row must each list their
 * own rows. Every test logs in first and opens the screen the same way, and OptionScreens does the
 * typing, waiting and tapping.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.search;

import static org.junit.Assert.assertEquals;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Pick an address by text search. */
@RunWith(HostTestRunner.class)
public class SearchNewAddressesActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aTypedStreetIsFoundAndPicked() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SearchNewAddressesActivity activity = open();
        // Waiting for exactly one row means the request check below runs only after the search
        // answer has arrived.
        OptionScreens.search(activity, "baker street", 1);

        // reduce((a, b) -> b) keeps the last matching request, so the pattern checked is from the
        // latest search; get() fails if there was none.
        assertEquals("baker street", server.server().received().stream()
                .filter(r -> r.path().equals("/addresses/searchlistWithCorrection")).reduce((a, b) -> b).get()
                .body().get("pattern").getAsString());
        Place picked = OptionScreens.tapFirstRow(activity);
        assertEquals("221B Baker Street, London NW1 6XE", picked.getAddressReference().getAddress());
    }

    @Test
    public void aMisspeltStreetOffersTheCorrectedAddress() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SearchNewAddressesActivity activity = open();

        // Even with the typo the list must come to exactly one row, and that row is the corrected
        // address.
        OptionScreens.search(activity, "baker stret", 1);

        assertEquals("221B Baker Street, London NW1 6XE", OptionScreens.tapFirstRow(activity).getAddressReference().getAddress());
    }

    /** With Google search on, each query lists its own rows, and a tap returns the tapped row's place. */
    @Test
    public void eachGoogleSearchListsItsOwnRows() throws Exception {
        // Set on the server state before the log in and before the screen opens.
        server.server().state().bookingSettings().addProperty("googlePlacesSearchOnFrontEnd", true);
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SearchNewAddressesActivity activity = open();
        OptionScreens.search(activity, "station", 5);

        // Five rows and then one: the exact counts show that the second query replaced the first
        // query's rows instead of adding to them.
        OptionScreens.search(activity, "museum", 1);

        Place picked = OptionScreens.tapFirstRow(activity);
        // After the second query, the first row belongs to that query.
        assertEquals("British Museum, Great Russell St, London WC1B 3DG, UK", picked.getTitle());
    }

    /**
     * Every test opens the screen with the same prompt text.
     */
    private static SearchNewAddressesActivity open() {
        return Robolectric.buildActivity(SearchNewAddressesActivity.class,
                SearchNewAddressesActivity.intent(RuntimeEnvironment.getApplication(), "Where to?")).setup().get();
    }
}
