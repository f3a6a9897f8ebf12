/*
 * Joins a local number with its country.
 */
package com.valmelia.booking.lib.model;

public class PhoneNumber {

    private String number;
    private Country country;

    public PhoneNumber(String number, Country country) {
        this.number = number;
        this.country = country;
    }

    public Country getCountry() {
        return country;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // Prefixes the dial code with its spaces removed; for example dial code "+1 2" and number
        // "345" give "+12345". country must be non-null.
        return country.getCompactDialCode() + number;
    }
}
