package com.valmelia.booking.lib.log

import android.app.Application

/**
 * Crash-reporting contract. init takes the Application, and the other methods record throwables,
 * messages and custom keys.
 */
interface CrashReporter {
    fun init(app: Application)
    fun recordException(tag: String, throwable: Throwable)
    fun setCustomKey(key: String, value: String)
    fun recordError(tag: String, throwable: Throwable)
    fun recordMessage(key: String, message: String)
}
