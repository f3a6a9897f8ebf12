/*
 * Card brands, each with a fixed numeric code returned by code(). CreditCard serializes a type by
 * its ordinal instead, so declaration order matters too.
 */
package com.valmelia.booking.lib.model;

public enum CreditCardType {

    AMEX(1),
    MASTERCARD(2),
    SWITCH_SOLO(3),
    VISA_DELTA(4),
    DISCOVER(5),
    DINERS_CLUB(6),
    JCB(7),
    CHIP_AND_PIN(8),
    CHINA_UNION_PAY(9),
    UNKNOWN(10);

    private int code;

    CreditCardType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
