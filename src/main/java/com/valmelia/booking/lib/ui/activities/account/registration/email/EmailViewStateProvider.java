package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class EmailViewStateProvider extends ViewStateProvider
{

	public EmailViewStateProvider()
	{
	}

	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		// Returns a new EmailViewState on every call, so each state starts with an empty command
		// queue.
		return new EmailViewState();
	}
}
