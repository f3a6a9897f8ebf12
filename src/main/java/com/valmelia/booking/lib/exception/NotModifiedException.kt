/*
 * CommunicationException that adds status 304 to its inherited codes when constructed.
 */
package com.valmelia.booking.lib.exception

class NotModifiedException (string: String?): CommunicationException(string) {
    init {
        codes.add(304)
    }
}
