/*
 * Shows the email page of the password reset and passes the typed address to
 * RemindPasswordPresenter, which RemindPresenterProvider binds. A submit comes from the keyboard's
 * Done action or from the host's Next button calling submit. The presenter can fill the field back
 * in through showEmail.
 */
package com.valmelia.booking.lib.ui.activities.account.passwordreset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.inject.Inject;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.utils.CollectionUtils;

import com.jakewharton.rxbinding.widget.RxTextView;

public class RemindPasswordFragment extends RegistrationBaseFragment implements RemindPasswordView {

    @Inject
    WsClient wsClient;

    /**
     * Non-private so RemindPresenterProvider's binder can assign it.
     */
    RemindPasswordPresenter remindPresenter;
    private EditText emailField;

    public static RemindPasswordFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        RemindPasswordFragment fragment = new RemindPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void submit() {
        // The field text is sent as typed; nothing here trims or checks it.
        remindPresenter.remindPasswordFor(emailField.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.f_reset_password_private, container, false);
    }

    @Override
    public void onResume() {
        // emailField is set in onViewCreated, which runs before onResume.
        super.onResume();
        emailField.requestFocus();
        CollectionUtils.showKeyboard(requireActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter needs the web client before any submit reaches it.
        remindPresenter.init(wsClient);

        emailField = view.findViewById(R.id.edit_email);
        // Places the cursor after any text already in the email field.
        CollectionUtils.moveCursorToEnd(emailField);
        // Only IME_ACTION_DONE submits; other editor actions are filtered out.
        RxTextView.editorActionEvents(emailField)
                .filter(event -> event.actionId() == EditorInfo.IME_ACTION_DONE)
                .subscribe(event -> submit());
    }

    @Override
    public void showEmail(String email) {
        // Moving the cursor after setText lets typing continue at the end of the filled address.
        emailField.setText(email);
        CollectionUtils.moveCursorToEnd(emailField);
    }

    @Override
    public void remindSuccessful() {
    }

    @Override
    public void showKeyboard() {
        //not implemented
    }
}
