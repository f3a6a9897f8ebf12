/*
 * Holds the NameAliases annotation that screen classes carry; the class has a private constructor,
 * so it is never instantiated.
 */
package com.valmelia.booking.lib.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names of the data-update broadcasts a screen listens to.
 */
public final class BroadcastActions {

    private BroadcastActions() {
    }

    /**
     * Put on a screen class: the extras of the "data_updated" broadcast that it reacts to. A
     * subclass without its own annotation keeps its superclass's.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @Inherited
    public @interface NameAliases {
        /**
         * RUNTIME retention lets these names be read from the class by reflection while the app
         * runs; there is no default, so every use must list them.
         */
        String[] value();
    }
}
