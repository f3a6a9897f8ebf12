/*
 * Gives the MVP framework a new RatingViewStateImpl whenever a rating view state is requested, one
 * per request.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class RateViewStateProvider extends ViewStateProvider {

				@Override
				public MvpViewState<? extends MvpView> getViewState() {
								return new RatingViewStateImpl();
				}
}
