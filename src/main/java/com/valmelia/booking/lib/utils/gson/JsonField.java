package com.valmelia.booking.lib.utils.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on fields and read at runtime by the exclusion strategies in GsonProvider.
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface JsonField {

    /**
     * Field name
     *
     * @return Name of the field as it will be mapped in JSON
     */
    String name() default "";

    /**
     * Read from JSON
     *
     * @return equals true if this field shall be read from JSON
     */
    boolean read() default false;

    /**
     * Write to JSON
     *
     * @return equals true if this field shall be written to JSON
     */
    boolean write() default false;

}
