/*
 * Declares getKey, the one String under which a registry files an implementer.
 */
package com.valmelia.booking.lib.utils.store;

/**
 * An object that can be kept in a keyed registry under the key it reports.
 */
public interface Keyed {

    String getKey();
}
