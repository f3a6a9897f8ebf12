package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import app.presenters.d_2;
import app.presenters.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the presenter library which field of ReferencesFragment receives a presenter.
 */
public class ReferencesPresenterBinder extends h<ReferencesFragment> {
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
		public void bind(final ReferencesFragment target, final d_2 presenter) {
			// Assigns straight to the fragment field, so that field must stay package-visible.
			target.presenter = (ReferencesPresenter) presenter;
		}

		@Override
		public d_2<?> providePresenter(final ReferencesFragment delegated) {
			// A new presenter is created per fragment instance with no arguments.
			return new ReferencesPresenter();
		}
	}
}
