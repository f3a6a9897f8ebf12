/*
 * Renders the current-password check and implements two view contracts: PasswordConfirmationView
 * for its own presenter, and PasswordResetFragmentView for the PasswordResetPresenter2 bound next
 * to it. PasswordConfirmationPresenterBinder assigns both presenters, and they receive
 * LoginManager and WsClient in onCreate. The Done button or the keyboard Done action submits the
 * typed password, and the reset button asks the presenter to start a reset. Results come back as
 * inline warnings, a progress dialog, navigation to reset screens, or calls into the hosting
 * PasswordConfirmationActivity.
 */
package com.valmelia.booking.lib.ui.activities.profile.passwordconfirmation;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.auth.LoginFragment;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetConfirmActivity;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetFragmentView;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PasswordResetPresenter2;
import com.valmelia.booking.lib.ui.activities.account.passwordreset.PrivatePasswordResetActivity;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import com.google.inject.Inject;

import rx.Observable;

public class PasswordConfirmationFragment extends BaseFragment implements PasswordConfirmationView, PasswordResetFragmentView {

    /**
     * Package-private, like passwordResetPresenter, so the binder can write it; onCreate uses both
     * right after super.onCreate.
     */
    PasswordConfirmationPresenter presenter;

    @Inject
    LoginManager loginManager;

    @Inject
    WsClient wsClient;

    PasswordResetPresenter2 passwordResetPresenter;

    private EditText passwordField;
    private ImageButton hidePasswordButton;
    private View doneButton;
    private View resetPasswordButton;
    private ViewGroup informationContainer;
    private TextView informationText;

    public static PasswordConfirmationFragment newInstance() {
        return new PasswordConfirmationFragment();
    }

    private void injectViews(View rootView) {
        passwordField = (EditText) rootView.findViewById(R.id.password);
        // Masking comes from the transformation method set on the next line.
        passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        hidePasswordButton = (ImageButton) rootView.findViewById(R.id.button_hide_password);
        resetPasswordButton = rootView.findViewById(R.id.action_reset_password);
        doneButton = rootView.findViewById(R.id.action_done);
        informationContainer = (ViewGroup) rootView.findViewById(R.id.information_container);
        informationText = (TextView) rootView.findViewById(R.id.information);

        // The Done button and the keyboard Done action share one throttled stream and submit the
        // text as typed at that moment; blank input is not filtered here, because the presenter
        // answers it with a warning.
        Observable.merge(RxView.clicks(doneButton), com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(passwordField).filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE))
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(v -> presenter.confirmPassword(passwordField.getText().toString()));

        // The reset button has its own throttled stream; the presenter picks the reset route from
        // the account's rank.
        RxView.clicks(resetPasswordButton)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(v -> presenter.onResetPasswordClicked());

        CollectionUtils.togglePasswordVisibility(passwordField, hidePasswordButton);
    }

    @Override
    public void onCorrectPassword() {
        // Requires PasswordConfirmationActivity as host; any other activity makes this cast throw.
        PasswordConfirmationActivity activity = (PasswordConfirmationActivity) getActivity();
        activity.onPasswordConfirmed();
    }

    @Override
    public void showWarning(String message) {
        // The presenter uses this for blank input, a wrong password and reset failures that are
        // not communication errors; each call replaces the previous text.
        informationText.setText(message);
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    @Override
    public void openPrivatePasswordReset(String email) {
        startActivity(PrivatePasswordResetActivity.createIntent(getContext(), email));
    }

    @Override
    public void openPasswordResetConfirm(String email, String zone) {
        // Seeds passwordResetPresenter with the email, zone and PRIVATE_PROFILE before
        // startActivity, so that state is set first.
        passwordResetPresenter.restoreState(email, zone, LoginFragment.PRIVATE_PROFILE);
        startActivity(PasswordResetConfirmActivity.intent(getContext()));
    }

    @Override
    public void showProgress() {
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void showError(BookingException exception) {
        // getActivity() is null once the fragment is detached, for example when a callback arrives
        // after the screen closed; the error is then dropped.
        PasswordConfirmationActivity passwordReminderActivity = (PasswordConfirmationActivity) getActivity();
        if (passwordReminderActivity != null) {
            passwordReminderActivity.showError(exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters need their services before any click can reach them. super.onCreate must
        // already have injected the fields and bound the presenters.
        presenter.setDependencies(loginManager, wsClient);
        passwordResetPresenter.init(wsClient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.f_password_confirmation, container, false);
        injectViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus is requested once the view hierarchy exists, so the field takes input right away.
        passwordField.requestFocus();
    }

    @Override
    public void showPasswordResetSuccess(int recipientType, String recipient) {

    }

    @Override
    public void updateView(String zone, String account, int rank) {
    }

    @Override
    public void openLoginScreen(boolean forceValidation, String username, String zoneNumber) {
    }
}
