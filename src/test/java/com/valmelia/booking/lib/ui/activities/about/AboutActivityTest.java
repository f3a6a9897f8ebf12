/*
 * Opens the about screen after a log in and checks the contact details it shows: the phone row, a
 * visible email and credit line, and the link rows in order. It then taps the first link and the
 * phone row and checks the intents they start: a VIEW for the web address and a DIAL for the
 * number.
 */
package com.valmelia.booking.lib.ui.activities.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class AboutActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aboutShowsTheCompanysPhoneEmailAndLinksAndOpensThem() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                AboutActivity.intent(RuntimeEnvironment.getApplication())).setup().get();

        TextView phone = about.findViewById(R.id.text_phone);
        TextView email = about.findViewById(R.id.text_email);
        assertEquals("Call us", phone.getText().toString());
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals("info@example.com", email.getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.text_developed_by).getVisibility());
        ViewGroup links = about.findViewById(R.id.container_links);
        List<String> labels = new ArrayList<>();
        // Each child of container_links is one link row, and its label sits in
        // text_social_media_link.
        for (int i = 0; i < links.getChildCount(); i++) {
            labels.add(((TextView) links.getChildAt(i).findViewById(R.id.text_social_media_link)).getText().toString());
        }
        // The labels are compared as an ordered list, so a reordering of the rows fails the test.
        assertEquals(Arrays.asList("Website", "Twitter", "Facebook", "Instagram"), labels);

        // Child 0 carries the first label above, so its click must open the web address.
        links.getChildAt(0).performClick();
        Intent website = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.example.com", website.getDataString());

        // The phone row shows a label rather than the number; the number only shows up in the dial
        // intent.
        phone.performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in, needs no call permission, and
        // leaves the call itself to the user.
        assertEquals("tel:+440000000000", dial.getDataString());
    }
}
