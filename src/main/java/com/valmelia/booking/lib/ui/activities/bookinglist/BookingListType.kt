/*
 * The two booking pages; pager position 0 maps to CURRENT.
 */
package com.valmelia.booking.lib.ui.activities.bookinglist

enum class BookingListType {
    HISTORY, CURRENT
}
