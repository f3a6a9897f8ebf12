/*
 * Records each availability result's point as the presenter's last location and passes the result
 * on unchanged.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import rx.functions.Func1;

public final class LocationApplier implements Func1 {
	public final AvailabilityPresenter presenter;

	public LocationApplier(AvailabilityPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final Object call(Object object) {
		// The raw Func1 makes this cast necessary; any other input type throws ClassCastException.
		return presenter.setLocation((AvailabilityPresenter.AvailabilityResult) object);
	}
}
