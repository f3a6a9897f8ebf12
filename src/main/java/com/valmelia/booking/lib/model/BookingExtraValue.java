/*
 * Flat form of an extra chosen for a booking, built from a BookingExtra or copied from another
 * value, and carried through Gson JSON, Parcel and Java Externalizable. The quantity is held as
 * the string value and parsed on demand by getCount, which falls back to 0. The parcel and
 * externalized forms write the same six fields in the same order and leave out enabled.
 * isAllowShowCount and isUnsetMandatory read the type and count to decide display and whether a
 * mandatory choice is still missing.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.commons.lang3.math.NumberUtils;

public class BookingExtraValue implements Parcelable, Comparable<BookingExtraValue>, Externalizable {

    /**
     * Set from the BookingExtra's local id, while extraId takes its remote id.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    @SerializedName("extrasId")
    private long extraId;

    @SerializedName("mandatory")
    private boolean isMandatory;

    @SerializedName("type")
    private String type;

    /**
     * Fixed at true; neither the copy constructor, the parcel nor the externalized form carry it,
     * and nothing in this class reads it.
     */
    @SerializedName("enabled")
    private final boolean enabled = true;

    public BookingExtraValue() {
    }

    public BookingExtraValue(final BookingExtraValue extra) {
        id = extra.id;
        name = extra.name;
        value = extra.value;
        extraId = extra.extraId;
        isMandatory = extra.isMandatory;
        type = extra.type;
    }

    public BookingExtraValue(final BookingExtra bookingExtra) {
        this.id = bookingExtra.getLocalId();
        this.name = bookingExtra.getName();
        // Logical extras always get "1" whatever their count; numeric ones take the count, which
        // may be -1 for an unset mandatory extra.
        this.value = bookingExtra.getType() == BookingExtra.CountType.NUMERIC
                        ? String.valueOf(bookingExtra.getCount())
                        : "1";
        this.extraId = bookingExtra.getRemoteId();
        this.isMandatory = bookingExtra.isMandatory();
        // Stored as the enum name, so CountType.valueOf in isAllowShowCount reads it back; getType
        // throws here if the source extra's type string is unknown.
        this.type = bookingExtra.getType().toString();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        // NumberUtils.toInt yields the default 0 for null or non-numeric text, e.g. "3" gives 3,
        // "-1" gives -1 and "abc" gives 0.
        return NumberUtils.toInt(value, 0);
    }

    public long getExtraId() {
        return extraId;
    }

    public boolean isAllowShowCount() {
        boolean result;
        // The catch turns a null or unknown type, which valueOf rejects, into false; the >= 0 test
        // excludes the -1 unset marker.
        try {
            result = (BookingExtra.CountType.valueOf(type) == BookingExtra.CountType.NUMERIC && getCount() >= 0);
        } catch (Exception ignored) {
            result = false;
        }

        return result;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isUnsetMandatory() {
        // E.g. a mandatory value of "-1" is unset, while "0" counts as chosen.
        return isMandatory && getCount() == BookingExtra.STANDARD_MANDATORY_COUNT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final BookingExtraValue that = (BookingExtraValue) o;

        // Compares every field except the constant enabled.
        if (id != that.id) return false;
        if (extraId != that.extraId) return false;
        if (isMandatory != that.isMandatory) return false;
        if ((name == null && that.name != null) || (name != null && !name.equals(that.name)))
            return false;
        if ((value == null && that.value != null) || (value != null && !value.equals(that.value)))
            return false;
        return (type == null && that.type == null) || (type != null && type.equals(that.type));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in writeToParcel's order, with isMandatory encoded as the int 1.
     */
    protected BookingExtraValue(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.value = in.readString();
        this.extraId = in.readLong();
        this.isMandatory = in.readInt() == 1;
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeLong(this.extraId);
        dest.writeInt(this.isMandatory ? 1 : 0);
        dest.writeString(this.type);
    }

    @Override
    public int compareTo(BookingExtraValue bookingExtra) {
        // Same ordering as BookingExtra.compareTo: null names as empty, lowercased with the
        // default locale.
        return org.apache.commons.lang3.StringUtils.defaultString(name).toLowerCase()
                .compareTo(org.apache.commons.lang3.StringUtils.defaultString(bookingExtra.name).toLowerCase());
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // Field order must match readExternal, which reads each string back with readUTF.
        objectOutput.writeLong(id);
        SerializationUtilsKt.writeString(objectOutput, name);
        SerializationUtilsKt.writeString(objectOutput, value);
        objectOutput.writeLong(extraId);
        objectOutput.writeBoolean(isMandatory);
        SerializationUtilsKt.writeString(objectOutput, type);
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException {
        id = objectInput.readLong();
        name = objectInput.readUTF();
        value = objectInput.readUTF();
        extraId = objectInput.readLong();
        isMandatory = objectInput.readBoolean();
        type = objectInput.readUTF();
    }

    public static final Parcelable.Creator<BookingExtraValue> CREATOR = new Parcelable.Creator<BookingExtraValue>() {
        @Override
        public BookingExtraValue createFromParcel(Parcel source) {
            return new BookingExtraValue(source);
        }

        @Override
        public BookingExtraValue[] newArray(int size) {
            return new BookingExtraValue[size];
        }
    };

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(name);
        // Appends " x n" for numeric types with a count of 0 or more, e.g. "name x 2"; a null name
        // is appended as the text "null".
        if (isAllowShowCount()) {
            builder.append(" ");
            builder.append("x");
            builder.append(" ");
            builder.append(getCount());
        }

        return builder.toString();
    }
}
