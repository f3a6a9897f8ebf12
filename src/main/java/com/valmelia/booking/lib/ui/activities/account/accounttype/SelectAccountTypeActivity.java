/*
 * Offers to switch the signed-in user to their other account type and reports the choice back to
 * the caller as a result code. The message names the profile opposite to the current user's. It is
 * built from login details that the login manager creates for that profile. Each of the two
 * choices closes the screen.
 */
package com.valmelia.booking.lib.ui.activities.account.accounttype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.model.LoginDetails;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.utils.LocalizedStrings;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class SelectAccountTypeActivity extends CachedViewActivity {

    public static Intent intent(Context context) {
        return new Intent(context, SelectAccountTypeActivity.class);
    }

    @Override
    protected void injectViews() {
        View loginBusinessView = findViewById(R.id.login_business);
        View loginPersonalView = findViewById(R.id.login_personal);

        // A current BUSINESS profile yields PRIVATE details; any other profile yields BUSINESS
        // details.
        LoginDetails details = loginManager.createUserDetails(loginManager.getCurrentUser().getProfile() == Profile.BUSINESS
                ? Profile.PRIVATE : Profile.BUSINESS);

        String type = getString(details.getProfile() == Profile.BUSINESS ? StringResources.business : StringResources.personal);
        // The type label is lower-cased and filled into the formatted message together with the
        // details' email.
        String message = LocalizedStrings.getFormattedString(StringResources.common_your_password_has_changed,
                org.apache.commons.lang3.StringUtils.lowerCase(type), details.getEmail());
        ((TextView) findViewById(R.id.text_long_message)).setText(message);

        RxView.clicks(loginBusinessView)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    // The business option returns result code 1 and the personal option returns 2,
                    // so the caller tells them apart by code alone.
                    setResult(1);
                    finish();
                });

        RxView.clicks(loginPersonalView)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    setResult(2);
                    finish();
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CharSequence companyName = getString(StringResources.company_name);

        // The layout must be set before injectViews, because its findViewById lookups need it.
        setContentView(LayoutIds.a_select_account_type);

        configureToolbar(false, companyName.toString());

        injectViews();
    }
}
