/*
 * Checks the cost centre reference picker as a business user reaches it. The account's references
 * are fetched for the reference type and one can be chosen and returned. Selecting with none
 * chosen is refused as mandatory, and a search with no match shows the no-results message. The
 * setup logs in through the auth screen, waits for the next activity to start, then opens the
 * picker with a Reference whose type is synced type 601.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.resources.StringResources;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class ReferencesActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Opened fresh by the setup method before each test, already logged in.
     */
    private ReferencesActivity activity;

    /** Logs in on the business tab and opens the cost centre reference as the confirm screen does. */
    @Before
    public void openTheCostCentre() throws Exception {
        // This login fills in an account number as well as email and password, which AppUser.logIn
        // takes no argument for, so it goes through the auth screen's form.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), false, true)).setup().get();
        ((EditText) auth.findViewById(R.id.et_account_no)).setText("70015");
        ((EditText) auth.findViewById(R.id.et_email)).setText("ben@northwind.example");
        ((EditText) auth.findViewById(R.id.et_password)).setText("ben-secret-2");
        auth.findViewById(R.id.login_button).performClick();
        // The next activity starting marks the end of login; opening the picker earlier could
        // fetch references before the session exists.
        AppUser.waitFor(() -> shadowOf(auth).getNextStartedActivity() != null);

        Reference costCentre = new Reference();
        // The type is found among the synced reference types by remote id, and that id is what the
        // search request must carry as referenceTypeId.
        costCentre.setReferenceType(OptionScreens.synced(ReferenceType.class, type -> type.getRemoteId() == 601));
        activity = OptionScreens.open(ReferencesActivity.class, ReferencesActivity.createIntent(RuntimeEnvironment.getApplication(), costCentre));
    }

    @Test
    public void aCostCentreFromTheAccountsListGoesBack() throws Exception {
        AppUser.waitFor(() -> OptionScreens.shows(activity, "CC-200 Support"));
        assertFalse(OptionScreens.shows(activity, "CC-900 Closed"));
        assertEquals(601, OptionScreens.lastRequest(server.server(), "/booking/findReferences").get("referenceTypeId").getAsLong());

        OptionScreens.rowShowing(activity.findViewById(R.id.recycler_view), "CC-200 Support").performClick();
        // Idling the main looper applies the row selection before select is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_select).performClick();

        Intent result = OptionScreens.resultOf(activity);
        assertEquals("CC-200 Support", ((Reference) result.getParcelableExtra("data")).getValue());
    }

    @Test
    public void aMandatoryReferenceCannotBeLeftEmpty() throws Exception {
        AppUser.waitFor(() -> OptionScreens.shows(activity, "CC-200 Support"));

        // Select is pressed with no row tapped, so there is no reference for the mandatory check
        // to accept.
        activity.findViewById(R.id.action_select).performClick();

        AppUser.waitFor(() -> OptionScreens.shows(activity, BookingFormatter.getString(StringResources.error_mandatory_reference)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCostCentreNotInTheListIsRefused() throws Exception {
        AppUser.waitFor(() -> OptionScreens.shows(activity, "CC-200 Support"));

        ((EditText) activity.findViewById(R.id.search_view)).setText("CC-300");

        AppUser.waitFor(() -> OptionScreens.shows(activity, BookingFormatter.getString(StringResources.error_no_references_found)));
        assertFalse(OptionScreens.shows(activity, "CC-200 Support"));
        assertFalse(activity.isFinishing());
    }
}
