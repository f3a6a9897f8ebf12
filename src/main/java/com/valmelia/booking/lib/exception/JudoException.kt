/*
 * BookingException built from a message, or from a throwable's localized message.
 */
package com.valmelia.booking.lib.exception

class JudoException(message:String?) : BookingException(message) {
    constructor(throwable: Throwable) : this(throwable.localizedMessage)
}
