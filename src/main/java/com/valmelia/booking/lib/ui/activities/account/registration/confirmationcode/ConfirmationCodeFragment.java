/*
 * Shows the confirmation-code step of registration. The presenter drives the screen through the
 * view methods: it sets the prompt text, fills the code, and switches between masked password
 * entry and plain code entry. Pressing Done, or calling submit, sends the typed text to
 * ConfirmationCodePresenter. The registration id that request needs arrives through showInfo, so
 * showInfo must run before a submit can target a registration.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

import com.jakewharton.rxbinding.widget.RxTextView;

/**
 * Registration step where the user enters a confirmation code
 */
public class ConfirmationCodeFragment extends RegistrationBaseFragment implements SmsCodeView  {

    private TextView questionText;
    private EditText codeInput;
    private ImageButton togglePasswordButton;

    /**
     * Both presenter fields are package-private so ConfirmationCodeBinder can assign them.
     */
    RegistrationInfoPresenter registrationInfoPresenter;
    ConfirmationCodePresenter confirmationCodePresenter;

    public ConfirmationCodeFragment() {
        // Empty constructor
    }

    public static ConfirmationCodeFragment newInstance() {
        return new ConfirmationCodeFragment();
    }

    /**
     * Submits the entered confirmation code
     */
    @Override
    public void submit() {
        confirmationCodePresenter.submitCode(codeInput.getText().toString());
    }

    /**
     * Fill confirmation code
     * @param confirmationCode confirmation code
     */
    @Override
    public void setConfirmationCode(String confirmationCode) {
        codeInput.setText(confirmationCode);
        CollectionUtils.moveCursorToEnd(codeInput);
    }

    /**
     * Determinates whether should enable or disable hide password feature
     * @param hidePasswordButtonEnabled whether should hide password
     */
    @Override
    public void setHidePasswordButtonEnabled(boolean hidePasswordButtonEnabled) {
        // true shows the toggle and masks the text; false hides the toggle without keeping its
        // layout space and clears the transformation, so the code shows as plain text.
        togglePasswordButton.setVisibility(hidePasswordButtonEnabled ? View.VISIBLE : View.GONE);
        codeInput.setTransformationMethod(hidePasswordButtonEnabled
                ? PasswordTransformationMethod.getInstance()
                : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_confirmation_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        togglePasswordButton = view.findViewById(R.id.button_hide_password);
        codeInput = view.findViewById(R.id.edit_confirmation_code);
        questionText = view.findViewById(R.id.text_question);

        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Only the Done action passes the filter, so other editor actions never submit.
        RxTextView.editorActionEvents(codeInput)
                .filter(textViewEditorActionEvent -> textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(textViewEditorActionEvent -> submit());

        CollectionUtils.bindPasswordToggle(codeInput, togglePasswordButton);
    }

    @Override
    public void unregisterSmsReceiver() {
    }

    @Override
    public void showMessage(String message) {
        // The presenter's initialize picks this text: a code prompt or a password prompt,
        // depending on the verification-code setting.
        questionText.setText(message);
    }

    @Override
    public void showInfo(String header, String title, String message, String requestId, String serverRequestId) {
        // Only the request id is kept, as the registration id; the header, title, message and
        // server request id are ignored on this screen.
        confirmationCodePresenter.setRegistrationId(requestId);
    }

    @Override
    public void onCodeChecked(String code) {
    }
}
