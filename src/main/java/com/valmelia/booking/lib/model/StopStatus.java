/*
 * Lists stop statuses, each paired with the string that getName returns, such as "Arrive-10" for
 * ARRIVE10, unlike name(), which gives the Java constant name.
 */
package com.valmelia.booking.lib.model;

public enum StopStatus {
    ON_ROUTE("OnRoute"),
    ARRIVED("Arrived"),
    ARRIVE10("Arrive-10"),
    ARRIVE5("Arrive-5"),
    POB("POB"),
    POD("POD"),
    DROP10("Drop-10"),
    DROP5("Drop-5")
    ;

    private String name;

    private StopStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
