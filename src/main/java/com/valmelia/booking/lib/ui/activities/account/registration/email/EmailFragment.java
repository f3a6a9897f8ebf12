/*
 * Hosts the registration step where the user types an email. The input's editor action, or a
 * direct submit call, sends the text to EmailPresenter, which validates it and answers through the
 * EmailView methods. The two presenter fields are filled by EmailPresenterBinder, and the edit
 * text exists only after onViewCreated, so submit works only once both have happened.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;
import com.valmelia.booking.lib.utils.CollectionUtils;

public class EmailFragment extends RegistrationBaseFragment implements EmailView
{
    /**
     * Package-private so EmailPresenterBinder in this package can assign it.
     */
    RegistrationInfoPresenter registrationInfoPresenter;
    EmailPresenter emailPresenter;

    private EditText emailEditText;

    public static EmailFragment newInstance()
    {
        return new EmailFragment();
    }

    @Override
    public void submit() {
        emailPresenter.validateAndSubmitEmail(emailEditText.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.f_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        emailEditText = (EditText) view.findViewById(R.id.edit_email);

        // Action id 5 submits the email; true is returned for every action id, so each editor
        // action counts as handled.
        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == 5)
                submit();
            return true;
        });
        // Sets the same value 5 that the listener above checks, so the keyboard's action key
        // raises that action id.
        emailEditText.setImeOptions(5);
    }

    @Override
    public void showInfo(String title, String subtitle, String body, String hint, String footer)
    {
        // Only the fourth argument is used, and it becomes the field's starting text; the call
        // also raises the keyboard.
        emailEditText.setText(hint);
        CollectionUtils.showKeyboard(getActivity());
    }

    @Override
    public void onEmailChecked(String email)
    {

    }
}
