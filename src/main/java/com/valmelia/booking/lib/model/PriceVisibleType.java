/*
 * Three price-visibility choices, each with a numeric id and a display label; toString returns the
 * label.
 */
package com.valmelia.booking.lib.model;

public enum PriceVisibleType {
    DO_NOT_SHOW(0,"Don’t show"),
    SHOW_NET_ONLY(1, "Show NET only"),
    SHOW_TOTAL_ONLY(2, "Show Total only");

    private final int id;
    private final String name;

    PriceVisibleType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Scans the constants for a matching id. For example, lookup(1) returns SHOW_NET_ONLY and
     * lookup(5) returns null, so callers must handle null.
     */
    public static PriceVisibleType lookup(int value) {
        for (PriceVisibleType item : values()) {
            if (item.getId() == value) {
                return item;
            }
        }
        return null;
    }

}
