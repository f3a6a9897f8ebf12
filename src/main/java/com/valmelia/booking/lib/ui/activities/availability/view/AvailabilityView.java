/*
 * Contract the availability presenter drives through AvailabilityViewState: progress and errors
 * come from ProgressView, the rest covers warnings, the resolved address, availability state and
 * the ETA text and range.
 */
package com.valmelia.booking.lib.ui.activities.availability.view;

import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.ResponseTimeRange;
import com.valmelia.booking.selection.ProgressView;

public interface AvailabilityView extends ProgressView {
	void hideWarning();

	void onAddressReceived(Address address);

	void setAvailable();

	void setNotAvailable();

	void setResponseTimeRange(ResponseTimeRange range);

	void setTimeValueText(String value);

	void showCheckBookingAvailabilityError(boolean isCritical);

	void showWarning(String text, boolean critical);
}
