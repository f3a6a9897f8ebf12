/*
 * Connects the services dialog to its MVP presenter. The framework gets one field description from
 * getPresenterFields and uses it to create an AvailabilityPresenter and assign it to the fragment.
 */
package com.valmelia.booking.lib.ui.dialogs;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.valmelia.booking.lib.ui.activities.availability.view.AvailabilityPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ServicesPresenterBinder extends PresenterBinder<ServicesFragment>
{

	@Override
	public List<PresenterField<ServicesFragment>> getPresenterFields()
	{
		List<PresenterField<ServicesFragment>> list = new ArrayList<>();
		list.add(new PresenterBinding());
		return list;
	}

	public class PresenterBinding extends PresenterField<ServicesFragment>
	{

		public PresenterBinding()
		{
			// Uses "presenter" as the field name and LOCAL scope, so the presenter belongs to this
			// fragment instance. The null tag leaves the framework's default tagging in place.
			super("presenter", PresenterType.LOCAL, null, AvailabilityPresenter.class);
		}

		@Override
		public void bind(ServicesFragment delegated, MvpPresenter presenter)
		{
			// Writes straight into the fragment's package-private field, which is why both classes
			// live in the same package.
			delegated.presenter = (AvailabilityPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(ServicesFragment presentable)
		{
			// Builds a new presenter without arguments. The fragment supplies the client and
			// booking later, in onViewCreated.
			return new AvailabilityPresenter();
		}
	}
}
