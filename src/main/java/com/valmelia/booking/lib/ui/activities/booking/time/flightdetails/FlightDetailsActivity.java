/*
 * Hosts FlightDetailsFragment for one booking stop and date, and returns the flight details as an
 * activity result. createIntent stores the stop and date. On first creation onCreate passes them
 * into FlightDetailsFragment.newInstance; after a restore it finds the existing fragment by tag.
 * returnFlightDetails packs date, status, flight number, departure airport, delay and address into
 * RESULT_OK and finishes. Back presses go to the fragment before the default handling, and every
 * resume logs a screen-view analytics event.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.base.CallbackFragment;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.FlightStatus;
import com.valmelia.booking.lib.utils.ParamsBuilder;

import java.util.Date;

public class FlightDetailsActivity extends CachedViewActivity {

    /**
     * onCreate assigns this in both branches, and onBackPressed dereferences it, so it must be set
     * before any back press.
     */
    private CallbackFragment detailsFragment;

    /**
     * The stop goes in as a Parcelable and the date as a Serializable, under the keys onCreate
     * reads back.
     */
    public static Intent createIntent(Context context, BookingStop bookingStop, Date date) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_booking_stop", bookingStop);
        bundle.putSerializable("date", date);
        Intent intent = new Intent(context, FlightDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Keys in the result Intent: date, flightStatus, flight_number, departureAirport, flightDelay
     * and address. The caller reading the result must use these exact strings.
     */
    public void returnFlightDetails(Date date, String checkedFlightNumber, FlightStatus flightStatus, Address depAddress, String depAirport, int delay) {
        setResult(RESULT_OK,
                new Intent().putExtra("date", date)
                        .putExtra("flightStatus", flightStatus)
                        .putExtra("flight_number", checkedFlightNumber)
                        .putExtra("departureAirport", depAirport)
                        .putExtra("flightDelay", delay)
                        .putExtra("address", (Parcelable) depAddress)
        );
        finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(getString(StringResources.flight_details));
    }

    /**
     * Replaces whatever sits in the window's content view under the tag "dialog_fragment". The
     * back-stack entry is named after the fragment's class, so a back press pops it. commit is
     * asynchronous, so the swap happens after this returns.
     */
    public void replaceContentFragment(Fragment contentFragmentInstance) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, contentFragmentInstance, "dialog_fragment");
        transaction.addToBackStack(contentFragmentInstance.getClass().getName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified first; super then pops the back stack or finishes the activity.
        detailsFragment.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_flight_details);
        injectViews();
        if (savedInstanceState == null) {
            // The stop and date come from the extras written by createIntent; missing extras
            // arrive as null.
            detailsFragment = FlightDetailsFragment.newInstance((BookingStop) getIntent().getParcelableExtra("extra_booking_stop"),
                    (Date) getIntent().getSerializableExtra("date"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content, detailsFragment, FlightDetailsFragment.TAG);
            transaction.commitNow();
        } else {
            detailsFragment = (FlightDetailsFragment) getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.putString("screen_name", "Flight_checker_screen");
        // Logged on every onResume, so returning from another screen or app logs the view again.
        AnalyticsLogger.logEvent("booking_screen_view", paramsBuilder.getParams());
    }
}
