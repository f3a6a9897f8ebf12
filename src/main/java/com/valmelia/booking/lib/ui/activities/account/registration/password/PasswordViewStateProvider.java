package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class PasswordViewStateProvider extends ViewStateProvider
{

	public PasswordViewStateProvider()
	{
	}

	@Override
	public MvpViewState<? extends MvpView> getViewState()
	{
		// Returns a new PasswordViewState on every call, so each state starts with an empty
		// command queue.
		return new PasswordViewState();
	}
}
