/*
 * Chooses one of two modes from the intent extras at creation, and the two modes show a different
 * message and wire the buttons differently. The presenter is initialized with its services before
 * any button is bound, and it reports back through progress, error, link-resent and pickup calls.
 * In the activated mode the credentials travel in the intent and are passed to the presenter's
 * login on Continue. The pickup screen then replaces the whole task.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.widgets.Tagged;

/**
 * Shown after a business registration: opened with an email it tells that the activation link was
 * sent there and offers to send it again; opened from the activation link with the account's
 * credentials it tells that the account is active and logs it in.
 */
public class AccountActivationActivity extends CachedViewActivity implements AccountActivationView, UnauthorizedActivityMarker, Tagged {

    /**
     * init in onCreate must run before any click can reach it, because resendLink and login depend
     * on the services it receives.
     */
    AccountActivationPresenter presenter;

    @Inject
    WsClient wsClient;

    @Inject
    SyncProcessor syncProcessor;

    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    @Inject
    AppConfig appConfig;

    private View progressView;

    /**
     * After registering: the activation link was sent to this email.
     */
    public static Intent createIntent(Context context, String email) {
        // No "activated" extra is set, so onCreate takes the email branch.
        return new Intent(context, AccountActivationActivity.class)
                .putExtra("email", email);
    }

    /**
     * From the activation link: the account is active and is logged in with these credentials.
     */
    public static Intent createIntentWithCredentials(Context context, String accountNumber, String login, String password) {
        // "activated" set to true selects the branch that logs in with the three extras set here.
        return new Intent(context, AccountActivationActivity.class)
                .putExtra("accountNumber", accountNumber)
                .putExtra("login", login)
                .putExtra("password", password)
                .putExtra("activated", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_account_activation);
        configureToolbar(false, getString(StringResources.register_button_label));

        // Runs before the clicks are bound, so the presenter already has its services when the
        // first click comes in.
        presenter.init(wsClient, loginManager, syncProcessor, syncNotificator, appConfig);

        TextView messageText = findViewById(R.id.text_message);
        Button continueButton = findViewById(R.id.button_continue);
        Button resendButton = findViewById(R.id.button_resend_link);
        progressView = findViewById(R.id.progress_view);

        Intent intent = getIntent();
        // A missing extra means false, so any intent built without it shows the link-sent message.
        if (intent.getBooleanExtra("activated", false)) {
            messageText.setText(StringResources.account_activated_message);
            resendButton.setVisibility(View.GONE);
            RxView.clicks(continueButton)
                    .compose(ViewRxTransformers.throttleClicks())
                    .subscribe(click -> presenter.login(intent.getStringExtra("accountNumber"),
                            intent.getStringExtra("login"), intent.getStringExtra("password")));
        } else {
            // The email from the intent is placed into the message. The same extra is read again
            // when the link is resent.
            messageText.setText(getString(StringResources.we_sent_activation_link, intent.getStringExtra("email")));
            RxView.clicks(resendButton)
                    .compose(ViewRxTransformers.throttleClicks())
                    .subscribe(click -> presenter.resendLink());
            // Until the account is activated there is nothing to log in to: continue leaves.
            RxView.clicks(continueButton)
                    .compose(ViewRxTransformers.throttleClicks())
                    .subscribe(click -> finish());
        }
    }

    @Override
    public void showLinkResent() {
        // Repeats the link-sent message with the email taken again from the intent extras.
        Toast.makeText(this, getString(StringResources.we_sent_activation_link, getIntent().getStringExtra("email")),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void openPickupScreen() {
        // NEW_TASK together with CLEAR_TASK removes this screen and anything below it, so Back
        // cannot return to the activation screen.
        startActivity(navigationManager.defaultPickupIntent(this)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void showProgress() {
        // Only the progress view's visibility changes here; the buttons are not disabled, and only
        // click throttling limits repeated taps.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showError(BookingException e) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The title is always the registration label. The dialog goes on the back stack so that
        // Back closes it first.
        transaction.add(R.id.dialog_container, CommunicationErrorDialog.newInstance(DialogOptions.create()
                .setException(e)
                .setTitle(getString(StringResources.register_button_label)), null), "dialog_");
        transaction.addToBackStack(CommunicationErrorDialog.class.getName());
        transaction.commit();
    }
}
