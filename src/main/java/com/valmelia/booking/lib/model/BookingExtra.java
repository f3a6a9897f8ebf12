/*
 * Describes an optional add-on for a booking, stored in the booking_extras table through ORMLite,
 * filled from JSON through Gson and passed between components as a Parcelable. The stored type
 * string maps by name to CountType, and count is the chosen quantity, which has no database column
 * and so survives only through the parcel. isNumerous and allowToShowCount decide whether a
 * quantity is shown, and compareTo orders extras by name case-insensitively. equals and hashCode
 * extend AbstractStorableEntity's and ignore count and isDefault.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.BookingExtraDao;

@DatabaseTable(daoClass = BookingExtraDao.class, tableName = "booking_extras")
public class BookingExtra extends AbstractStorableEntity implements Parcelable, Comparable<BookingExtra> {

    public enum CountType {
        LOGICAL, NUMERIC
    }

    /**
     * -1 marks a mandatory extra whose count has not been chosen yet;
     * BookingExtraValue.isUnsetMandatory tests for this value.
     */
    public static final int STANDARD_MANDATORY_COUNT = -1;
    public static final int STANDARD_DEFAULT_COUNT = 1;

    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    @SerializedName("name")
    private String name;

    @DatabaseField(columnName = "max_value", dataType = DataType.INTEGER)
    @SerializedName("maxValue")
    private int maxCount;

    @DatabaseField(columnName = "type", dataType = DataType.STRING)
    @SerializedName("type")
    private String type;

    /**
     * Without a DatabaseField annotation ORMLite does not persist this, so a reloaded extra starts
     * with count 0.
     */
    private int count;

    @DatabaseField(columnName = "is_default", dataType = DataType.BOOLEAN)
    @SerializedName("isDefault")
    private boolean isDefault;

    @DatabaseField(columnName = "mandatory", dataType = DataType.BOOLEAN)
    @SerializedName("mandatory")
    private boolean isMandatory;


    /**
     * Only reachable from inside the class; the parcel CREATOR builds instances through it and
     * then fills them with readFromParcel.
     */
    private BookingExtra() {
    }

    public String getName() {
        return name;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a string that is not a constant name and
     * NullPointerException for null, and isNumerous and allowToShowCount inherit that.
     */
    public CountType getType() {
        return CountType.valueOf(type);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    /**
     * A NUMERIC extra with maxCount 1 is not numerous, so it is treated like an on/off extra.
     */
    public boolean isNumerous(){
        return (getType() == CountType.NUMERIC && maxCount > 1);
    }

    public boolean allowToShowCount(){
        // Mandatory numerous extras show a count of 0 or more, optional ones only a positive
        // count; e.g. mandatory with 0 shows, optional with 0 hides, mandatory with -1 (unset)
        // hides.
        return isNumerous() && ((isMandatory && (count >= 0)) || (count > 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Leaves out count and isDefault, so two selections of the same extra with different
        // quantities compare equal.
        if (!super.equals(o)) return false;

        final BookingExtra extra = (BookingExtra) o;

        if (maxCount != extra.maxCount) return false;
        if (isMandatory != extra.isMandatory) return false;
        if (name != null ? !name.equals(extra.name) : extra.name != null)
            return false;
        return type != null ? type.equals(extra.type)
                            : extra.type == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + maxCount;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Appends " × n" only for counts above 1, e.g. name with count 3 gives "name × 3" and with
        // count 1 just "name".
        return name+(count > 1 ? " " + "\u00D7"+" "+ count: "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base entity state goes first, and the field order here must match readFromParcel
        // exactly.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.maxCount);
        dest.writeString(this.type);
        dest.writeInt(this.count);
        dest.writeInt(this.isDefault ? 1 : 0);
        dest.writeInt(this.isMandatory ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.name = in.readString();
        this.maxCount = in.readInt();
        this.type = in.readString();
        this.count = in.readInt();
        this.isDefault = in.readInt() == 1;
        this.isMandatory = in.readInt() == 1;
    }

    public static final Parcelable.Creator<BookingExtra> CREATOR = new Parcelable.Creator<BookingExtra>() {
        @Override
        public BookingExtra createFromParcel(Parcel source) {
            BookingExtra bookingExtra = new BookingExtra();
            bookingExtra.readFromParcel(source);
            return bookingExtra;
        }

        @Override
        public BookingExtra[] newArray(int size) {
            return new BookingExtra[size];
        }
    };

    @Override
    public int compareTo(BookingExtra bookingExtra) {
        // Null names count as empty and both sides are lowercased with the default locale, so
        // "apple" sorts before "Banana".
        return org.apache.commons.lang3.StringUtils.defaultString(name).toLowerCase()
                .compareTo(org.apache.commons.lang3.StringUtils.defaultString(bookingExtra.name).toLowerCase());
    }
}
