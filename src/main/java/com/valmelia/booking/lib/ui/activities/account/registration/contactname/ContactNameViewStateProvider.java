/*
 * Gives Moxy a new ContactNameViewState each time a view state for ContactNameView is requested.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ContactNameViewStateProvider extends ViewStateProvider
{
	@Override
	public MvpViewState<? extends com.arellomobile.mvp.MvpView> getViewState()
	{
		return new ContactNameViewState();
	}
}
