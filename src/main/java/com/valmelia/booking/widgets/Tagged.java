/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.valmelia.booking.widgets;

public interface Tagged {
}
