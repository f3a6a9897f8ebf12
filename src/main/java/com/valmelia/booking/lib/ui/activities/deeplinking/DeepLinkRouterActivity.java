/*
 * Entry screen for incoming deep links. onCreate sets the router layout, hands the injected
 * LoginManager to the presenter and passes the intent's data Uri on for routing. The presenter
 * answers through DeepLinkRouterView, either starting the account-activation or password-reset
 * screen and finishing this activity, or showing an error dialog whose callback returns to the
 * welcome screen.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.inject.Inject;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.widgets.Tagged;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.BusinessPasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.activation.AccountActivationActivity;
import com.valmelia.booking.lib.ui.activities.splash.WelcomeActivity;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;

public class DeepLinkRouterActivity extends CachedViewActivity implements DeepLinkRouterView, Tagged, UnauthorizedActivityMarker {
    /**
     * DeepLinkRouterPresenterFieldsProvider.bind assigns this field directly, so it cannot be
     * private.
     */
    DeepLinkRouterPresenter presenter;

    @Inject
    LoginManager loginManager;

    private void showDialogFragment(Fragment dialogFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replacing under a fixed tag keeps one dialog in the container, and the back-stack entry
        // lets Back remove it.
        ft.replace(R.id.dialog_container, dialogFragment, "dialog_");
        ft.addToBackStack(dialogFragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void openSuccessRegistrationScreen(String accountNumber, String login, String password) {
        startActivity(AccountActivationActivity.createIntentWithCredentials(this, accountNumber, login, password));
        // Finishing removes the router, so Back from the activation screen does not return here.
        finish();
    }

    @Override
    public void showDeepLinkFail(String errorMessage) {
        // The dialog container is made visible before the error dialog is placed into it.
        findViewById(R.id.dialog_container).setVisibility(View.VISIBLE);
        CommunicationErrorDialog errorDialog = CommunicationErrorDialog.newInstance(
                DialogOptions.create().setMessage(errorMessage), (dialog) -> {
                    // Closing the error dialog ends this screen and opens the welcome screen
                    // instead.
                    finish();
                    startActivity(WelcomeActivity.intent(this));
                }
        );
        showDialogFragment(errorDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_deeplink_router);

        // Must come before handleDeepLink, since the registration route reads the stored password
        // from the login manager.
        presenter.setLoginManager(loginManager);
        presenter.handleDeepLink(new DeepLinkData(getIntent().getData()));
    }

    @Override
    public void openResetPasswordScreen(String confirmationCode, String accountNumber, String login) {
        startActivity(BusinessPasswordResetActivity.createIntent(
                this, confirmationCode, accountNumber, login));
        finish();
    }
}
