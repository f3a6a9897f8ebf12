/*
 * A position made of latitude, longitude, heading and a timestamp string, mapped from JSON by
 * Gson, marked with ORMLite columns, and copied through object streams and parcels. The timestamp
 * stays as text, and getTimestampAsLong turns it into milliseconds through the shared formatter.
 * Both serialized forms write the timestamp first and then latitude, longitude and heading, and
 * each reading side follows that order.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MapPoint implements Externalizable, Parcelable {

    @DatabaseField(columnName = "mp_lat")
    @SerializedName("latitude")
    private Double latitude;

    @DatabaseField(columnName = "mp_long")
    @SerializedName("longitude")
    private Double longitude;

    @DatabaseField(columnName = "mp_timestamp")
    @SerializedName("timestamp")
    private String timestamp;

    @DatabaseField(columnName = "mp_heading")
    @SerializedName("heading")
    private Double heading;

    public MapPoint() {
    }

    // copy constructor
    public MapPoint(MapPoint other) {
        this.timestamp = other.timestamp;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.heading = other.heading;
    }

    /**
     * The timestamp stays null until setTimestamp is called.
     */
    public MapPoint(Double latitude, Double longitude, Double heading) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.heading = heading;
    }

    public Double getHeading() {
        // A missing heading reads as 0, so this getter cannot tell an absent heading from a
        // heading of 0.
        return heading == null ? 0 : heading;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getTimestampAsLong() {
        // The stored text is parsed on every call with the app-wide formatter from
        // FormatterProvider; no parsed value is cached.
        return FormatterProvider.getInstance().getFormatter().parseToMillis(timestamp);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // The timestamp is read first, then the three doubles, which is the order writeExternal
        // uses.
        timestamp = in.readUTF();
        latitude = in.readDouble();
        longitude = in.readDouble();
        heading = in.readDouble();
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        SerializationUtilsKt.writeString(out, timestamp);
        SerializationUtilsKt.writeNullableDouble(out, this.latitude);
        SerializationUtilsKt.writeNullableDouble(out, this.longitude);
        SerializationUtilsKt.writeNullableDouble(out, this.heading);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeValue keeps null coordinates and heading distinct from 0, and the Parcel
        // constructor restores them with readValue in the same order.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.heading);
    }

    protected MapPoint(Parcel in) {
        this.timestamp = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.heading = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<MapPoint> CREATOR = new Parcelable.Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel source) {
            return new MapPoint(source);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };
}
