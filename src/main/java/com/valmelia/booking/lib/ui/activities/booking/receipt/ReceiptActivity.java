/*
 * Hosts the receipt form. A caller builds the launch intent with createIntent, and onCreate puts a
 * ReceiptFragment into the container. Once sending succeeds, the fragment calls finishWithResult,
 * which returns the email to the caller under the "data" extra with RESULT_OK.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;

public class ReceiptActivity extends CachedViewActivity {
    public static Intent createIntent(Context context, String email, long bookingId, boolean cash) {
        return new Intent(context, ReceiptActivity.class)
                .putExtra("extra_email", email)
                .putExtra("extra_cash", cash)
                .putExtra("extra_booking_id", bookingId);
    }

    private ReceiptFragment fragment;

    public void finishWithResult(String data) {
        setResult(RESULT_OK, new Intent().putExtra("data", data));
        finish();
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        // A missing extra_cash counts as true, so the title falls back to the receipt text rather
        // than the invoice text.
        toolbar.setTitle(getIntent().getBooleanExtra("extra_cash", true) ? StringResources.send_receipt : StringResources.send_invoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_simple_fragment_activity);
        // On a fresh start the fragment is added with commitNow, so it is attached before
        // injectViews runs. After a restore the fragment manager has already recreated it, so it
        // is looked up under the same class-name tag.
        if (savedInstanceState == null) {
            fragment = ReceiptFragment.newInstance(getIntent().getStringExtra("extra_email"), getIntent().getLongExtra("extra_booking_id", 0));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment, ReceiptFragment.class.getName());
            transaction.commitNow();
        } else {
            fragment = (ReceiptFragment) getSupportFragmentManager().findFragmentByTag(ReceiptFragment.class.getName());
        }
        injectViews();
    }
}
