/*
 * Carries a driver's id, names, phone and photo bytes, mapped from JSON by Gson and copied through
 * Java object streams and Android parcels. The stream and parcel forms both write full name,
 * phone, first name, photo and then id, and each reading side follows that same order.
 * isSameDriver identifies drivers by id alone. isEmpty treats a driver with no names and no phone
 * as empty, whatever its id or photo.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Driver implements Externalizable, Parcelable {
    static final long serialVersionUID = 1L;

    @SerializedName("id")
    private Long id;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("phone")
    private String phone;

    @JsonField
    private byte[] photo;

    @SerializedName("firstName")
    private String firstName;

    public Driver() { }

    public Driver(Driver other) {
        id = other.getId();
        fullName = other.getFullName();
        phone = other.getPhone();
        firstName = other.getFirstName();
        // The photo array is shared with other, not copied, so changing its bytes affects both
        // drivers.
        photo = other.getPhoto();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public Long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public boolean isEmpty() {
        return firstName == null && fullName == null && phone == null;
    }

    public boolean isSameDriver(Driver newDriver) {
        if (this == newDriver) return true;
        if (newDriver == null) return false;

        // The ids are compared with equals, so this driver's id must be non-null. A null id on
        // newDriver simply gives false.
        return getId().equals(newDriver.getId());
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        fullName = in.readUTF();
        phone = in.readUTF();
        firstName = in.readUTF();
        photo = SerializationUtilsKt.readByteArray(in);
        id = in.readLong();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        SerializationUtilsKt.writeString(out, fullName);
        SerializationUtilsKt.writeString(out, phone);
        SerializationUtilsKt.writeString(out, firstName);
        SerializationUtilsKt.writeByteArray(out, photo);
        // writeLong unboxes id, so a driver needs a non-null id to be written. readExternal reads
        // the id last, matching this order.
        out.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fullName);
        dest.writeString(this.phone);
        dest.writeString(this.firstName);
        // writeByteArray accepts a null photo, and createByteArray in the Parcel constructor turns
        // it back into null.
        dest.writeByteArray(this.photo);
        // Here too the id is unboxed, so a null id throws NullPointerException.
        dest.writeLong(this.id);
    }

    protected Driver(Parcel in) {
        this.fullName = in.readString();
        this.phone = in.readString();
        this.firstName = in.readString();
        this.photo = in.createByteArray();
        this.id = in.readLong();
    }

    public static final Parcelable.Creator<Driver> CREATOR = new Parcelable.Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel source) {
            return new Driver(source);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };
}
