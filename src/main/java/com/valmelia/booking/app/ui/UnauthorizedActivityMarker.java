package com.valmelia.booking.app.ui;

/**
 * Marks a screen that may stay open without a logged-in account (log in, registration, password
 * reset): NavigationActivity.onResume does not send such a screen to the log-in screen.
 */
public interface UnauthorizedActivityMarker {
}
