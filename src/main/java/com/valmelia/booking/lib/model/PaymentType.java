/*
 * Maps each payment method to the server's numeric code. lookup turns a code back into a constant
 * by checking every constant in declaration order.
 */
package com.valmelia.booking.lib.model;

/**
 * Method of payment. code() is the server's numbering (the "mop" of a booking, the ids of
 * accountMops and the codes in the availableMops and defaultMOP settings) and is separate from
 * ordinal(), which the database column and the parcels use.
 */
public enum PaymentType {

    /**
     * Declaration order sets ordinal(), so reordering these constants changes the values stored
     * and parcelled, while code() stays the same.
     */
    ACCOUNT_TYPE(2),
    CREDIT(1),
    CASH(3),
    PAYPAL(4),
    WEB(5);

    /**
     * No two constants share a code, so lookup has at most one match; for example, lookup(3)
     * returns CASH.
     */
    private int code;

    PaymentType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Returns null when no type has this code, so -1 reads as unset.
     */
    public static PaymentType lookup(int code) {
        for (PaymentType item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
