/*
 * Declares the view contract for the SMS confirmation-code step: receiver teardown, code entry,
 * the hide-password button toggle, the code-checked callback and plain messages, on top of
 * RegistrationView2.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.confirmationcode;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView2;

public interface SmsCodeView extends RegistrationView2
{
	void unregisterSmsReceiver();

	void setConfirmationCode(String code);

	void setHidePasswordButtonEnabled(boolean isEnabled);

	void onCodeChecked(String code);

	@Override
	void showError(BookingException error);

	void showMessage(String message);
}
