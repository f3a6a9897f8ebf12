/*
 * Shows the new password field, gives the link data to the shared presenter, and sends the typed
 * password to it when Save or the keyboard's Done action is used. The presenter then drives this
 * page through PasswordResetActivityView calls: progress, the success dialog, and after that a
 * login, an account chooser started for a result, or the pickup screen. The choosers' answers come
 * back through onActivityResult and go to the presenter according to their request code.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.AuthActivity;
import com.valmelia.booking.lib.ui.activities.account.registration.SuccessDialog;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.Params;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;

import rx.Observable;

/**
 * The new password page of a reset opened from the emailed link. It shares the reset presenter
 * with BusinessPasswordResetActivity, which shows the errors; this page shows progress, the
 * success message and the screens that follow.
 */
public class PasswordResetFragment extends BaseFragment implements PasswordResetActivityView, SuccessDialog.SuccessDialogListener {

    /**
     * Request codes tell the two chooser results apart in onActivityResult, so the two values must
     * differ.
     */
    private static final int REQUEST_CHOOSE_ACCOUNT = 1;
    private static final int REQUEST_CHOOSE_ACCOUNT_TYPE = 2;

    /**
     * Not private because PasswordResetFragmentBinder.bind writes it directly; it must be set
     * before onViewCreated calls init on it.
     */
    PasswordResetPresenter presenter;

    /**
     * The injected WsClient, LoginManager and AppConfig are handed to the presenter in
     * onViewCreated; this page uses only intentFactory itself.
     */
    @Inject
    WsClient wsClient;

    @Inject
    LoginManager loginManager;

    @Inject
    AppConfig appConfig;

    @Inject
    IntentFactory intentFactory;

    /**
     * Kept as a field because the save subscription reads its text each time it fires.
     */
    private EditText passwordField;

    /**
     * The arguments carry the link's "confirmationCode", "accountNumber" and "login".
     */
    public static PasswordResetFragment newInstance(Params params) {
        PasswordResetFragment fragment = new PasswordResetFragment();
        // Arguments survive the fragment being recreated, unlike constructor parameters, so
        // onViewCreated reads the link data back from them.
        fragment.setArguments(params.toBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_new_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must come before any presenter call that uses the web client, the login manager or
        // the app config.
        presenter.init(wsClient, loginManager, appConfig);
        Bundle args = getArguments();
        // getString returns null for a key the link did not carry; a null or blank accountNumber
        // makes the presenter treat the reset as private.
        presenter.setLinkData(args.getString("confirmationCode"), args.getString("accountNumber"), args.getString("login"));

        passwordField = view.findViewById(R.id.password);
        // The field starts with its text masked.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ImageButton hidePasswordButton = view.findViewById(R.id.button_hide_password);
        View saveButton = view.findViewById(R.id.action_save);
        CollectionUtils.bindPasswordToggle(passwordField, hidePasswordButton);

        // Save taps and the Done action feed one stream, so both pass the same throttleClicks
        // transformer before they reach resetPassword; all other editor actions are filtered out.
        Observable.merge(RxView.clicks(saveButton), com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(passwordField).filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE))
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(v -> presenter.resetPassword(passwordField.getText().toString()));
        passwordField.requestFocus();
    }

    /**
     * Called by the success message's button, and by the activity after Back.
     */
    @Override
    public void onContinue() {
        // The presenter ignores this call until a reset has succeeded.
        presenter.onContinue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or one that returns no data, sends nothing to the presenter.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_ACCOUNT) {
            // The "change" extra defaults to false, so a result without it keeps the current login
            // and opens the pickup screen.
            presenter.onAccountChosen(data.getBooleanExtra("change", false));
        } else if (requestCode == REQUEST_CHOOSE_ACCOUNT_TYPE) {
            // Any value other than BUSINESS, null included, makes the presenter drop the account
            // number and treat the reset as private.
            presenter.onAccountTypeChosen((Profile) data.getSerializableExtra("type"));
        }
    }

    @Override
    public void openLoginScreen(boolean isBusiness, String accountNumber, String email) {
        // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK removes the existing
        // activities, so Back on the login screen cannot return to this flow.
        startActivity(AuthActivity.createIntentWithAccount(getContext(), true, isBusiness, accountNumber, email)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void openAccountChoosingScreen(String email, String accountNumber, boolean isBusiness) {
        // The answer arrives under REQUEST_CHOOSE_ACCOUNT_TYPE and goes to onAccountTypeChosen.
        startActivityForResult(DeepLinkPasswordResetChooseAccountTypeActivity.createIntent(getContext(), accountNumber, email),
                REQUEST_CHOOSE_ACCOUNT_TYPE);
    }

    /**
     * The password was changed: the success message is shown, and its button continues.
     */
    @Override
    public void openPasswordScreen() {
        CollectionUtils.hideKeyboard(getActivity());
        // This fragment is passed as the listener, so the dialog's button calls onContinue.
        showDialog(SuccessDialog.newInstance(getString(StringResources.pswd_new), getString(StringResources.pswd_success), this));
    }

    @Override
    public void openPickupScreen() {
        // Clears the task the same way, so the pickup screen becomes the only activity.
        startActivity(intentFactory.defaultPickupIntent(getContext())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void openPrivateAccountChoosingScreen(String loggedInEmail, String requestingEmail) {
        // The answer arrives under REQUEST_CHOOSE_ACCOUNT and goes to onAccountChosen.
        startActivityForResult(DeepLinkPasswordResetChooseAccountActivity.createIntent(getContext(), loggedInEmail, requestingEmail),
                REQUEST_CHOOSE_ACCOUNT);
    }

    @Override
    public void openBusinessAccountChoosingScreen(String loggedInEmail, String loggedInAccountNumber, String requestingAccountNumber, String requestingEmail) {
        // Gives the chooser both sides: the account that is logged in and the account the link was
        // sent for.
        startActivityForResult(DeepLinkPasswordResetChooseAccountActivity.createIntentWithAccounts(getContext(),
                loggedInAccountNumber, loggedInEmail, requestingAccountNumber, requestingEmail), REQUEST_CHOOSE_ACCOUNT);
    }

    @Override
    public void hideKeyboard() {
        CollectionUtils.hideKeyboard(getActivity());
    }

    @Override
    public void openEditProfileScreen() {
        // the link-based reset never opens the profile editor
    }

    @Override
    public void showProgress() {
        // The presenter follows every showProgress with hideProgress, on both the success path and
        // the error path.
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void showError(BookingException e) {
        // the host activity shows errors in a dialog
    }
}
