/*
 * Models the flight-date area's content: a calendar range with a selected day, preformatted date
 * strings, or nothing; the first two also flag whether a departure airport is known.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import java.util.Calendar

sealed class FlightDatesViewState {

    class CalendarSelectionState(
        val start: Calendar,
        val selected: Calendar,
        val end: Calendar,
        val hasDeparture: Boolean
    ) : FlightDatesViewState()

    class FormattedDatesState(
        val values: Array<String>,
        val hasDeparture: Boolean
    ) : FlightDatesViewState()

    object EmptyState : FlightDatesViewState()
}
