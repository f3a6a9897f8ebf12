@file:JvmName("AnalyticsLogger")

package com.valmelia.booking.lib.log

import com.valmelia.booking.lib.utils.Params

/**
 * Top-level shortcut that passes the event and params on to ApplicationEvents.logEvent unchanged.
 */
fun logEvent(event: String, params: Params?) {
    ApplicationEvents.logEvent(event, params)
}
