/*
 * Shows the add-account choice screen for a personal or business account and sends the user
 * onward. The flag given to intent() travels as the "business" extra and is read once in onCreate.
 * That flag picks the toolbar title and is also handed to the next screen. Choosing a new account
 * leads to the terms and privacy screen, choosing an existing one leads to sign-in, and each
 * choice closes this screen first.
 */
package com.valmelia.booking.lib.ui.activities.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.TermsAndPrivacyActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class AddAccountActivity extends CachedViewActivity {

    private Button       newAccountButton;
    private Button       existingAccountButton;
    private ImageButton  closeButton;

    /**
     * The "business" key must match the one read in onCreate; a missing extra reads as false
     * there, so a plain start shows the personal variant.
     */
    public static Intent intent(Context context, boolean businessAccount) {
        return new Intent(context, AddAccountActivity.class)
            .putExtra("business", businessAccount);
    }

    private void openAuth(boolean businessAccount) {
        startActivity(AuthActivity.createIntent(this, false, businessAccount));
    }

    private void openTermsAndPrivacy(boolean businessAccount) {
        startActivity(TermsAndPrivacyActivity.intent(this, businessAccount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.a_add_account);

        newAccountButton      = findViewById(R.id.button_new_account);
        existingAccountButton = findViewById(R.id.button_existing_account);

        toolbar = findViewById(R.id.toolbar);
        closeButton = findViewById(R.id.close_button);

        final boolean isBusinessAccount = getIntent().getBooleanExtra("business", false );

        String title = getString(isBusinessAccount ? StringResources.add_business_account_title
                                                  : StringResources.add_personal_account_title);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar.getToolbar());
        // No up arrow is shown, so the close button is the way back out from the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        RxView.clicks(newAccountButton)
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe(click -> {
                // Finishing before starting the next screen removes this one from the back stack,
                // so pressing back on the next screen does not return here.
                finish();

                openTermsAndPrivacy(isBusinessAccount);
            });
        RxView.clicks(existingAccountButton)
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe(click -> {
                finish();

                openAuth(isBusinessAccount);
            });
        RxView.clicks(closeButton)
            .compose(ViewRxTransformers.throttleClicks())
            .subscribe(click -> finish());
    }
}
