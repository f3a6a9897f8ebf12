/*
 * Hosts the booking-details screen: onCreate reads the intent extras written by the static
 * factories or by BookingIntentBuilder, then shows either the confirm fragment (editable) or the
 * read-only details fragment. The hosted fragment is tracked in currentFragment. Its class name is
 * the fragment transaction tag and is also saved in the instance state, so the same fragment can
 * be found again after the activity is recreated. Back presses go first to the registered
 * handlers, then to the fragment back stack, and only then to the default behaviour. Fragments
 * return a booking through setResultBooking, or leave through cancel.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.base.StatusBarActivity;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.lib.ui.activities.booking.details.confirm.BookingConfirmFragment;
import com.valmelia.booking.lib.ui.activities.booking.details.fragment.BookingDetailsFragment;
import com.valmelia.booking.lib.ui.activities.BackPressHandler;
import com.valmelia.booking.lib.utils.BroadcastActions;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

import java.util.ArrayList;
import java.util.List;

@BroadcastActions.NameAliases("com.magenta.booking.android.extra.bookings_updated")
public class BookingDetailsActivity extends StatusBarActivity {
    /**
     * Handlers are asked in insertion order on each back press, and the first one that returns
     * true consumes the event.
     */
    private List<BackPressHandler> fragmentListeners = new ArrayList<>();
    /**
     * The single hosted fragment; onSaveInstanceState reads it, so it must be set by the end of
     * onCreate on both the fresh and the restored path.
     */
    private BackPressHandler currentFragment;

    /**
     * With editable true, onCreate shows the confirm fragment for the attached booking; with
     * false, it shows the details fragment keyed by the booking's remote id.
     */
    public static Intent createIntent(final Context context, final Booking booking, final boolean editable) {
        final BookingIntentBuilder builder = new BookingIntentBuilder(context, booking);
        builder.setEditable(editable);
        return builder.build();
    }

    /**
     * The range is read in onCreate on every launch, but it is passed on only to the confirm
     * fragment, so it matters only when editable is true.
     */
    public static Intent createIntentWithResponseTime(final Context context, final Booking booking, final boolean editable,
                                                      final ResponseTimeRange responseTimeRange) {
        final BookingIntentBuilder builder = new BookingIntentBuilder(context, booking);
        builder.setEditable(editable);
        builder.setResponseTimeRange(responseTimeRange);
        return builder.build();
    }

    /**
     * No booking is attached and editable is forced to false, so this intent always leads to the
     * details fragment, which receives the id directly.
     */
    public static Intent createIntentForBookingId(final Context context, final long bookingId) {
        return new Intent(context, BookingDetailsActivity.class).putExtra("extra_booking_id", bookingId).putExtra("extra_editable",
                false);
    }

    private void addFragmentListener(final BackPressHandler handler) {
        this.fragmentListeners.add(handler);
    }

    /**
     * Hands the booking to the caller as RESULT_OK under the "data" key and closes; the cast
     * requires Booking to implement Parcelable.
     */
    public void setResultBooking(final Booking booking) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", (Parcelable) booking));
        finish();
    }

    public void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first handler that returns true stops the loop, so neither the back stack nor the
        // activity sees that press.
        for (final BackPressHandler handler : this.fragmentListeners)
            if (handler.onBackPressed())
                return;

        // Pops one back-stack entry per press; the default behaviour, which normally finishes the
        // activity, runs only once the stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.a_booking_details);

        // Fragments are created only on a first launch; after recreation the fragment manager has
        // already restored the hosted fragment.
        if (savedInstanceState == null) {
            boolean isInEditMode = getIntent().getBooleanExtra("extra_editable", false);
            final ResponseTimeRange responseTimeRange = (ResponseTimeRange) getIntent().getSerializableExtra("extra_response_time");
            final BaseFragment fragment;
            if (isInEditMode) {
                final boolean isOpenMOP = getIntent().getBooleanExtra("extra_open_mop", false);
                // The edit path reads only the attached booking, so it needs an intent from
                // createIntent or the builder; createIntentForBookingId never reaches this branch.
                final BookingConfirmFragment confirmFragment = BookingConfirmFragment.create((Booking) getIntent().getParcelableExtra("extra_booking"),
                        responseTimeRange, isOpenMOP);
                currentFragment = confirmFragment;
                fragment = confirmFragment;
            } else {
                // Without an id extra, the attached booking (createIntent, the builder) names it.
                final Booking booking = getIntent().getParcelableExtra("extra_booking");
                // The id extra takes precedence: an id-only intent carrying 42 gives 42, a builder
                // intent whose booking has remote id 7 gives 7, and with neither the id is 0.
                final BookingDetailsFragment detailsFragment = BookingDetailsFragment.newInstance(
                        getIntent().getLongExtra("extra_booking_id", booking != null ? booking.getRemoteId() : 0));
                currentFragment = detailsFragment;
                fragment = detailsFragment;
            }

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag is the fragment's class name, the same string onSaveInstanceState stores,
            // which lets the restore branch look the fragment up.
            transaction.replace(R.id.content, fragment, currentFragment.getClass().getName());
            // commitNow attaches the fragment synchronously, before onCreate returns.
            transaction.commitNow();
        } else {
            // Finds the restored fragment by the tag saved in onSaveInstanceState and casts it to
            // BackPressHandler, so each hosted fragment type must implement that interface.
            currentFragment = (BackPressHandler) getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("fragmentName"));
        }

        // Runs on both paths because the listener list is a fresh field on every activity
        // instance.
        addFragmentListener(currentFragment);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putString("fragmentName", this.currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    /**
     * Accumulates extras on one Intent; build returns that same instance, so setter calls made
     * after build still change it.
     */
    public static class BookingIntentBuilder {
        private Intent intent;

        public BookingIntentBuilder(final Context context, final Booking booking) {
            intent = new Intent(context, BookingDetailsActivity.class);
            intent.putExtra("extra_booking", (Parcelable) booking);
        }

        public Intent build() {
            return intent;
        }

        public BookingIntentBuilder setEditable(final boolean editable) {
            intent.putExtra("extra_editable", editable);
            return this;
        }

        /**
         * Read only on the editable path, where it is passed as the open-MOP flag to the confirm
         * fragment.
         */
        public BookingIntentBuilder setOpenMop() {
            intent.putExtra("extra_open_mop", true);
            return this;
        }

        public BookingIntentBuilder setResponseTimeRange(final ResponseTimeRange responseTimeRange) {
            intent.putExtra("extra_response_time", responseTimeRange);
            return this;
        }
    }

}
