/*
 * Forwards a password to the view and logs a REGISTRATION_EVENT_SET_PASSWORD event. Its success
 * flag is always "true", since this method has no validation or failure path.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.utils.ParamsBuilder;

public class PasswordPresenter extends MvpPresenter<PasswordView>
{
	public void setPassword(String password)
	{
		getViewState().onPasswordSet(password);
		ParamsBuilder params = new ParamsBuilder();
		params.putString("success", "true");
		ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_PASSWORD,
				params.getParams()
		);
	}
}
