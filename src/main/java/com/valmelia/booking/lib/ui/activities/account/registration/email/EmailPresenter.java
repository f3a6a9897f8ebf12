/*
 * Validates an email locally, then checks it remotely through WsClient, reporting each outcome to
 * EmailView. Each of the three outcomes logs a REGISTRATION_EVENT_SET_EMAIL event with a success
 * flag. init must run before a valid email is submitted, since wsClient is null until then. The
 * value received through onAccountNumberSet is sent as the second argument of the remote check.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.arellomobile.mvp.MvpPresenter;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.exception.ExceptionBuilder;
import com.valmelia.booking.lib.exception.ValidationException;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.ui.activities.account.registration.accountnumber.AccountNumberCheckPresenter;
import com.valmelia.booking.lib.utils.ParamsBuilder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailPresenter extends MvpPresenter<EmailView> implements AccountNumberCheckPresenter.AccountNumberSetListener
{
	private WsClient wsClient;
	/**
	 * Holds the account number from onAccountNumberSet, not an email typed here; it is null until
	 * that callback runs.
	 */
	private String email;

	@Override
	public void onAccountNumberSet(String accountNumber)
	{
		this.email = accountNumber;
	}

	public void validateAndSubmitEmail(final String value)
	{
		// Progress is shown only on this branch; the local-failure branch below never shows it, so
		// it has nothing to hide.
		if (BookingBusinessLogic.isEmailValid(false, value))
		{
			getViewState().showProgress();
			// The request runs on an io thread while both callbacks run on the main thread, where
			// the view commands are issued.
			wsClient.validateEmail(value, email)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(aVoid -> {
						getViewState().hideProgress();
						ParamsBuilder params = new ParamsBuilder();
						params.putString("success", "true");
						ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_EMAIL,
								params.getParams()
						);
						getViewState().onEmailChecked(value);
					}, throwable -> {
						getViewState().hideProgress();
						ParamsBuilder params = new ParamsBuilder();
						params.putString("success", "false");
						params.putString("error", "remote");
						ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_EMAIL,
								params.getParams()
						);
						// Only network-level communication failures get the modal form, with an
						// empty method alias; every other error is cast to BookingException and
						// goes to showError.
						if (throwable instanceof CommunicationException && ((CommunicationException) throwable).isNetworkError()) {
							getViewState().showModalError((BookingException) throwable, "");
						} else {
							getViewState().showError((BookingException) throwable);
						}
					});
		} else
		{
			// Builds a validation error carrying code 1037 and shows it before logging "local" as
			// the error source; no request is made on this path.
			ExceptionBuilder<ValidationException> builder = new ValidationException.Builder();
			builder.addCode(1037);
			getViewState().showError(builder.build());
			ParamsBuilder params = new ParamsBuilder();
			params.putString("success", "false");
			params.putString("error", "local");
			ApplicationEvents.logRegistrationEvent(ApplicationEvents.RegistrationEvent.REGISTRATION_EVENT_SET_EMAIL,
					params.getParams()
			);
		}
	}

	public void init(WsClient wsClient)
	{
		this.wsClient = wsClient;
	}
}
