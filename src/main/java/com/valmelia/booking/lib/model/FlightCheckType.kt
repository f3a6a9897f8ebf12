/*
 * Flight check kinds, with UNAVAILABLE as the fallback for lookups.
 */
package com.valmelia.booking.lib.model

enum class FlightCheckType {
    FLIGHT_VIEW,
    FLIGHT_STATS,
    UNAVAILABLE;

    companion object {
        /**
         * Matches by exact constant name. Null, or unknown text such as "flight_view", gives
         * UNAVAILABLE.
         */
        fun find(value: String?): FlightCheckType {
            value?.let {
                val unavailable = UNAVAILABLE
                return FlightCheckType.values().find { it.name == value } ?: unavailable
            }
            return UNAVAILABLE
        }

        @JvmStatic
        fun lookup(type: String?): FlightCheckType = find(type)
    }
}
