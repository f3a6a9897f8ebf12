/*
 * Shows the first registration screen, with a business button and a personal button that both lead
 * to the terms-and-privacy screen. Before it opens that screen, the activity sets the analytics
 * state for the chosen flow. It also builds an HTML sentence with links to the terms and the
 * privacy policy, and it logs a screen-view event each time it resumes.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.valmelia.booking.resources.AnimationIds;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.Tagged;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.log.AnalyticsLogger;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.ui.activities.account.registration.TermsAndPrivacyActivity;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.SpanSelectionMovementMethod;
import com.valmelia.booking.lib.utils.TextViewHelper;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

/**
 * Activity with views for selecting account type on registration
 */
public class ChooseAccountActivity extends CachedViewActivity implements UnauthorizedActivityMarker, Tagged {

    public static Intent intent(Context context) {
        return new Intent(context, ChooseAccountActivity.class);
    }

    /**
     * The analytics state is set before the next activity starts. The new screen slides in from
     * the left while this one stays in place.
     */
    private void openTermsScreen(boolean isBusiness) {
        ApplicationEvents.setAnalyticsState(isBusiness ?
                ApplicationEvents.AnalyticsState.ANALYTICS_STATE_BA_REGISTER :
                ApplicationEvents.AnalyticsState.ANALYTICS_STATE_CA_REGISTER);
        startActivity(TermsAndPrivacyActivity.intent(this, isBusiness));
        overridePendingTransition(AnimationIds.slide_left, AnimationIds.not_move);
    }

    /**
     * Builds the link text from up to two parts. If the privacy string is empty, only the terms
     * link is used. If terms is empty and privacy is not, only the privacy link appears, without
     * the "including our" joiner.
     */
    private void setupTermsText() {
        TextView tvTermsPolicy = (TextView) findViewById(R.id.text_by_continuing_you_accept);

        String terms = BookingFormatter.formatTermsLink(StringResources.terms_and_conditions_label);
        String privacy = getString(StringResources.privacy_policy);

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(privacy)) {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(terms)) {
                terms = terms + getString(StringResources.including_our);
            }

            terms += getString(StringResources.web_link_pattern, privacy, getString(StringResources.privacy_policy_label));
        }

        // Html.fromHtml turns the markup into spans. setupLinks and SpanSelectionMovementMethod
        // then make those spans respond to taps.
        tvTermsPolicy.setText(Html.fromHtml(getString(StringResources.by_continuing_you_accept, terms)));
        TextViewHelper.setupLinks(tvTermsPolicy, getApplicationContext());
        tvTermsPolicy.setMovementMethod(new SpanSelectionMovementMethod());
    }


    /**
     * Looks up views with findViewById, so it only works after setContentView. onCreate calls it
     * in that order.
     */
    @Override
    protected void injectViews() {
        Button businessButton = (Button) findViewById(R.id.button_business);
        Button personalButton = (Button) findViewById(R.id.button_personal);

        this.configureToolbar(true, this.getString(StringResources.register_button_label));
        setupTermsText();

        businessButton.setOnClickListener(v -> openTermsScreen(true));
        personalButton.setOnClickListener(v -> openTermsScreen(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_choose_account);

        injectViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the terms screen logs another
        // "RegistrationStart" view.
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.putString("screen_name", "RegistrationStart");
        AnalyticsLogger.logEvent("booking_screen_view", paramsBuilder.getParams());
    }
}
