/*
 * Holds a booking time that is either ASAP or a specific pickup moment, and carries it between
 * Android components as a Parcelable. The Date constructor picks the type from whether a Date is
 * given: null means ASAP but still stores the current time, so those constructors never leave date
 * null. getFormattedDate formats through the shared FormatterProvider formatter and yields null
 * for ASAP. equals compares the ASAP flag and then the date only to minute precision.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

import java.util.Date;

public class BookingDate implements Parcelable {
    public enum Type {
        ASAP, PICKUP
    }

    private Date date;

    private Type type;

    /**
     * Delegates with a null Date, so the result is an ASAP booking stamped with the current time.
     */
    public BookingDate() {
        this((Date) null);
    }

    public Date getDate() {
        return date;
    }

    /**
     * ASAP bookings return null; otherwise the stored date is formatted, or the current time if
     * date is null (possible only after unparcelling a -1 date).
     */
    public String getFormattedDate(){
        return isAsap() ? null :
                FormatterProvider.getInstance().getFormatter().format(getDate() != null ? getDate() : new Date());
    }

    /**
     * Returns 0 when no date is held, so callers cannot tell an absent date from the epoch.
     */
    public long getTimeMillis() {
        return date == null ? 0 : date.getTime();
    }

    public Type getType() {
        return type;
    }

    public boolean isAsap() {
        return type == Type.ASAP;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BookingDate) {
            BookingDate compareObj = (BookingDate) o;
            if (isAsap() != compareObj.isAsap()) {
                return false;
            }

            // The deprecated Date getters read fields in the local time zone, and seconds and
            // milliseconds are ignored, e.g. 10:15:03 and 10:15:59 on the same day compare equal.
            if (getDate().getYear() != compareObj.getDate().getYear()) {
                return false;
            }
            if (getDate().getMonth() != compareObj.getDate().getMonth()) {
                return false;
            }
            if (getDate().getDate() != compareObj.getDate().getDate()) {
                return false;
            }

            if (getDate().getHours() != compareObj.getDate().getHours()) {
                return false;
            }
            if (getDate().getMinutes() != compareObj.getDate().getMinutes()) {
                return false;
            }
            return true;
        }

        return false;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 is the sentinel for a null date and for a null type; the Parcel constructor reads
        // both back in this same order.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    public BookingDate(Date date) {
        this.type = date == null ? Type.ASAP : Type.PICKUP;
        if (date != null) {
            this.date = date;
        } else {
            this.date = new Date();
        }
    }

    /**
     * The Date reference is shared rather than cloned, so mutating it through one BookingDate
     * changes the other.
     */
    public BookingDate(BookingDate date) {
        this.type = date.type;
        this.date = date.date;
    }

    protected BookingDate(Parcel in) {
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        int tmpType = in.readInt();
        // Type is restored by ordinal, so reordering the Type constants changes how existing
        // parcels are read.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }

    public static final Creator<BookingDate> CREATOR = new Creator<BookingDate>() {
        @Override
        public BookingDate createFromParcel(Parcel source) {
            return new BookingDate(source);
        }

        @Override
        public BookingDate[] newArray(int size) {
            return new BookingDate[size];
        }
    };
}
