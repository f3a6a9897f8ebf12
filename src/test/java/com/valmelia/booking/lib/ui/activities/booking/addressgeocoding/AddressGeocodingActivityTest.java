package com.valmelia.booking.lib.ui.activities.booking.addressgeocoding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Place;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Job 17: pick an address on a map; the server names the point under the pin. */
@RunWith(HostTestRunner.class)
public class AddressGeocodingActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void thePointUnderThePinIsNamedAndPicked() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        AddressGeocodingActivity activity = Robolectric.buildActivity(AddressGeocodingActivity.class,
                AddressGeocodingActivity.intent(RuntimeEnvironment.getApplication(), "Drop", 51.5089, -0.1283, false)).setup().get();
        TextView address = activity.findViewById(R.id.geocoding_address);
        AppUser.waitFor(() -> "National Gallery, Trafalgar Square, London WC2N 5DN".contentEquals(address.getText()));

        activity.findViewById(R.id.geocoding_confirm).performClick();

        Place picked = (Place) shadowOf(activity).getResultIntent().getSerializableExtra("data");
        assertEquals("National Gallery, Trafalgar Square, London WC2N 5DN", picked.getDescription());
        assertEquals(51.5089, picked.getLatitude(), 1e-6);
    }
}
