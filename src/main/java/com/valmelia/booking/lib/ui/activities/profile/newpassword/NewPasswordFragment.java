/*
 * Renders the new-password form and forwards user actions to a NewPasswordPresenter, which the
 * presenter binder writes into the presenter field. The field starts masked and a button toggles
 * the masking. The save button is enabled only while the text is not blank, and a save click or
 * the keyboard Done action submits the current text. Results come back through the NewPasswordView
 * callbacks: a same-password or server error expands an inline information panel, progress uses a
 * dialog, and success is handed to the hosting NewPasswordActivity.
 */
package com.valmelia.booking.lib.ui.activities.profile.newpassword;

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

import com.google.inject.Inject;
import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.ErrorMessageResolver;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.dialogs.ProgressFragment;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.ViewAnimationsKt;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import rx.Observable;

public class NewPasswordFragment extends BaseFragment implements NewPasswordView {

    /**
     * Package-private so NewPasswordPresenterBinder can assign it directly; onCreate dereferences
     * it right after super.onCreate, so it must be bound by then.
     */
    NewPasswordPresenter presenter;

    @Inject
    LoginManager loginManager;

    private EditText passwordField;
    private ImageButton hidePasswordButton;
    private View saveButton;

    private TextView informationText;
    private ViewGroup informationContainer;

    public static NewPasswordFragment newInstance() {
        return new NewPasswordFragment();
    }

    /**
     * When the field currently has a transformation method (masked), it is cleared to show plain
     * text and the button is activated; otherwise masking is restored and the button deactivated.
     * So an activated button means the password is visible.
     */
    private void togglePasswordVisibility(EditText passwordView, ImageButton view) {
        boolean passwordVisible = passwordView.getTransformationMethod() != null;
        passwordView.setTransformationMethod(passwordVisible ? null : PasswordTransformationMethod.getInstance());

        CollectionUtils.moveCursorToEnd(passwordView);
        view.setActivated(passwordVisible);
    }

    private void injectViews(View rootView) {
        passwordField = (EditText) rootView.findViewById(R.id.password);
        // Masking comes from the transformation method set next, not from a password input
        // variation, which is what lets togglePasswordVisibility switch it by setting or clearing
        // that method.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        hidePasswordButton = (ImageButton) rootView.findViewById(R.id.button_hide_password);
        saveButton = rootView.findViewById(R.id.action_save);
        informationContainer = (ViewGroup) rootView.findViewById(R.id.information_container);
        informationText = (TextView) rootView.findViewById(R.id.information);

        RxView.clicks(hidePasswordButton).subscribe(view -> togglePasswordVisibility(passwordField, hidePasswordButton));

        // A save click and the keyboard Done action feed one stream, so both pass the same
        // throttling and both submit the text as it is at that moment; other editor actions are
        // filtered out.
        Observable.merge(RxView.clicks(saveButton), com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(passwordField).filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE))
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(v -> presenter.submitNewPassword(passwordField.getText().toString()));

        // Save is enabled only while the text has a non-whitespace character: "" or "   " disable
        // it, " a " enables it.
        com.jakewharton.rxbinding.widget.RxTextView.afterTextChangeEvents(passwordField).map(event -> org.apache.commons.lang3.StringUtils.isNotBlank(event.editable()))
                .subscribe(enabled -> saveButton.setEnabled(enabled));
    }

    @Override
    public void showPasswordSameError() {
        // Shares the information panel with showError; each call replaces the previous text before
        // expanding it.
        informationText.setText(StringResources.password_the_same_error);
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    @Override
    public void onPasswordChanged() {
        // Assumes the host is NewPasswordActivity; any other host makes this cast throw
        // ClassCastException.
        NewPasswordActivity activity = (NewPasswordActivity) getActivity();
        activity.finishWithSuccess();
    }

    @Override
    public void showProgress() {
        // hideProgress dismisses the dialog by its class, so each showProgress is meant to pair
        // with one hideProgress.
        showDialog(ProgressFragment.newInstance());
    }

    @Override
    public void hideProgress() {
        dismissDialog(ProgressFragment.class);
    }

    @Override
    public void showError(BookingException exception) {
        // ErrorMessageResolver turns the wrapped exception into the text shown in the panel.
        String message = new ErrorMessageResolver().resolve(exception);

        informationText.setText(message);
        ViewAnimationsKt.expandChecked(informationContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must already have injected loginManager and bound presenter, since both
        // are used here.
        presenter.setLoginManager(loginManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.f_new_password, container, false);
        injectViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus is requested once the view hierarchy exists, so the password field takes input
        // right away.
        passwordField.requestFocus();
    }
}
