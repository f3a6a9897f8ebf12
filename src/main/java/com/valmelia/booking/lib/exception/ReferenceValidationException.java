/*
 * ValidationException that also carries a set of Reference objects. Its Builder passes the set
 * into the exception inside create, before the shared build step fills in codes and message.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.model.Reference;

import java.util.HashSet;
import java.util.Set;

public class ReferenceValidationException extends ValidationException
{

    /**
     * Starts as an empty set for directly constructed instances; instances made by the builder get
     * whatever the builder holds.
     */
    private Set<Reference> references = new HashSet<Reference>();

    public ReferenceValidationException()
    {
        super();
    }

    public Set<Reference> getReferences()
    {
        return references;
    }

    public void setReferences(Set<Reference> references)
    {
        this.references = references;
    }

    public ReferenceValidationException(String detailMessage)
    {
        super(detailMessage);
    }

    public ReferenceValidationException(Throwable throwable)
    {
        super(throwable);
    }


    public static class Builder extends ExceptionBuilder<ReferenceValidationException>
    {
        private Set<Reference> references;

        /**
         * Returns Builder rather than ExceptionBuilder, so in a chain it must come before addCode
         * or setMessage, whose return type no longer offers it.
         */
        public Builder setReferences(Set<Reference> references)
        {
            this.references = references;
            return this;
        }

        @Override
        protected ReferenceValidationException create(Throwable cause)
        {
            ReferenceValidationException exception = cause != null ? new ReferenceValidationException(cause) : new ReferenceValidationException();
            // Replaces the default empty set, leaving it null when setReferences was not called on
            // the builder.
            exception.references = this.references;
            return exception;
        }
    }
}
