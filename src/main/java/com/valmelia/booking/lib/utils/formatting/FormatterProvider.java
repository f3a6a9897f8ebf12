/*
 * Hands out one lazily built BookingFormatter of a configurable subclass, made by reflection.
 * setFormatterClass must be called before the first getInstance, because the shared provider
 * captures the class only when it is created.
 */
package com.valmelia.booking.lib.utils.formatting;

/**
 * Used to provide booking formatter
 *
 */
public class FormatterProvider {
    private static Class<? extends BookingFormatter> formatterClass;

    private Class<? extends BookingFormatter> formatterType;
    private BookingFormatter formatter;

    private static FormatterProvider instance;

    public FormatterProvider(Class<? extends BookingFormatter> formatterType) {
        this.formatterType = formatterType;
    }

    private BookingFormatter createFormatter() {
        try {
            // The class needs an accessible no-argument constructor. A null class or a failed
            // construction is rethrown wrapped in a RuntimeException.
            return formatterType.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static FormatterProvider getInstance(){
        if (instance == null) {
            // Later setFormatterClass calls do not change an instance that already exists.
            instance = new FormatterProvider(formatterClass);
        }
        return instance;
    }

    public static void setFormatterClass(Class<? extends BookingFormatter> formatterClass){
        FormatterProvider.formatterClass = formatterClass;
    }


    public BookingFormatter getFormatter() {
        if (formatter == null) {
            formatter = createFormatter();
        }
        return formatter;
    }
}
