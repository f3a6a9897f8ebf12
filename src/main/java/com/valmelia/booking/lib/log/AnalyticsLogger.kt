package com.valmelia.booking.lib.log

import com.valmelia.booking.lib.utils.Params

/**
 * Shortcut that passes the event and params on to ApplicationEvents.logEvent unchanged.
 */
object AnalyticsLogger {

    @JvmStatic
    fun logEvent(event: String, params: Params?) {
        ApplicationEvents.logEvent(event, params)
    }

    /**
     * Same as logEvent.
     */
    @JvmStatic
    fun log(event: String, params: Params?) = logEvent(event, params)
}
