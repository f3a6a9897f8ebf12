/*
 * Fluent base for building BookingException subtypes. The setters record the cause, codes, message
 * and original type. build asks the subclass's create for an instance, then writes those fields
 * into it.
 */
package com.valmelia.booking.lib.exception;

import java.util.ArrayList;
import java.util.List;

public abstract class ExceptionBuilder<T extends BookingException>
{
    private Throwable cause;
    private List<Integer> codes = new ArrayList<Integer>(6);

    private String message;
    private String originalType;

    public ExceptionBuilder<T> addCode(int code)
    {
        codes.add(code);
        return this;
    }

    public ExceptionBuilder<T> setOriginalType(String originalType)
    {
        this.originalType = originalType;
        return this;
    }

    /**
     * Overwrites anything create or a wrapping constructor copied from the cause, and sets
     * customErrorMessage to null when setMessage was not called; context keeps its copied value.
     * The exception receives this builder's own list, so a later addCode also changes it.
     */
    public T build()
    {
        T bookingException = create(cause);
        bookingException.codes = codes;
        bookingException.customErrorMessage = message;
        bookingException.originalType = originalType;
        return bookingException;
    }

    protected abstract T create(Throwable cause);

    public ExceptionBuilder<T> setCause(Throwable cause)
    {
        this.cause = cause;
        return this;
    }

    public ExceptionBuilder<T> setMessage(String message)
    {
        this.message = message;
        return this;
    }
}
