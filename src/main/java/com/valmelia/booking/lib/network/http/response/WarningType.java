/*
 * Lists the warning kinds. Warning parcels them by ordinal, so the declaration order matters.
 */
package com.valmelia.booking.lib.network.http.response;

public enum WarningType {
	AIRPORT_CHANGED,
	FLIGHT_REDIRECTED,
	FAILED_TO_CONFIRM,
	PROBLEM_WITH_FLIGHT_CHECKER,
	INVALID_SCHEDULED_LANDING_DATE,
}
