/*
 * Adapts a place suggestion to the Place interface, keeping an id, title, description, coordinates
 * and a remote id. getAddressReference builds a new Address from those fields with source
 * GOOGLE_PLACES. Most other Place members return fixed values: null for the ids, alias and meeting
 * place, -1 for the special type and false for isMeetingPlace. setSource and setClientAddressId
 * ignore their input. The copy constructor and the parcel form carry id, title, description and
 * coordinates, but not remoteId.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlace implements Place, Parcelable {

    private String id;
    private String title;
    private String description;
    private Double latitude;
    private Double longitude;


    private Long remoteId;

    public GooglePlace() {
    }

    /**
     * remoteId is not copied and stays null in the copy.
     */
    public GooglePlace(GooglePlace other) {
        this.id = other.id;
        this.title = other.title;
        this.description = other.description;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
    }

    @Override
    public String getAddrId() {
        return null;
    }

    @Override
    public Address getAddressReference() {
        // Each call returns a fresh Address, with the alias taken from title and the address text
        // from description. For example, a title of Station and a description of 1 Main St give an
        // Address with alias Station and address 1 Main St.
        Address result = new Address();
        result.setRemoteId(remoteId);
        result.setAlias(title);
        result.setAddress(description);
        result.setLatitude(latitude);
        result.setLongitude(longitude);
        result.setSource(getSource());
        return result;
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public Long getClientAddressId() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getMeetingPlace() {
        return null;
    }

    @Override
    public String getPlaceId() {
        return null;
    }

    /**
     * This always returns null. The remoteId set through setRemoteId reaches callers only through
     * getAddressReference.
     */
    @Override
    public Long getRemoteId() {
        return null;
    }

    @Override
    public String getSource() {
        return "GOOGLE_PLACES";
    }

    @Override
    public int getSpecialPlaceType() {
        return -1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isMeetingPlace() {
        return false;
    }

    @Override
    public void setAlias(String alias) {
        // Alias and title share one field, so setAlias changes what getTitle returns, while
        // getAlias still returns null.
        setTitle(alias);
    }

    @Override
    public void setClientAddressId(Long id) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public void setSource(String source) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // writeValue keeps null coordinates as null, which readValue in the Parcel constructor
        // restores; writeDouble could not do this.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    protected GooglePlace(Parcel in) {
        // Fields are read in writeToParcel's order. remoteId is not in the parcel, so it comes
        // back null.
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<GooglePlace> CREATOR = new Parcelable.Creator<GooglePlace>() {
        @Override
        public GooglePlace createFromParcel(Parcel source) {
            return new GooglePlace(source);
        }

        @Override
        public GooglePlace[] newArray(int size) {
            return new GooglePlace[size];
        }
    };
}
