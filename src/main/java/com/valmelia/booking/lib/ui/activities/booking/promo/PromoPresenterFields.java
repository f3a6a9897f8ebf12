/*
 * Tells the MVP framework how to create and inject the one presenter PromoActivity uses. The
 * binder returns a single field descriptor, which builds a new PromoPresenter when asked and
 * writes it into the activity's presenter field.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class PromoPresenterFields extends PresenterBinder<PromoActivity> {
				@Override
				public List<PresenterField<PromoActivity>> getPresenterFields() {
								List<PresenterField<PromoActivity>> fields = new ArrayList<>();
								fields.add(new PromoPresenterField());
								return fields;
				}

				public class PromoPresenterField extends PresenterField<PromoActivity> {

								public PromoPresenterField() {
												super("presenter", PresenterType.LOCAL, null, PromoPresenter.class);
								}

								@Override
								public void bind(PromoActivity delegated, MvpPresenter presenter) {
												// Writes straight into the activity's field, so that
												// field must stay non-private and in this package;
												// the cast expects the instance made by
												// providePresenter.
												delegated.presenter = (PromoPresenter) presenter;
								}

								@Override
								public MvpPresenter<?> providePresenter(PromoActivity delegated) {
												return new PromoPresenter();
								}
				}
}
