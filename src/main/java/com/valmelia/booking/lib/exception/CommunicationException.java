/*
 * BookingException subtype for network and server failures. Its integer codes share
 * ErrorMessageResolver's switch with the ValidationException codes, so they must not reuse those
 * values.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.utils.CollectionUtils;

public class CommunicationException extends BookingException
{
    /**
     * RESPONSE_PARSING_ERROR, GOOGLE_SERVER_ERROR, BAD_REQUEST_ERROR and FORBIDDEN_ERROR have no
     * case in ErrorMessageResolver and resolve to the unknown-error text.
     */
    public static final int RESPONSE_PARSING_ERROR = 4;

    public static final int SSL_CERTIFICATE_ERROR = 495;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int GOOGLE_SERVER_ERROR = 5;
    public static final int CONNECTION_ERROR = 503;
    public static final int BAD_REQUEST_ERROR = 400;
    public static final int FORBIDDEN_ERROR = 403;


    public CommunicationException()
    {
        super();
    }

    public CommunicationException(Throwable throwable)
    {
        super(throwable);
    }

    public CommunicationException(String detailMessage)
    {
        super(detailMessage);
    }

    /**
     * Looks only at the first code. It returns true for CONNECTION_ERROR or the validation code
     * ERROR_B_NO_INTERNET_CONNECTION, and false when no codes were added.
     */
    public boolean isNetworkError()
    {
        return CollectionUtils.isNotEmpty(codes) && (getCode() == CONNECTION_ERROR || getCode() == ValidationException.ERROR_B_NO_INTERNET_CONNECTION);
    }

    public static class Builder extends ExceptionBuilder<CommunicationException>
    {

        @Override
        protected CommunicationException create(Throwable cause)
        {
            return cause != null ? new CommunicationException(cause) : new CommunicationException();
        }
    }
}
