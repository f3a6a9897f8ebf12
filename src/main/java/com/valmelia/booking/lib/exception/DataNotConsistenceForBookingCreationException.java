/*
 * BookingException that records which booking data is absent as bit flags in mask, and builds its
 * message from those flags. DataConsistencyPolicy calls the no* methods and throws the exception
 * when mask is non-zero.
 */
package com.valmelia.booking.lib.exception;

public class DataNotConsistenceForBookingCreationException extends BookingException
{

    /**
     * Distinct single-bit values, so any combination fits in mask and each flag can be tested with
     * &.
     */
    public static final int SERVICES = 1 << 0;
    public static final int PAYMENT = 1 << 1;
    public static final int REFERENCES = 1 << 2;
    public static final int EXTRAS = 1 << 3;

    public static final String MASK_KEY = "mask_key";
    private int mask;

    public DataNotConsistenceForBookingCreationException()
    {
        super();
    }

    /**
     * ErrorMessageResolver.resolve reads this override, so the generated text takes precedence
     * over codes. For example, mask PAYMENT | EXTRAS = 10 yields "There are no payments extras for
     * booking". With mask 0 it falls back to the inherited custom message.
     */
    @Override
    public String getCustomErrorMessage()
    {
        if (mask != 0)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("There are no ");
            if ((mask & SERVICES) != 0)
            {
                builder.append("services ");
            }

            if ((mask & PAYMENT) != 0)
            {
                builder.append("payments ");
            }


            if ((mask & REFERENCES) != 0)
            {
                builder.append("references ");
            }

            if ((mask & EXTRAS) != 0)
            {
                builder.append("extras ");
            }

            builder.append("for booking");

            return builder.toString();
        }
        else
        {
            return super.getCustomErrorMessage();
        }
    }

    public int getMask()
    {
        return mask;
    }

    /**
     * The no* methods use |=, so repeated calls change nothing further and flags accumulate.
     */
    public void noExtras()
    {
        mask |= EXTRAS;
    }

    public void noPayments()
    {
        mask |= PAYMENT;
    }

    public void noReferences()
    {
        mask |= REFERENCES;
    }

    public void noServices()
    {
        mask |= SERVICES;
    }


    public static enum Type
    {
        SERVICES,
        PAYMENT,
        REFERENCES,
        EXTRAS
    }

}
