/*
 * Two job workflow kinds: standard, and airport with flight number.
 */
package com.valmelia.booking.lib.model

enum class JobWorkflowType {
    STANDARD,
    AIRPORT_FLIGHT_NUMBER
}
