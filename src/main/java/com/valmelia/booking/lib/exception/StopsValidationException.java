/*
 * ValidationException that carries a set of duplicate BookingStop objects alongside its codes. It
 * is built like ReferenceValidationException, through a Builder that hands the set over in create.
 */
package com.valmelia.booking.lib.exception;

import com.valmelia.booking.lib.model.BookingStop;

import java.util.HashSet;
import java.util.Set;

public class StopsValidationException extends ValidationException {

    private Set<BookingStop> duplicates = new HashSet<BookingStop>();

    public StopsValidationException() {
        super();
    }

    public Set<BookingStop> getDuplicates() {
        return duplicates;
    }

    public void setDuplicates(Set<BookingStop> duplicates) {
        this.duplicates = duplicates;
    }

    public StopsValidationException(String detailMessage) {
        super(detailMessage);
    }

    public StopsValidationException(Throwable throwable) {
        super(throwable);
    }

    public static class Builder extends ExceptionBuilder<StopsValidationException> {
        private Set<BookingStop> duplicates;

        /**
         * Returns Builder, so in a chain it must be called before the inherited setters, which
         * return ExceptionBuilder.
         */
        public Builder setDuplicates(Set<BookingStop> duplicates) {
            this.duplicates = duplicates;
            return this;
        }

        @Override
        protected StopsValidationException create(Throwable cause) {
            StopsValidationException exception = cause != null ? new StopsValidationException(cause) : new StopsValidationException();
            // Replaces the default empty set, leaving it null when setDuplicates was not called on
            // the builder.
            exception.duplicates = this.duplicates;
            return exception;
        }
    }
}
