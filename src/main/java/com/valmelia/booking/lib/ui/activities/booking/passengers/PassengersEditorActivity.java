/*
 * Hosts a PassengersFragment that lets the user pick a passenger count from 1 up to a limit. Both
 * the starting count and the limit come from the starting intent. The picked count goes back to
 * the caller as an activity result when the fragment calls returnCount.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;

public class PassengersEditorActivity extends CachedViewActivity {

    private PassengersFragment fragment;

    public static Intent createIntent(Context context, int selected, int max) {

        Intent intent = new Intent(context, PassengersEditorActivity.class);
        // onCreate reads these back under the same keys and uses 0 when an extra is missing.
        intent.putExtra("extra_count", selected);
        intent.putExtra("extra_limit", max);
        return intent;
    }

    // initialization

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(R.string.title_booking_passengers);
    }

    public void returnCount(int count) {
        // The caller finds the count under the "data" extra of the result intent.
        setResult(RESULT_OK, new Intent().putExtra("data", count));
        finish();
    }

    // lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_simple_fragment_activity);

        // Only first creation adds the fragment. After recreation the fragment manager has already
        // restored it, so it is looked up by its class-name tag instead.
        if (savedInstanceState == null) {
            fragment = PassengersFragment.newInstance(getIntent().getIntExtra("extra_count", 0), getIntent().getIntExtra(
                    "extra_limit", 0));

            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.container, fragment, PassengersFragment.class.getName());
            tx.commit();
        } else {
            fragment = (PassengersFragment) getSupportFragmentManager().findFragmentByTag(PassengersFragment.class.getName());
        }

        // Runs on every creation, so the toolbar is set up again after recreation too.
        injectViews();
    }
}
