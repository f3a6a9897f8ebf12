package com.valmelia.booking.lib.ui.activities.booking.address.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Job 16: pick an address by text search. */
@RunWith(HostTestRunner.class)
public class SearchNewAddressesActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aTypedStreetIsFoundAndPicked() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SearchNewAddressesActivity activity = open();
        search(activity, "baker street", 1);

        assertEquals("baker street", server.server().received().stream()
                .filter(r -> r.path().equals("/addresses/searchlistWithCorrection")).reduce((a, b) -> b).get()
                .body().get("pattern").getAsString());
        Place picked = tapFirstRow(activity);
        assertEquals("221B Baker Street, London NW1 6XE", picked.getAddressReference().getAddress());
    }

    @Test
    public void aMisspeltStreetOffersTheCorrectedAddress() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SearchNewAddressesActivity activity = open();

        search(activity, "baker stret", 1);

        assertEquals("221B Baker Street, London NW1 6XE", tapFirstRow(activity).getAddressReference().getAddress());
    }

    /** With Google search on, each query lists its own rows, and a tap returns the tapped row's place. */
    @Test
    public void eachGoogleSearchListsItsOwnRows() throws Exception {
        server.server().state().bookingSettings().addProperty("googlePlacesSearchOnFrontEnd", true);
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SearchNewAddressesActivity activity = open();
        search(activity, "station", 5);

        search(activity, "museum", 1);

        Place picked = tapFirstRow(activity);
        assertEquals("British Museum, Great Russell St, London WC1B 3DG, UK", picked.getTitle());
    }

    private static SearchNewAddressesActivity open() {
        return Robolectric.buildActivity(SearchNewAddressesActivity.class,
                SearchNewAddressesActivity.intent(RuntimeEnvironment.getApplication(), "Where to?")).setup().get();
    }

    /** Taps the first row as a user does and returns the place the screen hands back. */
    private static Place tapFirstRow(SearchNewAddressesActivity activity) {
        RecyclerView results = activity.findViewById(R.id.results);
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        results.getChildAt(0).performClick();

        return (Place) shadowOf(activity).getResultIntent().getSerializableExtra("data");
    }

    /** Types the query and waits until the list shows this many rows. */
    private static AddressListAdapter search(SearchNewAddressesActivity activity, String query, int rows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.search_text)).setText(query);
        AddressListAdapter adapter = (AddressListAdapter) ((RecyclerView) activity.findViewById(R.id.results)).getAdapter();
        AppUser.waitFor(() -> adapter.getPlaceCount() == rows);
        return adapter;
    }
}
