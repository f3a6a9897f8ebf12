/*
 * Shows a picker for a number of minutes and hands the chosen value back to the caller as an
 * activity result. createIntent puts the starting value under "minutes". onCreate seeds
 * ExtraTimePickerFragment with that value, or with the default hold-off time from
 * bookingPropertiesProvider when the extra is absent. The fragment then calls
 * returnSelectedMinutes, which stores the choice under the same "minutes" key with RESULT_OK and
 * closes the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;
import com.valmelia.booking.resources.AnimationIds;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;

public class ExtraTimePickerActivity extends CachedViewActivity {

    /**
     * onCreate reads the default from this field on first creation, so injection must be done by
     * then or that call throws a NullPointerException.
     */
    @Inject
    BookingPropertiesProvider bookingPropertiesProvider;

    private ExtraTimePickerFragment pickerFragment;

    public static Intent createIntent(Context context, int minutes) {
        return new Intent(context, ExtraTimePickerActivity.class)
                .putExtra("minutes", minutes);
    }

    @Override
    public void finish() {
        // The not_move and slide_down animation pair is requested before super.finish runs.
        overridePendingTransition(AnimationIds.not_move, AnimationIds.slide_down);
        super.finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(getString(StringResources.delay_pickup_by_title));
    }

    public void returnSelectedMinutes(int minutes){
        setResult(RESULT_OK, new Intent().putExtra("minutes", minutes));
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);

        // Only on first creation: after a restore the FragmentManager has already re-added the
        // fragment, and adding it again would stack a second picker in the container.
        if (savedInstanceState == null) {
            final int defaultHoldOffTime = bookingPropertiesProvider.getDefaultHoldOffTime();
            pickerFragment = ExtraTimePickerFragment.newInstance(getIntent().getIntExtra("minutes", defaultHoldOffTime));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, pickerFragment, ExtraTimePickerFragment.class.getName());
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            transaction.commitNow();
        } else {
            // The tag is the fragment class name, matching the add on first creation.
            pickerFragment = (ExtraTimePickerFragment) getSupportFragmentManager().findFragmentByTag(ExtraTimePickerFragment.class.getName());
        }

        injectViews();
    }
}
