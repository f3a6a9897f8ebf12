/*
 * Hosts BookingExtrasFragment in a single-container screen and returns the user's extras to the
 * caller. createIntent packs the current extra values into the intent. On a first launch, onCreate
 * passes them to a new fragment; after recreation, it looks up the fragment that the fragment
 * manager restored. The fragment ends the flow by calling finishWithResult, which puts the chosen
 * extras under "data" with RESULT_OK and closes the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;

import java.util.ArrayList;
import java.util.List;

public class BookingExtrasActivity extends CachedViewActivity {

    /**
     * The same tag is used to add the fragment and to find it after recreation, so both uses must
     * stay identical.
     */
    private static final String fragmentTag = BookingExtrasFragment.class.getSimpleName();

    private BookingExtrasFragment fragment;

    /**
     * Copies the list into an ArrayList because putParcelableArrayListExtra requires that type.
     */
    public static Intent createIntent(Context context, List<BookingExtraValue> extras) {
        return new Intent(context, BookingExtrasActivity.class)
                .putParcelableArrayListExtra("extra_booking_extras", new ArrayList<>(extras));
    }

    public void finishWithResult(List<BookingExtra> data) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("data", new ArrayList<>(data)));
        finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();

        toolbar.setTitle(StringResources.title_booking_extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        injectViews();

        // A new fragment is built only on a fresh start. After recreation, replacing the restored
        // fragment would throw away its state.
        if (savedInstanceState == null) {
            fragment = BookingExtrasFragment.newInstance(getIntent().getParcelableArrayListExtra("extra_booking_extras"));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment, fragmentTag);
            // commitNow attaches the fragment synchronously, so it exists before onCreate returns.
            ft.commitNow();
        } else {
            fragment = (BookingExtrasFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }

    }
}
