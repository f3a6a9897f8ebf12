/*
 * Gives the MVP framework a new PromoViewState each time one is requested; instances are never
 * shared.
 */
package com.valmelia.booking.lib.ui.activities.booking.promo;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PromoViewStateProvider extends ViewStateProvider {

				@Override
				public MvpViewState<? extends MvpView> getViewState() {
								return new PromoViewState();
				}
}
