/*
 * Shows the terms and privacy text with tappable links and an Agree button. Agree opens
 * registration and passes on the business flag this screen was started with. The flag travels as
 * the "business" intent extra and is read only when the button is tapped.
 */
package com.valmelia.booking.lib.ui.activities.account.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.valmelia.booking.resources.AnimationIds;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.Tagged;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

public class TermsAndPrivacyActivity extends CachedViewActivity implements UnauthorizedActivityMarker, Tagged {

    private void openRegistration(boolean business) {
        startActivity(RegistrationActivity.intent(TermsAndPrivacyActivity.this, business));
        // The slide_left animation is for the incoming screen, while the current one stays in
        // place.
        overridePendingTransition(AnimationIds.slide_left, AnimationIds.not_move);
    }

    public static Intent intent(Context context, boolean business){
        return new Intent(context, TermsAndPrivacyActivity.class)
                .putExtra("business", business);
    }

    /**
     * Builds the HTML in steps. It starts with the formatted terms link. If the privacy-policy URL
     * is not empty, it appends the divider (only when the terms text is not empty) and then the
     * privacy link. The result is inserted into the acceptance sentence. For example, an empty URL
     * leaves just the terms link, and an empty terms text leaves only the privacy link.
     */
    private void configureTermsText() {
        TextView termsAndPrivacy = (TextView) findViewById(R.id.text_terms_and_privacy);
        String termsCondition =  BookingFormatter.formatTermsLink(StringResources.terms_and_conditions_label);
        String ppUrl = getString(StringResources.privacy_policy);
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(ppUrl)){
            if(org.apache.commons.lang3.StringUtils.isNotEmpty(termsCondition)){
                termsCondition += getString(StringResources.by_continuing_you_accept_divider);
            }
            termsCondition += getString(StringResources.web_link_pattern, ppUrl, getString(StringResources.privacy_policy_label));
        }
        termsAndPrivacy.setText(Html.fromHtml(getString(StringResources.by_continuing_you_accept, termsCondition)));
        // Without LinkMovementMethod the links would be drawn but would not respond to taps.
        termsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void injectViews() {
        configureToolbar(true, getString(StringResources.terms_and_privacy_title));
        configureTermsText();

        // A missing extra defaults to false, which opens the non-business registration.
        findViewById(R.id.button_agree).setOnClickListener(view -> openRegistration(getIntent().getBooleanExtra("business", false)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_terms_and_privacy);
        injectViews();
    }
}
