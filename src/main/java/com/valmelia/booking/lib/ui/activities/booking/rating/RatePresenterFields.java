/*
 * Tells the MVP framework about the two presenters RateActivity holds. The binder lists one
 * descriptor for the rating presenter and one for the driver photo presenter. Each descriptor
 * creates its presenter with a no-argument constructor and writes it into the matching
 * package-private field of the activity. The LOCAL type ties each presenter to this activity
 * rather than sharing one globally.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class RatePresenterFields extends PresenterBinder<RateActivity> {
				@Override
				public List<PresenterField<RateActivity>> getPresenterFields() {
								List<PresenterField<RateActivity>> fields = new ArrayList<>();
								fields.add(new RateBookingPresenterField());
								fields.add(new DriverPhotoPresenterField());
								return fields;
				}

				public class DriverPhotoPresenterField extends PresenterField<RateActivity> {

								public DriverPhotoPresenterField() {
												super("driverPhotoPresenter", PresenterType.LOCAL, null, DriverPhotoPresenter.class);
								}

								@Override
								public void bind(RateActivity delegated, MvpPresenter presenter) {
												delegated.driverPhotoPresenter = (DriverPhotoPresenter) presenter;
								}

								@Override
								public MvpPresenter<?> providePresenter(RateActivity delegated) {
												return new DriverPhotoPresenter();
								}
				}

				public class RateBookingPresenterField extends PresenterField<RateActivity> {

								public RateBookingPresenterField() {
												super("rateBookingPresenter", PresenterType.LOCAL, null, RatingPresenter.class);
								}

								@Override
								public void bind(RateActivity delegated, MvpPresenter presenter) {
												// Both methods are needed: the framework gets an
												// instance through providePresenter when none is
												// stored, then passes it to bind to be assigned.
												delegated.rateBookingPresenter = (RatingPresenter) presenter;
								}

								@Override
								public MvpPresenter<?> providePresenter(RateActivity delegated) {
												return new RatingPresenter();
								}
				}
}
