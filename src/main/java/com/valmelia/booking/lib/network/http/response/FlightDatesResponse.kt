/*
 * Holds flight dates deserialized per airport, plus calendars that callers add later along with
 * the departure airport name of each. addCalendars appends to an ordered list and records each
 * calendar's airport in a map. This lets getDepartureAirportName turn a list position back into an
 * airport name.
 */
package com.valmelia.booking.lib.network.http.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList

class FlightDatesResponse : Serializable {

    class AirportComponent : Serializable {

        @SerializedName("dates")
        var dates: List<String>? = null
            private set

        @SerializedName("departureAirportName")
        var departureAirportName: String? = null
            private set
    }

    @SerializedName("airports")
    var airports: List<AirportComponent>? = null
        private set

    var formattedDates: Array<String>? = null

    private val calendarList = LinkedList<Calendar>()

    val calendars: List<Calendar>
        get() = calendarList

    private val dateToDepartureMap = HashMap<Calendar, String>()

    fun addCalendars(calendars: List<Calendar>, departureAirportName: String) {
        calendarList.addAll(calendars)
        // A calendar added twice keeps the airport name from the later call.
        calendars.forEach { calendar -> dateToDepartureMap[calendar] = departureAirportName }
    }

    fun getDepartureAirportName(): String {
        return getDepartureAirportName(0)
    }

    fun getDepartureAirportName(idx: Int): String {
        // An empty list gives "" instead of failing; any other idx outside the list throws
        // IndexOutOfBoundsException.
        if (calendarList.isEmpty()) return ""
        return dateToDepartureMap[calendarList[idx]] ?: ""
    }

}
