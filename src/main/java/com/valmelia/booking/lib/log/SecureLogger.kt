/*
 * Logger whose methods are all empty, so every message and throwable passed to it is discarded. It
 * fits wherever a Logger is expected but writes nothing to the system log.
 */
package com.valmelia.booking.lib.log

class SecureLogger : Logger{
    override fun warn(tag: String, throwable: Throwable) {}

    override fun warn(tag: String, message: String) {}

    override fun warn(tag: String, message: String, throwable: Throwable) {}

    override fun error(tag: String, message: String?) {}

    override fun error(tag: String, message: String?, throwable: Throwable?) {}

    override fun debug(tag: String, message: String) {}

    override fun debug(tag: String, message: String, throwable: Throwable) {}

    override fun info(tag: String, message: String) {}
}
