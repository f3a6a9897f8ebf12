/*
 * Hosts BookerFragment and returns the booker it edits: createIntent puts the passenger in,
 * onCreate hands it to the fragment, and returnPassenger ends the screen with the result.
 */
package com.valmelia.booking.lib.ui.activities.booking.booker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.model.Passenger;
import com.valmelia.booking.lib.utils.CollectionUtils;

/**
 * Hosts BookerFragment, which edits the booker of a booking; the edited booker goes back to the
 * caller under the "data" extra.
 */
public class BookerEditorActivity extends CachedViewActivity {

    public static Intent createIntent(Context context, Passenger passenger) {
        // Passenger must be Parcelable, since the cast fails otherwise.
        return new Intent(context, BookerEditorActivity.class)
                .putExtra("extra_passenger", (Parcelable) passenger);
    }

    public void returnPassenger(Passenger passenger) {
        // The keyboard is hidden before finishing so it is not left up once the screen closes.
        CollectionUtils.hideKeyboard(this);
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) passenger));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_simple_fragment_activity);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Null when the intent carries no passenger.
            BookerFragment fragment = BookerFragment.newInstance(getIntent().getParcelableExtra("extra_passenger"));
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.container, fragment, BookerFragment.class.getName());
            tx.commit();
        }
        configureToolbar(true, getString(R.string.title_booker));
    }
}
