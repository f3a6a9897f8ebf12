/*
 * Empty marker interface implemented by CreditCardPolicy and DataConsistencyPolicy; it declares no
 * methods.
 */
package com.valmelia.booking.lib.decorators.booking;

public interface BookingPolicy
{
}
