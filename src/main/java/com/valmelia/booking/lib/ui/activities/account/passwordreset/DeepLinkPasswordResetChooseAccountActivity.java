/*
 * Shows two messages, one about the logged-in account and one about the account whose password
 * changed, and returns the user's yes or no in the boolean "change" extra. Both answers set
 * RESULT_OK. createIntent omits the account numbers, so both messages use their private-account
 * wording; createIntentWithAccounts supplies them so the business wording can be chosen. onCreate
 * reads the four extras, formats both messages and wires the two buttons.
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
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;

public class DeepLinkPasswordResetChooseAccountActivity extends CachedViewActivity implements UnauthorizedActivityMarker {


    /**
     * Without account numbers, getStringExtra in onCreate returns null for them, and
     * isNotBlank(null) is false, so only the private strings are used.
     */
    public static Intent createIntent(Context context, String loggedInEmail, String requestingEmail) {
        return new Intent(context, DeepLinkPasswordResetChooseAccountActivity.class)
                .putExtra("requestingEmail", requestingEmail)
                .putExtra("loggedInEmail", loggedInEmail);
    }

    public static Intent createIntentWithAccounts(Context context, String loggedInAccount, String loggedInEmail, String requestingAccount, String requestingEmail) {
        return new Intent(context, DeepLinkPasswordResetChooseAccountActivity.class)
                .putExtra("loggedInAccountNumber", loggedInAccount)
                .putExtra("requestingAccountNumber", requestingAccount)
                .putExtra("requestingEmail", requestingEmail)
                .putExtra("loggedInEmail", loggedInEmail);
    }

    /**
     * A non-blank account number picks the business string, filled with the account and the email.
     * A null, empty or whitespace-only number gives the private string with the email only. For
     * example, "1234" gives business text, while " " gives private text.
     */
    private String getLoggedInMessage(String loggedInAccount, String loggedInEmail) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(loggedInAccount)) {
            return getString(StringResources.business_you_are_logged_in, loggedInAccount, loggedInEmail);
        } else {
            return getString(StringResources.private_you_are_logged_in, loggedInEmail);
        }
    }

    /**
     * Same rule as getLoggedInMessage, applied to the account whose password changed.
     */
    private String getChangedMessage(String requestingAccount, String requestingEmail) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(requestingAccount)) {
            return getString(StringResources.your_password_has_changed_for_business, requestingAccount, requestingEmail);
        } else {
            return getString(StringResources.your_password_has_changed_for_private, requestingEmail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_business_reset_choose_business_account);
        configureToolbar(false, getString(StringResources.company_name));
        TextView oldAccountTextView = (TextView) findViewById(R.id.text_old_account);
        TextView newAccountTextView = (TextView) findViewById(R.id.text_new_account);
        View buttonYes = findViewById(R.id.button_yes);
        View buttonNo = findViewById(R.id.button_no);
        String loggedInAccount = getIntent().getStringExtra("loggedInAccountNumber");
        String loggedInEmail = getIntent().getStringExtra("loggedInEmail");
        String requestingAccount = getIntent().getStringExtra("requestingAccountNumber");
        String requestingEmail = getIntent().getStringExtra("requestingEmail");
        oldAccountTextView.setText(getLoggedInMessage(loggedInAccount, loggedInEmail));
        newAccountTextView.setText(getChangedMessage(requestingAccount, requestingEmail));
        // Both buttons finish with RESULT_OK, so the caller can tell them apart only by the
        // "change" extra: false for No, true for Yes.
        RxView.clicks(buttonNo)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    setResult(RESULT_OK, new Intent().putExtra("change", false));
                    finish();
                });
        RxView.clicks(buttonYes)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> {
                    setResult(RESULT_OK, new Intent().putExtra("change", true));
                    finish();
                });
    }

}
