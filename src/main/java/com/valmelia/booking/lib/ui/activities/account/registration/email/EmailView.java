/*
 * Adds to RegistrationView2 the two callbacks EmailPresenter uses for a failed and a passed email
 * check.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.email;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.ui.activities.account.registration.RegistrationView2;

public interface EmailView extends RegistrationView2
{
	void showError(BookingException exception);

	void onEmailChecked(String email);
}
