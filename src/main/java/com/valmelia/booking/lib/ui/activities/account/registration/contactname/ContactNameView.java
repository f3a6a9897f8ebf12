/*
 * Contract for the name step: progress and error display from ProgressView, plus the onNameChecked
 * callback.
 */
package com.valmelia.booking.lib.ui.activities.account.registration.contactname;

import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.selection.ProgressView;

public interface ContactNameView extends ProgressView
{
	void onNameChecked(String name);

	@Override
	void showError(BookingException error);
}
