/*
 * Converts between Calendar objects and strings through the shared BookingFormatter: calendars
 * become full date text, and date-time strings become calendars in the app's configured time zone.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.flightdetails

import com.valmelia.booking.lib.utils.formatting.BookingFormatter
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.resources.AppConfig
import java.util.Calendar

object CalendarConverter {

    private val formatUtilities: BookingFormatter = FormatterProvider.getInstance().formatter

    fun formatCalendars(calendars: List<Calendar>): List<String> {
        return calendars.map { formatUtilities.formatDateFull(it.time, false, false) }
    }

    fun parseCalendars(list: List<String>?): List<Calendar> {
        // A null list yields an empty list rather than null.
        return list?.map { parseCalendar(it) } ?: emptyList()
    }

    fun parseCalendar(it: String): Calendar {
        val date = formatUtilities.parseDateTime(it)
        val calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone())
        calendar.time = date
        return calendar
    }
}
