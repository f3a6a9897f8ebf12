/*
 * Hosts the pickup time screen. A caller packs a PickupTimeArgs bundle under the "data" extra.
 * onCreate inflates the layout, styles the toolbar from those arguments and adds one
 * PickupTimeFragment built from the same bundle. The fragment then calls back into this activity:
 * showDialog_ places dialogs in the dialog container, and finishWithResult returns the chosen
 * pickup details to the caller as RESULT_OK extras.
 */
package com.valmelia.booking.lib.ui.activities.booking.time;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.R;
import com.valmelia.booking.base.StatusBarActivity;
import com.valmelia.booking.lib.model.BookingDate;
import com.valmelia.booking.lib.model.BookingStop;

public class PickupTimeActivity extends StatusBarActivity {

    private PickupTimeFragment fragment;

    /**
     * The arguments travel as a Bundle under the "data" key, and both injectViews and onCreate
     * read that key back from the intent.
     */
    public static Intent createIntent(Context context, PickupTimeArgs pickupArgs) {
        return new Intent(context, PickupTimeActivity.class)
                .putExtra("data", pickupArgs.toBundle());
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        // Rebuilds the arguments from the intent. If the "data" bundle is absent, the
        // PickupTimeArgs constructor throws NullPointerException on its first read.
        PickupTimeArgs args = new PickupTimeArgs(getIntent().getBundleExtra("data"));
        // Without the place map the toolbar is white and the content is placed below it
        if (!args.isShowPlace()) {
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitle(R.string.pickup_time_title);

            FrameLayout contentContainer = findViewById(R.id.content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentContainer.getLayoutParams());
            // The top margin is the toolbar height plus the status bar height. For example, a
            // 56-pixel toolbar and a 24-pixel status bar start the content 80 pixels down.
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.toolbar_height) + getResources().getDimensionPixelSize(R.dimen.statusbar_height), 0, 0);
            contentContainer.setLayoutParams(params);
        }
        super.injectViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_pickup);

        injectViews();

        // On a fresh start the fragment is added with commitNow, so it is attached before onCreate
        // returns. After recreation the fragment manager has already restored it, so it is found
        // by tag rather than added a second time.
        if (savedInstanceState == null) {
            fragment = PickupTimeFragment.createWithArguments(getIntent().getBundleExtra("data"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment, PickupTimeFragment.FRAGMENT_TAG);
            transaction.commitNow();
        } else {
            fragment = (PickupTimeFragment) getSupportFragmentManager().findFragmentByTag(PickupTimeFragment.FRAGMENT_TAG);
        }
    }

    public void showDialog_(Fragment dialog) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace keeps at most one fragment tagged "dialog_fragment" in the dialog container.
        // commit is asynchronous, so the dialog appears on a later frame.
        transaction.replace(R.id.dialog_container, dialog, "dialog_fragment");
        transaction.commit();
    }

    /**
     * The launching screen must read these exact extra keys. The place argument is cast to
     * Parcelable to select the Parcelable putExtra overload.
     */
    public void finishWithResult(BookingDate date, int holdOffTime, boolean mLinkToLanding, String mFlightNumber, BookingStop place, String mDepartureAirport) {
        Intent intent = new Intent()
                .putExtra("date", date)
                .putExtra("hold_off", holdOffTime)
                .putExtra("linked", mLinkToLanding)
                .putExtra("flight_number", mFlightNumber)
                .putExtra("departureAirport", mDepartureAirport)
                .putExtra("booking_stop", (Parcelable) place);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
