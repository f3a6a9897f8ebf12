/*
 * Checks that deleting a favourite address removes its row from the profile's favourites list and
 * from the stub server. After login the test builds the profile screen and waits until rows
 * aliased Gym and Home are attached. It taps the delete button on the Gym row and waits for the
 * adapter count to drop by one. Rows are found among the attached child views, so the list is
 * measured and laid out again before the test checks which rows remain.
 */
package com.valmelia.booking.lib.ui.activities.profile.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;
import stubs.server.Received;

/** Browse the favourite addresses in the profile and delete one. */
@RunWith(HostTestRunner.class)
public class ProfileFavoritesTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aDeletedFavouriteLeavesTheListAndTheServer() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // Built directly instead of through ProfileSteps.start, so the main looper is not idled
        // here; the wait below covers the load.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.intent(RuntimeEnvironment.getApplication())).setup().get();
        androidx.recyclerview.widget.RecyclerView favourites = activity.findViewById(R.id.list_favorites);
        AppUser.waitFor(() -> row(favourites, "Gym") != null && row(favourites, "Home") != null);

        // Counted before the delete, so the wait expects exactly one row fewer, however many
        // favourites the stub holds.
        int rows = favourites.getAdapter().getItemCount();
        row(favourites, "Gym").findViewById(R.id.delete_button).performClick();

        AppUser.waitFor(() -> favourites.getAdapter().getItemCount() == rows - 1);
        assertTrue(favourites.isShown());
        // A fixed 720 by 1280 measure and layout lets the RecyclerView rebind its children from
        // the updated adapter, so row() sees the current rows.
        favourites.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        favourites.layout(0, 0, 720, 1280);
        assertNull(row(favourites, "Gym"));
        assertNotNull(row(favourites, "Home"));
        Received delete = server.server().received().stream()
                .filter(r -> r.path().equals("/addresses/delete1")).findFirst().get();
        // The delete names the favourite by its id, 302 in the stub account.
        assertEquals(302, delete.body().get("id").getAsLong());
        // The server's address list, turned into text, must no longer mention the Gym alias.
        assertFalse(server.server().state().account("anna@example.com").list("addresses").toString().contains("Gym"));
    }

    /** The favourite row whose alias is this text, or null. */
    private static View row(ViewGroup list, String alias) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.alias);
            if (name != null && alias.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
