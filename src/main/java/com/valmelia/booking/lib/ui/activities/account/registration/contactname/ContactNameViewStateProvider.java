package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import app.presenters.k;
import d.a.a.l.a;

/**
 * Supplies ContactNameViewState as the view state for this screen.
 */
public class ContactNameViewStateProvider extends k
{
	@Override
	public a<? extends d.a.a.g_2> getViewState()
	{
		return new ContactNameViewState();
	}
}
