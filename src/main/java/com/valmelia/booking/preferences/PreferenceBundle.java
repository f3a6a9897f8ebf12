/*
 * Lets an object list its keys and copy its values to or from a string map.
 */
package com.valmelia.booking.preferences;

import java.util.Collection;
import java.util.Map;

public interface PreferenceBundle {

    Collection<String> keys();
    void write(Map<String, String> data);
    void read(Map<String, String> data);
}
