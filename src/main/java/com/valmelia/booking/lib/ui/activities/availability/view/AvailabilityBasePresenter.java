/*
 * Supplies an AvailabilityViewState as the Moxy view state.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class AvailabilityBasePresenter extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		// Builds a new instance on every call, so calls share no recorded commands.
		return new AvailabilityViewState();
	}
}
