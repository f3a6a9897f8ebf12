/*
 * CommunicationException subtype that ErrorMessageResolver checks before anything else, always
 * mapping it to the unauthorized message whatever its codes.
 */
package com.valmelia.booking.lib.exception;

public class AuthenticationException extends CommunicationException
{
    public AuthenticationException()
    {
        super();
    }

    public AuthenticationException(Throwable cause)
    {
        super(cause);
    }

    public AuthenticationException(String detailMessage)
    {
        super(detailMessage);
    }

    public static class Builder extends ExceptionBuilder<AuthenticationException>
    {
        /**
         * Wraps the cause when one is given; build then overwrites codes, message and original
         * type with the builder's values.
         */
        @Override
        protected AuthenticationException create(Throwable cause)
        {
            return cause != null ? new AuthenticationException(cause) :
                   new AuthenticationException();
        }
    }

}
