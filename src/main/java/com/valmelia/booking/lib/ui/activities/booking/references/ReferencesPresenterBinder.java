/*
 * Gives a ReferencesFragment its presenter. The single listed field is named "presenter", is LOCAL
 * and has a null tag. It creates a new ReferencesPresenter in providePresenter, and bind writes
 * that presenter straight into the fragment's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ReferencesPresenterBinder extends PresenterBinder<ReferencesFragment> {
    @Override
    public List<PresenterField<ReferencesFragment>> getPresenterFields() {
        List<PresenterField<ReferencesFragment>> presenterFields = new ArrayList<>();
		presenterFields.add(new ReferencesPresenterField());
		return presenterFields;
    }

	public class ReferencesPresenterField extends PresenterField<ReferencesFragment> {
		public ReferencesPresenterField() {
			super("presenter", PresenterType.LOCAL, null, ReferencesPresenter.class);
		}

		@Override
		public void bind(final ReferencesFragment target, final MvpPresenter presenter) {
			// The cast matches providePresenter, which only creates ReferencesPresenter instances.
			target.presenter = (ReferencesPresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(final ReferencesFragment delegated) {
			return new ReferencesPresenter();
		}
	}
}
