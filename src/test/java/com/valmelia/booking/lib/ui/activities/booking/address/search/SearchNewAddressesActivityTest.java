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
        SearchNewAddressesActivity activity = Robolectric.buildActivity(SearchNewAddressesActivity.class,
                SearchNewAddressesActivity.intent(RuntimeEnvironment.getApplication(), "Where to?")).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("baker street");

        RecyclerView results = activity.findViewById(R.id.results);
        AddressListAdapter adapter = (AddressListAdapter) results.getAdapter();
        AppUser.waitFor(() -> adapter.getPlaceCount() == 1);
        assertEquals("baker street", server.server().received().stream()
                .filter(r -> r.path().equals("/addresses/searchlistWithCorrection")).reduce((a, b) -> b).get()
                .body().get("pattern").getAsString());
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        results.getChildAt(0).performClick();

        Place picked = (Place) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("221B Baker Street, London NW1 6XE", picked.getAddressReference().getAddress());
    }
}
