/*
 * Lists the three targets a booker's call can be routed to; each constant carries the exact text
 * the driverConnectStatus setting uses.
 */
package com.valmelia.booking.lib.model;

/**
 * Whom the booker's call button reaches, as the driverConnectStatus setting names it: the
 * operator, the driver's own phone, or the driver-connect number.
 */
public enum BookerConnectSettingType {
    OPERATOR("OPERATOR"),
    DRIVER("DRIVER"),
    DRIVER_DC("DRIVER_DC");

    /**
     * The setting's spelling; for every constant it is the same as name().
     */
    private final String value;

    BookerConnectSettingType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
