/*
 * Tells the user that a recovery email was sent, lets them send it again, and leads back to the
 * login screen. onCreate gives the presenter the injected client and calls refreshView. updateView
 * and showPasswordResetSuccess both write the email into the message text. Send again calls
 * onRetryClicked, OK calls showLoginScreen, and back calls backToLogin. openLoginScreen finishes
 * this screen and starts AuthActivity with the account details.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.view.EchoToolbar;
import com.valmelia.booking.lib.ui.view.StateButton;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.Tagged;

public class PasswordResetConfirmActivity extends CachedViewActivity implements UnauthorizedActivityMarker, PasswordResetFragmentView, Tagged {

    @Inject
    WsClient wsClient;
    PasswordResetPresenter2 presenter;
    private Button okButton;
    private StateButton sendAgainButton;
    private TextView emailText;

    public static Intent intent(Context context) {
        return new Intent(context, PasswordResetConfirmActivity.class);
    }

    @Override
    public void openLoginScreen(boolean showSuccess, String accountNumber, String email) {
        // This screen is finished before AuthActivity starts. FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing AuthActivity in the task.
        finish();
        startActivity(AuthActivity
                .createIntentWithAccount(this, true, showSuccess, accountNumber, email)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void updateView(String email, String accountNumber, int userType) {
        // Same text as showPasswordResetSuccess, so the screen reads the same whichever callback
        // arrives.
        emailText.setText(getString(StringResources.we_sent_email_with_recovery_link_to, email));
    }

    @Override
    public void showError(BookingException bookingException) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showPasswordResetSuccess(int userType, String email) {
        emailText.setText(getString(StringResources.we_sent_email_with_recovery_link_to, email));
    }

    @Override
    public void onBackPressed() {
        // The default back finishes the screen first, then the presenter is told to return to
        // login.
        super.onBackPressed();
        presenter.backToLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_confirm_password_reset);
        okButton = (Button) findViewById(R.id.button_ok);
        sendAgainButton = (StateButton) findViewById(R.id.button_send_again);
        emailText = (TextView) findViewById(R.id.text_we_sent_email);
        toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(StringResources.reset_password));
        setSupportActionBar(toolbar.getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter.init(wsClient);
        // Runs after emailText is looked up above, since the view callbacks write into it.
        presenter.refreshView();

        sendAgainButton.setOnClickListener(v -> presenter.onRetryClicked());
        okButton.setOnClickListener(v -> presenter.showLoginScreen());
    }

}
