package com.valmelia.booking.lib.log

import android.app.Application

/**
 * Crash-reporting contract. recordStartupKeys takes the Application, and the other methods record throwables,
 * messages and custom keys.
 */
interface CrashReporter {
    fun recordStartupKeys(app: Application)
    fun recordException(tag: String, throwable: Throwable)
    fun setKey(key: String, value: String)
    fun recordThrowable(tag: String, throwable: Throwable)
    fun log(key: String, message: String)
}
