/*
 * Gson fills the coordinates from JSON, and Parcelable lets the object travel in intents and
 * bundles. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * latitude then longitude.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Last known coordinates of the vehicle serving a booking.
 */
public class VehiclePosition implements Parcelable {

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each value's type with it, so a null coordinate is read back as null,
        // not as zero.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    public VehiclePosition() {
    }

    protected VehiclePosition(Parcel in) {
        // Reads the fields in the order they were written; swapping the two reads would swap the
        // coordinates.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android builds instances from a parcel through this static CREATOR field.
     */
    public static final Parcelable.Creator<VehiclePosition> CREATOR = new Parcelable.Creator<VehiclePosition>() {
        public VehiclePosition createFromParcel(Parcel source) {
            return new VehiclePosition(source);
        }

        public VehiclePosition[] newArray(int size) {
            return new VehiclePosition[size];
        }
    };
}
