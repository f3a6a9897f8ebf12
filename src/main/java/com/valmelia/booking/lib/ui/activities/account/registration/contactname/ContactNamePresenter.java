/*
 * Checks the entered contact name. A non-empty name goes to the view as onNameChecked, and an
 * empty one becomes a ValidationException passed to showError. In both cases a
 * REGISTRATION_EVENT_SET_NAME event is logged with a success flag.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.utils.ParamsBuilder;

public class ContactNamePresenter extends com.arellomobile.mvp.MvpPresenter<ContactNameView>
{
	public void checkName(String name)
	{
		// StringUtils.isNotEmpty rejects null and "" but accepts whitespace, so a name of "  "
		// passes this check.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(name))
		{
			ParamsBuilder params = new ParamsBuilder();
			params.putString("success", "true");
			ApplicationEvents.logRegistrationEvent(
					ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_NAME,
					params.getParams());

			getViewState().onNameChecked(name);
		}
		else
		{
			// The error reaches the view state before the failed event is logged, and it carries
			// only the single code 1015.
			ExceptionBuilder<ValidationException> exceptionBuilder = new ValidationException.Builder();
			exceptionBuilder.addCode(1015);
			getViewState().showError(exceptionBuilder.build());

			ParamsBuilder params = new ParamsBuilder();
			params.putString("success", "false");
			params.putString("error", "local");
			ApplicationEvents.logRegistrationEvent(
					ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_NAME,
					params.getParams());
		}
	}
}
