/*
 * Hosts a CountPickerFragment for one BookingExtra passed in its intent and titles the toolbar
 * with the extra's name. On returnResult it sends the extra back as RESULT_OK data and closes with
 * a slide-down transition.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.resources.AnimationIds;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.BookingExtra;

public class BookingExtrasCountPickerActivity extends CachedViewActivity {
    /**
     * Fragment tag, used to find the fragment again after recreation.
     */
    private static final String TAG = CountPickerFragment.class.getName();

    private CountPickerFragment countPickerFragment;

    /**
     * The extra is stored under extra_value; the cast needs BookingExtra to be Parcelable.
     */
    public static Intent createIntent(Context context, BookingExtra val) {
        return new Intent(context, BookingExtrasCountPickerActivity.class).
                putExtra("extra_value", (Parcelable) val);
    }

    @Override
    public void finish() {
        overridePendingTransition(AnimationIds.not_move, AnimationIds.slide_down);
        super.finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();

        BookingExtra val = getIntent().getParcelableExtra("extra_value");
        toolbar.setTitle(val.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.a_simple_fragment_activity);

        // Only a fresh start adds the fragment. After recreation the fragment manager restores it,
        // so adding again would create a second copy.
        if (savedInstanceState == null) {
            BookingExtra val = getIntent().getParcelableExtra("extra_value");
            countPickerFragment = CountPickerFragment.newInstance(val);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, countPickerFragment, TAG);
            // commitNow attaches the fragment before injectViews runs.
            transaction.commitNow();
        } else {
            countPickerFragment = (CountPickerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        }

        injectViews();
    }

    public void returnResult(BookingExtra val) {
        // The extra goes back under the data key.
        setResult(RESULT_OK, new Intent().putExtra("data", (Parcelable) val));
        finish();
    }
}
