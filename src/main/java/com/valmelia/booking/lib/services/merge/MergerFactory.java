/*
 * Lazily created singleton that maps a model class to a merger for that class. getInstance uses
 * double-checked locking on a volatile field, so concurrent first callers share one instance.
 * createMerger builds a new merger on every call, so no merger object is shared between calls.
 */
package com.valmelia.booking.lib.services.merge;

import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.Customer;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;

public class MergerFactory {

    /**
     * volatile, so a thread that reads a non-null value also sees the fully constructed object.
     */
    private static volatile MergerFactory instance;

    public static MergerFactory getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (MergerFactory.class) {
                if (instance == null) {
                    instance = new MergerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Matches with equals on the Class object, so a subclass of a listed model is not matched and
     * falls through to the exception. The casts are unchecked and rely on each branch returning
     * the merger paired with that class.
     */
    @SuppressWarnings("unchecked")
    public <T> AbstractMerger<T> createMerger(Class<T> clazz) {
        if (BookingData.class.equals(clazz)) {
            return (AbstractMerger<T>) new EverythingMerger();
        }
        if (Booking.class.equals(clazz)) {
            return (AbstractMerger<T>) new BookingMerger();
        }
        if (SpecialAddress.class.equals(clazz)) {
            return (AbstractMerger<T>) new AddressMerger();
        }
        if (BookingService.class.equals(clazz)) {
            return (AbstractMerger<T>) new BookingServiceMerger();
        }
        if (ReferenceType.class.equals(clazz)) {
            return (AbstractMerger<T>) new ReferenceTypeMerger();
        }
        if (Customer.class.equals(clazz)) {
            return (AbstractMerger<T>) new ContactMerger();
        }
        if (BookingProperty.class.equals(clazz)) {
            return (AbstractMerger<T>) new PropertyMerger();
        }
        if (CreditCard.class.equals(clazz)) {
            return (AbstractMerger<T>) new CreditCardMerger();
        }
        if (RatingQuestionType.class.equals(clazz)) {
            return (AbstractMerger<T>) new RatingQuestionTypeMerger();
        }
        if (BookingExtra.class.equals(clazz)) {
            return (AbstractMerger<T>) new BookingExtraMerger();
        }
        if (LoyaltyCard.class.equals(clazz)) {
            return (AbstractMerger<T>) new LoyaltyCardMerger();
        }
        // Reached for any class not listed above. A null clazz matches no branch and fails here
        // with a NullPointerException from getName.
        throw new IllegalArgumentException("Can't find merger for " + clazz.getName());
    }
}
