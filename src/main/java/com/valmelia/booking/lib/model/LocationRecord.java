/*
 * Read-only record of a location with a label, an address line, a zone and an integer rank, all
 * set once in the constructor and having no setters.
 */
package com.valmelia.booking.lib.model;

public class LocationRecord
{
    private String label;
    private String addressLine;
    private String zone;
    private int rank;

    public LocationRecord(String label, String addressLine, String zone, int rank)
    {
        this.label = label;
        this.addressLine = addressLine;
        this.zone = zone;
        this.rank = rank;
    }

    public String getZone()
    {
        return zone;
    }

    public int getRank()
    {
        return rank;
    }

    public String getLabel()
    {
        return label;
    }

    public String getAddressLine()
    {
        return addressLine;
    }
}
