/*
 * Adapts an Address to the Place interface by holding a reference and forwarding calls to it. The
 * description is the address text and the title is the alias. Setters write through to the wrapped
 * Address, so anyone holding getAddressReference sees the change. Equality and hashing also
 * delegate, so two wrappers are equal exactly when their addresses are equal, and a null address
 * makes both throw. Parcelling nests the whole Address, and CREATOR unwraps it again through the
 * protected constructor.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressPlace implements Place {
    /**
     * Shared with the caller, not copied.
     */
    private Address address;

    public AddressPlace(Address address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact AddressPlace class, so a subclass instance is never equal to it.
        if (o == null || AddressPlace.class != o.getClass()) return false;

        AddressPlace that = (AddressPlace) o;

        return address.equals(that.address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String getAddrId() {
        return address.getAddrId();
    }

    @Override
    public Address getAddressReference() {
        return address;
    }

    @Override
    public String getAlias() {
        return address.getAlias();
    }

    @Override
    public Long getClientAddressId() {
        return address.getClientAddressId();
    }

    @Override
    public String getDescription() {
        return address.getAddress();
    }

    @Override
    public Double getLatitude() {
        return address.getLatitude();
    }

    @Override
    public Double getLongitude() {
        return address.getLongitude();
    }

    @Override
    public String getMeetingPlace() {
        return address.getMeetingPlace();
    }

    @Override
    public String getPlaceId() {
        return address.getPlaceId();
    }

    @Override
    public Long getRemoteId() {
        return address.getRemoteId();
    }

    @Override
    public String getSource() {
        return address.getSource();
    }

    @Override
    public int getSpecialPlaceType() {
        return address.getSpecialPlaceType();
    }

    @Override
    public String getTitle() {
        // Same as getAlias, so the title is null when the address has no alias.
        return getAlias();
    }

    @Override
    public boolean isMeetingPlace() {
        return address.isMeetingPlace();
    }

    @Override
    public void setAlias(String alias) {
        address.setAlias(alias);
    }

    @Override
    public void setClientAddressId(Long value) {
        address.setClientAddressId(value);
    }

    @Override
    public void setRemoteId(Long remoteId) {
        address.setRemoteId(remoteId);
    }

    @Override
    public void setSource(String source) {
        address.setSource(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the Address's class name followed by its own parcel data. The matching read is
        // done in the protected constructor.
        dest.writeParcelable(address, flags);
    }

    protected AddressPlace(Parcel in) {
        // Passes Address's class loader so the nested parcelable's class can be resolved during
        // unparcelling.
        this.address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Parcelable.Creator<AddressPlace> CREATOR = new Parcelable.Creator<AddressPlace>() {
        @Override
        public AddressPlace createFromParcel(Parcel source) {
            return new AddressPlace(source);
        }

        @Override
        public AddressPlace[] newArray(int size) {
            return new AddressPlace[size];
        }
    };
}
