/*
 * Passes analytics events straight through to ApplicationEvents, so screens can log through one
 * static call without holding a logger.
 */
package com.valmelia.booking.lib.log;

import com.valmelia.booking.lib.utils.Params;

/**
 * Static shortcut for screens that log analytics events: the event goes to ApplicationEvents
 * unchanged, so ApplicationEvents.init must have run.
 */
public class EventLogger {

    public static void logEvent(String event, Params params) {
        ApplicationEvents.logEvent(event, params);
    }
}
