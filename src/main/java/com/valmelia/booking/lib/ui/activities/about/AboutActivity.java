/*
 * Builds the about screen. onCreate inflates the layout, binds the views and click streams through
 * injectViews, then fills the links container with link rows chosen by boolean resources. Tapping
 * the phone text tries to dial a configured number and shows an error dialog if that fails.
 * Tapping the email text opens a chooser for a mailto intent. Email visibility comes from the
 * injected AppConfig, and the developer credit visibility comes from a boolean resource.
 */
package com.valmelia.booking.lib.ui.activities.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.SocialMediaLinkView;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class AboutActivity extends CachedViewActivity {

    /**
     * Callers start this screen with the intent returned here, which names only the class and
     * carries no extras.
     */
    public static Intent intent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    private ViewGroup linksContainer;
    private TextView phoneView;
    private View developedByView;
    private TextView emailView;

    /**
     * Read only in onCreate, where isEmailEnabled decides whether the email row is shown at all.
     */
    @Inject
    private AppConfig config;

    @Override
    protected void injectViews() {
        // Sets up the toolbar before its title is set, since toolbar is used straight afterwards.
        configureToolbar();
        toolbar.setTitle(getString(StringResources.about_title));

        linksContainer = (ViewGroup) findViewById(R.id.container_links);
        phoneView = (TextView) findViewById(R.id.text_phone);
        developedByView = findViewById(R.id.text_developed_by);
        emailView = (TextView) findViewById(R.id.text_email);

        // Each click first goes through the shared throttleClicks transformer, and only the clicks
        // it lets through reach dialPhoneNumber.
        RxView.clicks(phoneView)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(ignored -> dialPhoneNumber());

        RxView.clicks(emailView)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(ignored -> sendInfoEmail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_about);
        // Must run after setContentView, because the findViewById lookups otherwise find nothing.
        // Must also run before addLinkButton, which needs linksContainer to be assigned.
        injectViews();

        // The website row is always added. The other rows follow in a fixed order, each gated by
        // its own boolean resource, so the rows appear in the container in this order.
        addLinkButton(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_website), getString(StringResources.website_button), getString(StringResources.website_uri));

        if (getResources().getBoolean(R.bool.twitterButtonVisible)) {
            addLinkButton(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_twitter), getString(StringResources.twitter_button), getString(StringResources.not_localize_twitter_site_uri));
        }

        if (getResources().getBoolean(R.bool.facebookButtonVisible)) {
            addLinkButton(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_facebook), getString(StringResources.facebook_button), getString(StringResources.facebook_uri));
        }

        if (getResources().getBoolean(R.bool.googlePlusButtonVisible)) {
            addLinkButton(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_google_plus), getString(StringResources.google_button), getString(StringResources.google_uri));
        }

        if (getResources().getBoolean(R.bool.instagramButtonVisible)) {
            addLinkButton(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_instagram), getString(StringResources.instagram_button), getString(StringResources.instagram_uri));
        }

        // GONE also frees the space the view would take, unlike INVISIBLE.
        developedByView.setVisibility(getResources().getBoolean(R.bool.developedByVisible) ? View.VISIBLE : View.GONE);
        emailView.setVisibility(config.isEmailEnabled() ? View.VISIBLE : View.GONE);
    }

    private void dialPhoneNumber() {
        // dialPhoneNumber returns false when the call cannot be placed. In that case an error dialog is
        // shown instead.
        if (!CollectionUtils.dial(this, FormatterProvider.getInstance().getFormatter()
                .getString(StringResources.not_localize_info_phone_raw))) {
            showPhoneError();
        }
    }

    private void sendInfoEmail() {
        // ACTION_SENDTO with a mailto Uri limits the handlers to apps that can send email. The
        // info address comes from a string resource.
        final Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(StringResources.email_info), null));
        // Wrapping the intent in a chooser with a null title lets the user pick the app each time.
        startActivity(Intent.createChooser(sendIntent, null));
    }

    private void showPhoneError() {
        // The error dialog takes its title and message from string resources, and null is passed
        // as the second argument.
        showDialog(CommunicationErrorDialog.newInstance(
                DialogOptions.create()
                        .setMessage(getString(StringResources.error_on_call))
                        .setTitle(getString(StringResources.alert_error_title)), null));
    }

    private void addLinkButton(Drawable image, String title, String url) {
        // Each call builds a new link view from the icon, title and URL and appends it to the end
        // of linksContainer.
        final View view = new SocialMediaLinkView(this, image, title, url);
        linksContainer.addView(view);
    }

    @Override
    public void showDialog(Fragment dialog) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Adds the dialog into dialog_container under the tag "dialog". The back-stack entry is
        // named after the dialog's class, so pressing back removes it. commit schedules the
        // transaction rather than running it at once.
        ft.add(R.id.dialog_container, dialog, "dialog");
        ft.addToBackStack(dialog.getClass().getName());
        ft.commit();
    }
}
