/*
 * Hosts the registration step where the user picks a password. submit, also triggered by the
 * keyboard action, passes the field's text to PasswordPresenter, which answers through
 * onPasswordSet. The presenter fields are set by PasswordPresenterBinder and the views are looked
 * up in onViewCreated, so submit needs both to have happened.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.utils.CollectionUtils;

import com.jakewharton.rxbinding.widget.RxTextView;

public class PasswordFragment extends RegistrationBaseFragment implements PasswordView
{
    public static PasswordFragment newInstance()
    {
        return new PasswordFragment();
    }
    /**
     * Package-private so PasswordPresenterBinder can write it.
     */
    RegistrationInfoPresenter registrationInfoPresenter;
    PasswordPresenter passwordPresenter;

    private ImageButton hidePasswordButton;

    private EditText passwordEditText;

    @Override
    public void submit() {
        // The text is passed as typed, with no check here, and PasswordPresenter forwards it
        // unchecked as well.
        passwordPresenter.setPassword(passwordEditText.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.f_password_set, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        hidePasswordButton = (ImageButton) view.findViewById(R.id.button_hide_password);
        passwordEditText = (EditText) view.findViewById(R.id.edit_password);
        // Set to 5 so the action key raises the action id that the filter below waits for.
        passwordEditText.setImeOptions(5);

        // Links the password field to the hide-password button through CollectionUtils.
        CollectionUtils.bindPasswordToggle(passwordEditText, hidePasswordButton);
        // submit when the keyboard's action (IME option 5) is pressed
        RxTextView.editorActionEvents(passwordEditText)
                .filter(event -> event.actionId() == 5)
                .subscribe(event -> submit());
    }

    @Override
    public void onPasswordSet(String password)
    {

    }
}
