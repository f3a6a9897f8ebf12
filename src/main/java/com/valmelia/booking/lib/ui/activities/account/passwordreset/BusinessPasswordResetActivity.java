/*
 * Shows PasswordResetFragment for a business password reset, built from the confirmation code,
 * account number and login that createIntent puts in the intent. On a fresh start, onCreate adds
 * the fragment with commitNow; after recreation it finds the fragment again by tag. showError
 * places a CommunicationErrorDialog in android.R.id.content under the tag "dialog_" and adds it to
 * the back stack. onBackPressed looks up that tag so an open dialog is dismissed before any normal
 * back handling.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmelia.booking.app.ui.UnauthorizedActivityMarker;
import com.valmelia.booking.base.CachedViewActivity;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.widgets.Tagged;

public class BusinessPasswordResetActivity extends CachedViewActivity implements UnauthorizedActivityMarker, Tagged, PasswordResetActivityView {

    /**
     * Used both to add the fragment and to find it again after recreation.
     */
    private static final String fragmentTag = PasswordResetFragment.class.getName();

    PasswordResetPresenter presenter;

    private PasswordResetFragment fragment;

    public static Intent createIntent(Context context, String confirmationCode, String accountNumber, String login) {
        return new Intent(context, BusinessPasswordResetActivity.class)
                .putExtra("confirmationCode", confirmationCode)
                .putExtra("accountNumber", accountNumber)
                .putExtra("login", login);
    }

    @Override
    protected void injectViews() {
        configureToolbar();
        toolbar.setTitle(StringResources.pswd_new);
    }

    /**
     * Replaces whatever is in android.R.id.content and records the change on the back stack, so
     * back can undo it. The fixed "dialog_" tag is the one onBackPressed looks for.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment, "dialog_");
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // An open error dialog is dismissed first
        CommunicationErrorDialog dialog = (CommunicationErrorDialog) getSupportFragmentManager().findFragmentByTag("dialog_");
        // Only showFragment uses the "dialog_" tag, and only with a CommunicationErrorDialog, so
        // the cast above matches what was added.
        if (dialog != null) {
            dialog.dismissSelf();
        } else {
            // With no dialog open, the default back runs first and then the reset fragment is told
            // to continue.
            super.onBackPressed();
            // The fragment is null if the tag lookup after recreation found nothing.
            if (fragment != null) {
                fragment.onContinue();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a_business_password_reset);
        // commitNow attaches the fragment synchronously, before onCreate returns.
        if (savedInstanceState == null) {
            // The three intent extras are copied into the fragment's parameters under the same
            // keys.
            ParamsBuilder builder = new ParamsBuilder();
            builder.putString("accountNumber", getIntent().getStringExtra("accountNumber"));
            builder.putString("login", getIntent().getStringExtra("login"));
            builder.putString("confirmationCode", getIntent().getStringExtra("confirmationCode"));
            fragment = PasswordResetFragment.newInstance(builder.getParams());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, fragmentTag);
            fragmentTransaction.commitNow();
        } else {
            // The fragment manager has already restored the fragment; this only refreshes the
            // field.
            fragment = (PasswordResetFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }
        injectViews();
    }

    @Override
    public void openLoginScreen(boolean isBusiness, String accountNumber, String login) {

    }

    @Override
    public void showError(BookingException bookingException) {
        // The keyboard is hidden before the dialog appears, and the dialog title reuses the
        // screen's title string.
        CollectionUtils.hideKeyboard(this);
        showFragment(CommunicationErrorDialog.newInstance(DialogOptions.create()
                .setException(bookingException)
                .setTitle(getString(StringResources.pswd_new)), null));
    }

    @Override
    public void openAccountChoosingScreen(String email, String accountNumber, boolean sentMessage) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void openEditProfileScreen() {

    }

    @Override
    public void openPasswordScreen() {

    }

    @Override
    public void openPickupScreen() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public void openPrivateAccountChoosingScreen(String email, String businessAccNumber) {

    }

    @Override
    public void openBusinessAccountChoosingScreen(String businessAccountNumber, String businessEmail, String privateAccountNumber, String privateEmail) {

    }
}
