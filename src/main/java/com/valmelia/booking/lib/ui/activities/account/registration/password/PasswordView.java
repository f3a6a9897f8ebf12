/*
 * Adds to ProgressView an error callback and the callback that receives the chosen password.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.password;

import com.valmelia.booking.selection.ProgressView;
import com.valmelia.booking.lib.exception.BookingException;

public interface PasswordView extends ProgressView
{
	void showError(BookingException exception);

	void onPasswordSet(String password);
}
