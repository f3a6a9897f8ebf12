/*
 * Marker interface with no members, used as the login callback type.
 */
package com.valmelia.booking.lib.network

public interface AuthenticationCallback
