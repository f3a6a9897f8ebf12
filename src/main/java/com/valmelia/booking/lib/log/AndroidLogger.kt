/*
 * Logger backed by android.util.Log that maps each level to Log.w, e, d or i and passes the tag,
 * message and throwable on unchanged.
 */
package com.valmelia.booking.lib.log

import android.util.Log

class AndroidLogger : Logger {
    override fun warn(tag: String, throwable: Throwable) {
        Log.w(tag, throwable)
    }

    override fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun warn(tag: String, message: String, throwable: Throwable) {
        Log.w(tag, message, throwable)
    }

    override fun error(tag: String, message: String?) {
        // A null message logs nothing here, while the three-argument error overload passes null
        // through to Log.e.
        message?.let {
            Log.e(tag, message)
        }
    }

    override fun error(tag: String, message: String?, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun debug(tag: String, message: String, throwable: Throwable) {
        Log.d(tag, message, throwable)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
