/*
 * Maps one row of the booking_properties table through ORMLite, with MagentaBaseDao named as the
 * DAO class that ORMLite builds for this table. Both columns are plain strings.
 */
package com.valmelia.booking.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

/**
 * One server booking setting, kept as a key and its text value per account; a row is found by
 * account_id and property_key rather than by remote id.
 */
@DatabaseTable(tableName = "booking_properties", daoClass = MagentaBaseDao.class)
public class BookingProperty extends AbstractStorableEntity {

    @DatabaseField(columnName = "property_key")
    private String key;

    @DatabaseField(columnName = "property_value")
    private String value;

    /**
     * ORMLite needs a no-argument constructor to create an instance for each row it reads.
     */
    public BookingProperty() {
    }

    /**
     * Sets only key and value; every inherited field keeps its default until it is set separately.
     */
    public BookingProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
