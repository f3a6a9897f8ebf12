/*
 * Base checked exception for booking errors. It carries an ordered list of integer codes, an
 * optional custom message, an original type string and an integer context. Subclasses and their
 * ExceptionBuilder subclasses fill these fields, and ErrorMessageResolver turns them into user
 * text, preferring the custom message and otherwise using the first code. Static helpers test
 * whether a message, type or code belongs to a fixed callable set.
 */
package com.valmelia.booking.lib.exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BookingException extends Exception
{
    /**
     * Type strings; isTypeCallable accepts only BOOKING_INVALID_PICKUP_TIME, EDIT_BOOKING_TIMEOUT
     * and INACTIVE_ACCOUNT.
     */
    public static final String BOOKING_INVALID_PICKUP_TIME = "BOOKING_INVALID_PICKUP_TIME";
    public static final String EDIT_BOOKING_TIMEOUT = "EDIT_BOOKING_TIMEOUT";
    public static final String INACTIVE_ACCOUNT = "INACTIVE_ACCOUNT";
    public static final String PROBLEM_WITH_FLIGHT_CHECKER = "PROBLEM_WITH_FLIGHT_CHECKER";
    public static final String WRONG_FLIGHT_DETAILS = "WRONG_FLIGHT_DETAILS";
    public static final String ECHO_LOCALIZED_EXCEPTION = "ECHO_LOCALIZED_EXCEPTION";
    public static final String ACCOUNT_IS_NOT_ACTIVATED = "ACCOUNT_IS_NOT_ACTIVATED";
    public static final String USER_ALREADY_EXISTS = "USER_ALREADY_EXISTS";
    public static final String SERVICE_IS_NOT_AVAILABLE_FOR_CONTACT = "SERVICE_IS_NOT_AVAILABLE_FOR_CONTACT";
    /**
     * Returned by getCode when the code list is empty.
     */
    public static final int ERROR_UNKNOWN = -1;
    protected String originalType;
    /**
     * Ordered codes; getCode and ErrorMessageResolver look only at the first entry.
     */
    protected List<Integer> codes = new ArrayList<Integer>();
    protected int context;
    protected String customErrorMessage;

    /**
     * The message is also kept as customErrorMessage, so ErrorMessageResolver shows it, after
     * phone placeholder expansion, instead of mapping codes.
     */
    public BookingException(String detailMessage)
    {
        super(detailMessage);
        customErrorMessage = detailMessage;
    }

    /**
     * Unlike the single-message constructor, this leaves customErrorMessage null, so getMessage
     * falls back to the Throwable message.
     */
    public BookingException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    /**
     * When wrapping another BookingException, this copies its context, custom message and type,
     * and takes its code list object itself, so both exceptions share one list. Any other cause
     * leaves the fields at their defaults, and the Throwable message becomes the cause's toString.
     */
    public BookingException(Throwable throwable)
    {
        super(throwable);

        if (throwable instanceof BookingException)
        {
            final BookingException bec = (BookingException) throwable;
            context = bec.getContext();
            customErrorMessage = bec.getCustomErrorMessage();
            originalType = bec.getOriginalType();
            codes = bec.getCodes();
        }
    }

    public BookingException()
    {
        super();
    }

    /**
     * True when the message contains any of the four phone placeholder tokens; a null message
     * makes indexOfAny return -1, so the result is false.
     */
    public static boolean isMessageCallable(String message)
    {
        return StringUtils.indexOfAny(message, "[phone_sales]", "[phone_operations]",
                "%tel%", "[phone]") != -1;
    }

    public static boolean isTypeCallable(String type)
    {
        return type != null &&
               (BOOKING_INVALID_PICKUP_TIME.equals(type) ||
                EDIT_BOOKING_TIMEOUT.equals(type) ||
                INACTIVE_ACCOUNT.equals(type));
    }

    /**
     * True only for the validation code 1031 (no internet connection) and the communication codes
     * 503 and 5.
     */
    public static boolean isCodeCallable(int code)
    {
        return ValidationException.ERROR_B_NO_INTERNET_CONNECTION == code ||
               CommunicationException.CONNECTION_ERROR == code ||
               CommunicationException.GOOGLE_SERVER_ERROR == code;
    }

    /**
     * Equal when the other Throwable's message is contained in this one's, or when both messages
     * are null. For example, "Timeout at pickup" equals an exception whose message is "Timeout".
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        else
        {
            if (!(o instanceof Throwable))
            {
                return false;
            }
            else
            {
                Throwable e = (Throwable) o;
                return this.getMessage() != null ? e.getMessage() != null && this.getMessage().contains(e.getMessage()) : e.getMessage() == null;
            }
        }
    }

    /**
     * Returns the first code, or ERROR_UNKNOWN (-1) when no code was added.
     */
    public int getCode()
    {
        return codes.isEmpty() ? ERROR_UNKNOWN : codes.get(0);
    }

    public List<Integer> getCodes()
    {
        return codes;
    }

    public int getContext()
    {
        return context;
    }

    public String getCustomErrorMessage()
    {
        return customErrorMessage;
    }

    /**
     * Reads the customErrorMessage field directly, so a subclass override of getCustomErrorMessage
     * does not affect this method. It returns null when neither message is set.
     */
    public String getMessage()
    {
        return StringUtils.defaultString(customErrorMessage, super.getMessage());
    }

    public String getOriginalType()
    {
        return originalType;
    }

    public void setContext(int context)
    {
        this.context = context;
    }

    public void setCustomErrorMessage(String customErrorMessage)
    {
        this.customErrorMessage = customErrorMessage;
    }

    /**
     * Wraps the cause if one is present; build then replaces any codes or custom message copied
     * from a BookingException cause.
     */
    public static class Builder extends ExceptionBuilder
    {

        @Override
        protected BookingException create(Throwable cause)
        {
            return cause != null ? new BookingException(cause) : new BookingException();
        }

    }
}
