/*
 * Callback taking any number of untyped arguments, whose meaning each caller sets.
 */
package com.valmelia.booking.lib.utils;

public interface EntityCallback {

    void call(Object... params);
}
