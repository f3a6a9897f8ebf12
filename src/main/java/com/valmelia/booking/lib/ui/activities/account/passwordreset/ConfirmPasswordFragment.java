/*
 * Shows the confirmation code page of the password reset and hands the typed code to
 * PrivatePasswordConfirmPresenter, which logs in with it. ConfirmPresenterProvider writes the
 * presenter field. onViewCreated then gives the presenter the login manager, the config and the
 * email from the arguments, so all three are set before any submit can run. A submit comes from
 * the keyboard's Done action here or from the host's Next button calling submit. A successful
 * login comes back through openPickupScreen, and a code parsed from an SMS comes back through
 * setPassword.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.inject.Inject;
import com.valmelia.booking.resources.AppConfig;
import com.valmelia.booking.resources.IntentFactory;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.utils.CollectionUtils;

import com.jakewharton.rxbinding.widget.RxTextView;

public class ConfirmPasswordFragment extends RegistrationBaseFragment implements PrivatePasswordResetView {

    @Inject
    private AppConfig router;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LoginManager loginManager;

    private EditText codeField;
    private ImageButton hideButton;
    /**
     * Left non-private so ConfirmPresenterProvider's binder, which is in the same package, can
     * assign it directly.
     */
    PrivatePasswordConfirmPresenter presenter;

    public static ConfirmPasswordFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        // The key must match the one read back in onViewCreated.
        bundle.putString("email", email);
        ConfirmPasswordFragment fragment = new ConfirmPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_confirm_password_private, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // codeField is assigned in onViewCreated, which runs before onResume, so it is set by now;
        // focus and keyboard come back on each resume.
        codeField.requestFocus();
        CollectionUtils.showKeyboard(requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dependencies and email go in first because submitPassword uses both.
        presenter.bindDependencies(loginManager, router);
        presenter.setEmail(getArguments().getString("email"));
        codeField = view.findViewById(R.id.edit_confirmation_code);
        hideButton = view.findViewById(R.id.button_hide_password);
        CollectionUtils.bindPasswordToggle(codeField, hideButton);
        // Only IME_ACTION_DONE submits; other editor actions are filtered out.
        RxTextView.editorActionEvents(codeField)
                .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(event -> submit());
    }

    @Override
    public void showKeyboard() {
        //not implemented
    }

    @Override
    public void unregisterSmsReceiver() {
        //not implemented
    }

    @Override
    public void registerSmsReceiver() {
        //not implemented
    }

    @Override
    public void requestSmsPermission() {
        //not implemented
    }

    @Override
    public void submit() {
        presenter.submitPassword(codeField.getText().toString());
    }

    @Override
    public void setPassword(String password) {
        // Fills the field with a code taken from an SMS; nothing here submits it.
        codeField.setText(password);
    }

    @Override
    public void openPickupScreen() {
        startActivity(intentFactory.defaultPickupIntent(getBaseActivity()));
    }
}
