/*
 * Describes PasswordFragment's two presenters to Moxy. getPresenterFields lists a
 * RegistrationInfoPresenter field and a PasswordPresenter field. Each has a tag, WEAK type, a
 * factory making a new presenter, and a bind that writes the presenter into the fragment's
 * package-private field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class PasswordPresenterBinder extends PresenterBinder<PasswordFragment>
{
	@Override
	public List<PresenterField<PasswordFragment>> getPresenterFields()
	{
		// A new list is built on each call, with registration-info first.
		List<PresenterField<PasswordFragment>> presenters = new ArrayList<>();

		presenters.add(new RegistrationInfoPresenterField());
		presenters.add(new PasswordPresenterField());

		return presenters;
	}

	public class RegistrationInfoPresenterField extends PresenterField<PasswordFragment>
	{
		public RegistrationInfoPresenterField()
		{
			super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
		}

		@Override
		public void bind(PasswordFragment target, MvpPresenter presenter)
		{
			target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(PasswordFragment target)
		{
			return new RegistrationInfoPresenter();
		}
	}

	public class PasswordPresenterField extends PresenterField<PasswordFragment>
	{

		public PasswordPresenterField()
		{
			// The tag differs from the class name; it is used as written.
			super("PasswordSetPresenter", PresenterType.WEAK, null, PasswordPresenter.class);
		}

		@Override
		public void bind(PasswordFragment target, MvpPresenter presenter)
		{
			target.passwordPresenter = (PasswordPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(PasswordFragment target)
		{
			// Created with no arguments; PasswordPresenter needs no setup before setPassword.
			return new PasswordPresenter();
		}
	}
}
