package com.valmelia.booking.lib.ui.activities.availability.view;

import app.presenters.g_2;
import app.presenters.k;
import d.a.a.l.a;

public class AvailabilityBasePresenter extends k {
	/**
	 * Each call builds a new view state, so repeated calls do not share command queues.
	 */
	@Override
	public a<? extends g_2> getViewState() {
		return new AvailabilityViewState();
	}
}
