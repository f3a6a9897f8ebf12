/*
 * Logging contract with warn, error, debug and info levels. Only error accepts a null message, and
 * only its three-argument form accepts a null throwable.
 */
package com.valmelia.booking.lib.log

interface Logger {
    fun warn(tag: String, throwable: Throwable)
    fun warn(tag: String, message: String)
    fun warn(tag: String, message: String, throwable: Throwable)
    fun error(tag: String, message: String?)
    fun error(tag: String, message: String?, throwable: Throwable?)
    fun debug(tag: String, message: String)
    fun debug(tag: String, message: String, throwable: Throwable)
    fun info(tag: String, message: String)
}
