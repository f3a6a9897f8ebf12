/*
 * Three meeting action kinds: arrival, departure, or nothing.
 */
package com.valmelia.booking.lib.model

enum class MeetingActionType {
    ARRIVAL,
    DEPARTURE,
    NOTHING
}
