/*
 * Value object for a place category, identified by a numeric code and a label, with a mutable
 * selected index that equality ignores. The predefined instances use code -2 for recent, -1 for
 * favorites and 0 for the rest, so categories with code 0 are told apart only by label.
 */
package com.valmelia.booking.lib.ui.adapters;

public class PlaceCategory {
    private String label;
    private int code;
    /**
     * Stays -1 until set. It is left out of equals and hashCode, so two categories that differ
     * only in selection compare equal.
     */
    private int selectedIndex = -1;

    public static final PlaceCategory recent = new PlaceCategory(-2, "recent");
    public static final PlaceCategory favorites = new PlaceCategory(-1, "favorites");
    public static final PlaceCategory airports = new PlaceCategory("airports");
    public static final PlaceCategory stations = new PlaceCategory("stations");
    public static final PlaceCategory account = new PlaceCategory("account");

    public PlaceCategory(String label) {
        // Public construction always gives code 0. A category built here with the label "recent"
        // is therefore not equal to the shared recent instance, whose code is -2.
        this(0, label);
    }

    private PlaceCategory(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a PlaceCategory.
        if (o == null || PlaceCategory.class != o.getClass()) return false;

        PlaceCategory that = (PlaceCategory) o;

        if (code != that.code) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by starting from the code and folding in the label hash, using 0 for a
        // null label.
        int result = code;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
