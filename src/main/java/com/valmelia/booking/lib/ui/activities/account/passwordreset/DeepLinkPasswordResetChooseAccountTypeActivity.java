/*
 * Asks whether the user wants the business or the private profile after a password reset, and
 * finishes with RESULT_OK and the chosen Profile constant in the "type" extra. The message shown
 * depends on which of the account number and email given to createIntent are non-blank. Each
 * button is throttled through the shared click transformer and ends the activity right away.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;

import java.io.Serializable;

public class DeepLinkPasswordResetChooseAccountTypeActivity extends CachedViewActivity implements UnauthorizedActivityMarker {

    public static Intent createIntent(Context context, String accountNumber, String requestingEmail) {
        return new Intent(context, DeepLinkPasswordResetChooseAccountTypeActivity.class)
                .putExtra("accountNumber", accountNumber)
                .putExtra("email", requestingEmail);
    }

    /**
     * There are three cases. If both account and email are non-blank, the business message is
     * filled with both. If the account is non-blank but the email is blank, the business text with
     * no arguments is used. If the account is blank, the private text is used whatever the email
     * is.
     */
    private String getChangedMessage(String requestingAccount, String requestingEmail) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(requestingAccount)) {
            if (org.apache.commons.lang3.StringUtils.isNotBlank(requestingEmail)) {
                return getString(StringResources.business_your_password_has_changed, requestingAccount, requestingEmail);
            } else {
                return getString(StringResources.business_your_password_has_changed_empty);
            }
        } else {
            return getString(StringResources.private_your_password_has_changed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_business_reset_choose_account);
        configureToolbar(false, getString(StringResources.company_name));

        TextView lblMessage = (TextView) findViewById(R.id.text_message);
        View btnPersonal = findViewById(R.id.button_personal);
        View btnBusiness = findViewById(R.id.button_business);
        String requestingAccount = getIntent().getStringExtra("accountNumber");
        String requestingEmail = getIntent().getStringExtra("email");
        lblMessage.setText(getChangedMessage(requestingAccount, requestingEmail));
        // Each button sets its own Profile value; neither path sets a cancel result.
        RxView.clicks(btnBusiness)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    // The cast to Serializable selects the putExtra overload that stores the
                    // constant as a serializable extra.
                    setResult(RESULT_OK, new Intent().putExtra("type", (Serializable) Profile.BUSINESS));
                    finish();
                });
        RxView.clicks(btnPersonal)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    setResult(RESULT_OK, new Intent().putExtra("type", (Serializable) Profile.PRIVATE));
                    finish();
                });
    }
}
