/*
 * Tells the Moxy MVP library which presenters EmailFragment has and how to fill them.
 * getPresenterFields returns one descriptor for RegistrationInfoPresenter and one for
 * EmailPresenter. Each descriptor can create a fresh presenter and write it into the fragment's
 * package-private field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class EmailPresenterBinder extends PresenterBinder<EmailFragment>
{
	@Override
	public List<PresenterField<EmailFragment>> getPresenterFields()
	{
		// A new list is built on each call, in the order registration-info, then email.
		List<PresenterField<EmailFragment>> presenters = new ArrayList<>();

		presenters.add(new RegistrationInfoPresenterField());
		presenters.add(new EmailPresenterField());

		return presenters;
	}

	public class RegistrationInfoPresenterField extends PresenterField<EmailFragment>
	{
		public RegistrationInfoPresenterField()
		{
			// The tag, WEAK type and null presenter id identify this presenter to the library; the
			// tag is used as written.
			super("RegistrationInfoPresent", PresenterType.WEAK, null, RegistrationInfoPresenter.class);
		}

		@Override
		public void bind(EmailFragment target, MvpPresenter presenter)
		{
			target.registrationInfoPresenter = (RegistrationInfoPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(EmailFragment target)
		{
			return new RegistrationInfoPresenter();
		}
	}

	public class EmailPresenterField extends PresenterField<EmailFragment>
	{

		public EmailPresenterField()
		{
			super("EmailPresenter", PresenterType.WEAK, null, EmailPresenter.class);
		}

		@Override
		public void bind(EmailFragment target, MvpPresenter presenter)
		{
			target.emailPresenter = (EmailPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(EmailFragment target)
		{
			// Created with no arguments, so EmailPresenter.init is not called here and wsClient
			// stays null until someone calls it.
			return new EmailPresenter();
		}
	}
}
