/*
 * Checks the address picker after a log in. Opened for a new booking, it is expected to list the
 * account's synced favourites and airports in titled sections. Tapping the first favourite must
 * close the screen with that place as its result. Sections are found by their visible title text,
 * and the lists are polled until the sync has filled them.
 */
package com.valmelia.booking.lib.ui.activities.booking.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.ui.adapters.AddressListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Pick an address from the lists. */
@RunWith(HostTestRunner.class)
public class AddressActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aFavouriteFromTheListIsTheDrop() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        // setup() runs the whole start-up, but the section lists fill in later, so nothing is read
        // before the wait below.
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class,
                AddressActivity.createIntent(RuntimeEnvironment.getApplication(), new Booking(), null, 2, true)).setup().get();
        ViewGroup sections = activity.findViewById(R.id.sections);
        RecyclerView[] favourites = new RecyclerView[1];
        // The assignment inside the condition keeps the favourites list for later use. The wait
        // holds out for exactly two favourites and a visible airports section, so a half-synced
        // screen is never used.
        AppUser.waitFor(() -> (favourites[0] = list(sections, activity.getString(R.string.favorite_address))) != null
                && favourites[0].getAdapter().getItemCount() == 2 && list(sections, activity.getString(R.string.airports)) != null);
        // the seed's airport is listed under Airports
        assertEquals("Heathrow T5", ((AddressListAdapter) list(sections, activity.getString(R.string.airports)).getAdapter()).getPlace(0).getAlias());
        // Measured and laid out at a fixed size so the RecyclerView creates its row views; without
        // this getChildAt(0) returns null.
        favourites[0].measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        favourites[0].layout(0, 0, 720, 1280);
        favourites[0].getChildAt(0).performClick();

        AppUser.waitFor(activity::isFinishing);
        // The Parcelable cast fixes the generic return type of getParcelableExtra before the value
        // is narrowed to Place.
        Place picked = (Place) (Parcelable) shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertNotNull(picked);
        assertEquals("Gym", picked.getAlias());
        assertEquals("1 Jubilee Gardens, London SE1 7PB", picked.getAddressReference().getAddress());
    }

    /** The list under the section with this title, when the section shows. */
    private static RecyclerView list(ViewGroup sections, String title) {
        // Each section is taken to hold its title at child 0 and its list at child 1. Hidden
        // sections are skipped, so null means no section with this title is showing yet.
        for (int i = 0; i < sections.getChildCount(); i++) {
            ViewGroup section = (ViewGroup) sections.getChildAt(i);
            if (section.getVisibility() == View.VISIBLE && title.contentEquals(((TextView) section.getChildAt(0)).getText())) {
                return (RecyclerView) section.getChildAt(1);
            }
        }
        return null;
    }
}
