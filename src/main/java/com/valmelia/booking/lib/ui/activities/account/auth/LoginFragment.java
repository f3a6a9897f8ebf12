/*
 * A login form for either the private or the business profile, set up from its arguments: profile
 * code, pager position, prefill account number and email. Login, forgot-password and resend-link
 * requests go to an AuthPresenter that AuthPresenterFields binds into passwordResetPresenter. The
 * fragment implements AuthView to show field errors, progress, inline errors and dialogs. Each
 * edit pushes all three field values to the host through LoginFragmentListener, and the host
 * mirrors them into the sibling page through updateField. The host must be an AuthActivity that
 * also implements ProgressView and LoginFragmentListener, because several methods cast
 * getActivity() to those types.
 */
package com.valmelia.booking.lib.ui.activities.account.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetActivity;
import com.valmelia.booking.lib.ui.dialogs.CommunicationErrorDialog;
import com.valmelia.booking.lib.ui.dialogs.DialogOptions;
import com.valmelia.booking.lib.ui.view.ButtonItem;
import com.valmelia.booking.lib.ui.view.ProgressButton;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.FieldManager;
import com.valmelia.booking.lib.utils.ParamsBuilder;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;

import com.jakewharton.rxbinding.widget.RxTextView;

public class LoginFragment extends BaseFragment implements AuthView {

    /**
     * Both profile codes come from the Profile enum; they are kept as ints for the fragment
     * arguments.
     */
    @Deprecated
    public static final int PRIVATE_PROFILE = Profile.PRIVATE.code();
    @Deprecated
    public static final int BUSINESS_PROFILE = Profile.BUSINESS.code();

    /**
     * Left package-private so that AuthPresenterFields can assign it.
     */
    AuthPresenter passwordResetPresenter;

    private EditText accountNumberField;
    private EditText emailField;
    private EditText passwordField;
    private TextView rememberText;
    private ProgressButton loginButton;
    private ViewGroup informationContainer;
    private int userType;
    private TextView informationText;
    private View accountDivider;
    private TextInputLayout accountNumberLayout;
    private FieldManager accountNumberFieldManager;
    private FieldManager emailFieldManager;
    private FieldManager passwordFieldManager;
    /**
     * Set by AuthActivity when this page's tab is selected, and read only in onViewCreated.
     */
    private boolean shouldFocusPassword = false;
    LoginFragmentListener listener;
    /**
     * This page's index in the pager. The host uses it to skip the page that reported a change
     * when copying values.
     */
    int position;

    private ErrorMessageResolver errorTextProvider = new ErrorMessageResolver();

    @Inject
    LoginManager loginManager;

    @Inject
    SyncProcessor syncProcessor;

    @Inject
    SyncProcessor.SyncNotificator syncNotificator;

    @Inject
    WsClient wsClient;

    @Inject
    AppConfig configuration;

    /**
     * Any change in any of the three fields sends a full update of all three values.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // ignore
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // ignore
        }

        @Override
        public void afterTextChanged(Editable editable) {
            notifyFieldsChanged();
        }
    };

    private void bindViews(View view) {
        accountNumberField = (EditText) view.findViewById(R.id.et_account_no);
        accountNumberLayout = (TextInputLayout) view.findViewById(R.id.til6);
        emailField = (EditText) view.findViewById(R.id.et_email);
        passwordField = (EditText) view.findViewById(R.id.et_password);
        rememberText = (TextView) view.findViewById(R.id.tv_remember);
        loginButton = (ProgressButton) view.findViewById(R.id.login_button);

        accountNumberFieldManager = FieldManager.create(accountNumberField, true, null, null);
        emailFieldManager = FieldManager.create(emailField, true, null, null);
        passwordFieldManager = FieldManager.create(passwordField, true, null, null);

        accountNumberField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        accountDivider = view.findViewById(R.id.divider_account_number);
        informationContainer = (ViewGroup) view.findViewById(R.id.information_container);
        informationText = (TextView) informationContainer.findViewById(R.id.information);
    }

    /**
     * The account number and email may be null. They are stored under "accountNumber" and "email"
     * and applied to the fields in onViewCreated.
     */
    public static LoginFragment newInstance(int type, int position, String accountNumber, String email) {
        LoginFragment fragment = new LoginFragment();
        ParamsBuilder args = new ParamsBuilder();
        args.putInt("user_type_key", type);
        args.putInt("position", position);
        args.putString("accountNumber", accountNumber);
        args.putString("email", email);
        fragment.setArguments(args.getParams().toBundle());
        return fragment;
    }

    public void updateField(String field, Object newValue) {
        // Unknown field names are ignored. A field whose view is not yet bound is skipped.
        switch (field) {
            case "account_number":
                // Text is written only when it differs. Without this check, the setText call would
                // fire the text watcher, which reports back to the host, which writes to the other
                // page, and the two pages would keep updating each other without end.
                if (accountNumberField != null && !newValue.equals(accountNumberField.getText().toString()))
                    accountNumberField.setText((String) newValue);
                break;
            case "email":
                if (emailField != null && !newValue.equals(emailField.getText().toString()))
                    emailField.setText((String) newValue);
                break;
            case "password":
                if (passwordField != null && !newValue.equals(passwordField.getText().toString()))
                    passwordField.setText((String) newValue);
                break;
        }
    }

