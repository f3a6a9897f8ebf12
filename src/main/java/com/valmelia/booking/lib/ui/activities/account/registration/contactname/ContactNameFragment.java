/*
 * Shows the contact-name registration step: it inflates the name layout, sends the typed name to
 * ContactNamePresenter when the keyboard's Next action fires, and fills the field from showInfo.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationBaseFragment;

public class ContactNameFragment extends RegistrationBaseFragment implements ContactNameView
{
	/**
	 * Package-private so that ContactNamePresenterBinder, in the same package, can assign the
	 * presenter.
	 */
	ContactNamePresenter presenter;

	private EditText nameInput;

	public static ContactNameFragment newInstance()
	{
		return new ContactNameFragment();
	}

	@Override
	public void submit()
	{
		presenter.checkName(nameInput.getText().toString());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.f_name, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		nameInput = (EditText) view.findViewById(R.id.edit_name);

		// Returns true for every action, so all editor actions are consumed, but only
		// IME_ACTION_NEXT leads to submit.
		nameInput.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				submit();
			}
			return true;
		});

		nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	@Override
	public void showInfo(String title, String subtitle, String name, String phone, String email)
	{
		super.showInfo(title, subtitle, name, phone, email);
		// Reads nameInput, so this only works once onViewCreated has looked up the field.
		nameInput.setText(name);
	}

	@Override
	public void onNameChecked(String name)
	{

	}
}
