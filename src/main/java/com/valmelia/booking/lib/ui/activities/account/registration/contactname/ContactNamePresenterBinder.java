/*
 * Tells Moxy how to create a ContactNamePresenter and inject it into a ContactNameFragment. It has
 * one PresenterField that names the presenter, builds it on request and writes it into the
 * fragment's package-private presenter field.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ContactNamePresenterBinder extends PresenterBinder<ContactNameFragment>
{
	public class ContactNamePresenterField extends PresenterField<ContactNameFragment>
	{
		public ContactNamePresenterField()
		{
			// The tag "ContactNamePresenter", the WEAK type, a null presenter id and the presenter
			// class together describe this field to Moxy.
			super("ContactNamePresenter", PresenterType.WEAK, null, ContactNamePresenter.class);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void bind(ContactNameFragment target, com.arellomobile.mvp.MvpPresenter presenter)
		{
			target.presenter = (ContactNamePresenter) presenter;
		}

		@Override
		public com.arellomobile.mvp.MvpPresenter<?> providePresenter(ContactNameFragment delegated)
		{
			// Builds a new presenter on every call; any reuse of an existing instance is handled
			// by Moxy, not here.
			return new ContactNamePresenter();
		}
	}

	@Override
	public List<PresenterField<ContactNameFragment>> getPresenterFields()
	{
		// Returns a fresh list on each call, holding exactly one field.
		List<PresenterField<ContactNameFragment>> presenterFields = new ArrayList<>();

		presenterFields.add(new ContactNamePresenterField());

		return presenterFields;
	}
}