    /**
     * Needs listener to be set, so it can only run after onViewCreated has assigned it.
     */
    public void notifyFieldsChanged() {
        listener.onFieldChanged(position, "account_number", accountNumberField.getText().toString());
        listener.onFieldChanged(position, "email", emailField.getText().toString());
        listener.onFieldChanged(position, "password", passwordField.getText().toString());
    }

    @Override
    public void showEmailError(boolean show) {
        emailFieldManager.setError(show);
    }

    public void submitLogin() {
        // Sends the account number text even when that field is hidden for the current profile.
        passwordResetPresenter.onLoginClicked(userType, emailField.getText().toString(), passwordField.getText().toString(), accountNumberField.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_auth, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        CollectionUtils.hideKeyboard(getBaseActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is set before bindViews attaches the text watchers. This ordering matters
        // because the setText calls below fire those watchers.
        listener = (LoginFragmentListener) getBaseActivity();
        bindViews(view);

        // Dependencies are passed in before the click handlers below can reach the presenter.
        passwordResetPresenter.setDependencies(loginManager, syncProcessor, syncNotificator, wsClient, configuration);

        loginButton.setOnClickListener(v -> submitLogin());
        rememberText.setOnClickListener(view1 -> passwordResetPresenter.onForgotPasswordClicked(emailField.getText().toString()));

        // The keyboard's Done action on the password field submits the login just like the button
        // does.
        RxTextView.editorActionEvents(passwordField)
                .filter(textViewEditorActionEvent -> textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(textViewEditorActionEvent -> submitLogin());

        Bundle arguments = getArguments();
        if (arguments != null) {
            userType = arguments.getInt("user_type_key");
            position = arguments.getInt("position");
        } else {
            // Without arguments, the fragment falls back to the private profile and position stays
            // 0.
            userType = PRIVATE_PROFILE;
        }

        accountNumberField.setText(getArguments().getString("accountNumber"));
        emailField.setText(getArguments().getString("email"));

        // Called after userType is known, so the presenter sets up the form for this page's
        // profile.
        passwordResetPresenter.onProfileSelected(userType);

        // Focuses the password field only if the tab listener set the flag before this view was
        // created.
        if (shouldFocusPassword) {
            passwordField.requestFocus();
            CollectionUtils.showKeyboard(getActivity());
        }
    }

    @Override
    public void loginSuccess() {
        CollectionUtils.hideKeyboard(getBaseActivity());
        ((AuthActivity) getActivity()).openMainScreen();
    }

    @Override
    public void showError(BookingException e) {
        // Shows the error inline, in the expandable information container under the form.
        informationText.setText(errorTextProvider.resolve(e));
        ViewAnimationsKt.expandChecked(this.informationContainer);
    }

    @Override
    public void showProgress() {
        // Collapses any earlier inline error and puts the button into state 1. It also makes the
        // whole window ignore touches until hideProgress clears the flag, so each call must be
        // paired with hideProgress.
        ViewAnimationsKt.collapse(this.informationContainer);
        this.loginButton.setState(1);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void hideProgress() {
        loginButton.setState(0);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void showNumberError(boolean show) {
        accountNumberFieldManager.setError(show);
    }

    @Override
    public void setAccountNumberVisible(boolean visible) {
        // The field, its input layout and its divider are shown or hidden together.
        int state = visible ? View.VISIBLE : View.GONE;
        accountNumberField.setVisibility(state);
        accountNumberLayout.setVisibility(state);
        accountDivider.setVisibility(state);
    }

    @Override
    public void showModalError(BookingException e) {
        ((ProgressView) getActivity()).showError(e);
    }

    @Override
    public void showPasswordError(boolean show) {
        passwordFieldManager.setError(show);
    }

    public void setShouldFocusPassword(boolean shouldFocusPassword) {
        this.shouldFocusPassword = shouldFocusPassword;
    }

    @Override
    public void showAccountNotActivatedError(BookingException e) {
        AuthActivity activity = (AuthActivity) getActivity();

        CollectionUtils.hideKeyboard(activity);
        // Adds a "resend link" button with id 1. Only that button triggers a resend, using the
        // current field values; any other button just closes the dialog.
        activity.showDialog2(CommunicationErrorDialog.newInstance(DialogOptions.create().setException(e).addButton(new ButtonItem(getString(StringResources.resend_link), 1)), which -> {
            if (which == 1) {
                passwordResetPresenter.onResendLinkClicked(accountNumberField.getText().toString(),
                        emailField.getText().toString(), passwordField.getText().toString());
            }
        }));
    }

    @Override
    public void openBusinessPasswordReset(String profile) {
        // The business reset gets the profile and the typed account number, while the private
        // reset below gets only the email.
        startActivity(PasswordResetActivity.createIntent(getContext(), profile, accountNumberField.getText().toString()));
    }

    @Override
    public void openPrivatePasswordReset(String email) {
        startActivity(PrivatePasswordResetActivity.createIntent(getContext(), email));
    }


    /**
     * Implemented by AuthActivity, which receives every field change and copies it into the other
     * pages.
     */
    public interface LoginFragmentListener {
        void onFieldChanged(int position, String field, Object newValue);
    }
}
