/*
 * Holds one passenger's contact details and three nullable Long values (id, pickup, drop), with
 * JSON names set through Gson annotations. It converts to and from Android Parcels and Java
 * Externalizable streams. Each form handles the seven fields in a fixed order (id, email,
 * fullName, phone, pickup, drop, passport), so the writer and reader of a form must change
 * together. clearInfo and the copy constructor let callers reuse contact data: the constructor
 * copies every field, while clearInfo empties only the Long fields.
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

public class Passenger implements Parcelable, Externalizable {

    @SerializedName("id")
    private Long id;
    @SerializedName("email")
    private String email;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("mobilePhone")
    private String phone;
    @SerializedName("pickup")
    private Long pickup;
    @SerializedName("drop")
    private Long drop;
    @SerializedName("passportId")
    private String passport;

    /**
     * Externalizable needs this public no-argument constructor, because it builds the object this
     * way before calling readExternal.
     */
    public Passenger() {
    }

    /**
     * Nulls only id, pickup and drop, so the name, email, phone and passport stay set on the same
     * object.
     */
    public void clearInfo() {
        setId(null);
        setPickup(null);
        setDrop(null);
    }

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }

    public Long getId() {
        return id;
    }

    public String getPassport() {
        return passport;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Reads the fields in the same order that writeExternal writes them, starting with id and
        // ending with passport.
        id = SerializationUtilsKt.readNullableLong(in);
        email = in.readUTF();
        fullName = in.readUTF();
        phone = in.readUTF();
        pickup = SerializationUtilsKt.readNullableLong(in);
        drop = SerializationUtilsKt.readNullableLong(in);
        passport = in.readUTF();
    }

    public void setDrop(Long drop) {
        this.drop = drop;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPickup(Long pickup) {
        this.pickup = pickup;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Each field goes through the shared helper in the order that readExternal reads them
        // back.
        SerializationUtilsKt.writeString(out, id);
        SerializationUtilsKt.writeString(out, email);
        SerializationUtilsKt.writeString(out, fullName);
        SerializationUtilsKt.writeString(out, phone);
        SerializationUtilsKt.writeString(out, pickup);
        SerializationUtilsKt.writeString(out, drop);
        SerializationUtilsKt.writeString(out, passport);
    }

    /**
     * Rebuilds a passenger by reading the strings in the exact order that writeToParcel writes
     * them.
     */
    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            Passenger passenger = new Passenger();
            String id = in.readString();
            // A null string stays null; otherwise the text is parsed, so "42" becomes 42L, and
            // text that is not numeric throws NumberFormatException.
            passenger.id = id == null ? null : Long.valueOf(id);
            passenger.email = in.readString();
            passenger.fullName = in.readString();
            passenger.phone = in.readString();
            String pickup = in.readString();
            passenger.pickup = pickup == null ? null : Long.valueOf(pickup);
            String drop = in.readString();
            passenger.drop = drop == null ? null : Long.valueOf(drop);
            passenger.passport = in.readString();
            return passenger;
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each Long as its decimal text, or as a null string when absent, so the reader can
        // tell a missing id from a zero.
        dest.writeString(id == null ? null : String.valueOf(id));
        dest.writeString(email);
        dest.writeString(fullName);
        dest.writeString(phone);
        dest.writeString(pickup == null ? null : String.valueOf(pickup));
        dest.writeString(drop == null ? null : String.valueOf(drop));
        dest.writeString(passport);
    }

    /**
     * Copies all seven references. Each field type is immutable, so the copy shares no mutable
     * state with the source, which must not be null.
     */
    public Passenger(Passenger passenger) {
        this.id = passenger.id;
        this.email = passenger.email;
        this.fullName = passenger.fullName;
        this.phone = passenger.phone;
        this.pickup = passenger.pickup;
        this.drop = passenger.drop;
        this.passport = passenger.passport;
    }
}
