package com.valmelia.booking.app.ui;

/**
 * Marks a screen that may stay open without valid auth info: NavigationActivity.onResume sends
 * every other screen to the auth screen when nobody is logged in.
 */
public interface UnauthorizedActivityMarker {
}
