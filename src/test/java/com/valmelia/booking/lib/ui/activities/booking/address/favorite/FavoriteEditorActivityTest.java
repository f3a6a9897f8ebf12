/*
 * Drives the favourite editor from a name and an address to a favourite stored on the stub server.
 * Tapping the address field must start the address search screen. The test never runs that screen;
 * it answers the editor through the shadow with a hand-built place. After Save, the account's
 * stored address list on the server is checked for the new alias and address.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.ui.activities.booking.address.search.SearchNewAddressesActivity;
import com.valmelia.booking.lib.ui.activities.profile.ProfileSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

import stubs.host.HostTestRunner;

/** Add a favourite address from the profile. */
@RunWith(HostTestRunner.class)
public class FavoriteEditorActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aNamedAddressIsSavedOnTheServer() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        FavoriteEditorActivity activity = Robolectric.buildActivity(FavoriteEditorActivity.class,
                FavoriteEditorActivity.createIntent(RuntimeEnvironment.getApplication(), 3, true)).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("Office");
        // The started intent is captured first because receiveResult must be given the same intent
        // the editor started.
        activity.findViewById(R.id.address).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchNewAddressesActivity.class.getName(), search.getComponent().getClassName());

        // A hand-built address with coordinates plays the part of the search screen's pick.
        Address office = new Address();
        office.setAddress("1 Canada Square, London E14 5AB");
        office.setLatitude(51.5049);
        office.setLongitude(-0.0195);
        // Sent as a Serializable extra under the data key, the same way the search screens in
        // these tests hand back a place.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("data", (Serializable) new AddressPlace(office)));
        // The save control is found by its label text, not by an id.
        ProfileSteps.tapText(activity.getWindow().getDecorView(), activity.getString(R.string.save));

        // Waits for the editor to close before reading the server state.
        AppUser.waitFor(activity::isFinishing);
        boolean saved = false;
        for (JsonElement favourite : server.server().state().account("anna@example.com").list("addresses")) {
            // Any stored favourite with both the alias and the address counts; the |= keeps a
            // single match true across later entries.
            saved |= "Office".equals(favourite.getAsJsonObject().get("alias").getAsString())
                    && "1 Canada Square, London E14 5AB".equals(favourite.getAsJsonObject().get("address").getAsString());
        }
        assertTrue(saved);
    }
}
