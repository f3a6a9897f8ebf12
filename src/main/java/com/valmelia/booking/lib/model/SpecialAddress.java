/*
 * Wraps an Address with a type code and a free-form spec data string, and stores the result in the
 * special_addresses table. The type code marks the entry as a favorite, meeting place, recent or
 * account favorite. Most Place and SavedAddress methods delegate to the wrapped Address, so they
 * need addressRef to be set. setAddressRef copies the wrapped Address's text and remote id onto
 * this entity. A parcel carries the base fields, then the Address, spec data and type; the CREATOR
 * rebuilds through setAddressRef, so the copied fields come back too.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;

import java.util.Comparator;

@DatabaseTable(tableName = "special_addresses", daoClass = MagentaBaseDao.class)
public class SpecialAddress extends AbstractStorableEntity implements Place, SavedAddress, Parcelable {

    // Orders by spec data as a number, largest first
    public static Comparator<SpecialAddress> COMPARATOR_BY_SPEC_DATA = new Comparator<SpecialAddress>() {
        @Override
        public int compare(SpecialAddress addr1, SpecialAddress addr2) {
            // Null or non-numeric spec data counts as 0. With values "42", "x" and "7", the order
            // is 42, 7, then x.
            long l1 = addr1.getSpecDataAsLong();
            long l2 = addr2.getSpecDataAsLong();
            // Negating the ascending result reverses the order. Long.compareTo returns only -1, 0
            // or 1, so the negation cannot overflow.
            return -Long.valueOf(l1).compareTo(l2);
        }
    };

    /**
     * Values for specialAddressType.
     */
    public static final int FAVORITE = 1;

    public static final int MEETING_PLACE = 2;

    public static final int RECENT = 3;

    // Account based favorite address
    public static final int ACCOUNT_FAVORITE = 4;

    @DatabaseField(columnName = "address_str")
    private String address;
    /**
     * useGetSet makes ORMLite go through getAddressRef and setAddressRef. Loading a row therefore
     * also refreshes the address text and the remote id.
     */
    @DatabaseField(columnName = "address_id", dataType = DataType.SERIALIZABLE, useGetSet = true)
    private Address addressRef;
    @DatabaseField(columnName = "spec_data")
    private String specData;
    @DatabaseField(columnName = "type")
    private int specialAddressType;

    private String owner;

    public static android.os.Parcelable.Creator<SpecialAddress> CREATOR = new android.os.Parcelable.Creator<SpecialAddress>() {
        @Override
        public SpecialAddress createFromParcel(Parcel parcel) {
            SpecialAddress address = new SpecialAddress();
            address.readFromParcel(parcel);
            address.setAddressRef((Address) parcel.readParcelable(Address.class.getClassLoader()));
            address.setSpecData(parcel.readString());
            address.setSpecialAddressType(parcel.readInt());
            return address;
        }

        @Override
        public SpecialAddress[] newArray(int i) {
            return new SpecialAddress[i];
        }
    };

    public Address getAddressRef() {
        return addressRef;
    }

    /**
     * Keeps the address column and the remote id in step with the wrapped Address. Passing null
     * clears both.
     */
    public void setAddressRef(Address addressRef) {
        this.addressRef = addressRef;
        if (this.addressRef != null) {
            this.address = addressRef.getAddress();
            setRemoteId(addressRef.getRemoteId());
        } else {
            this.address = null;
            setRemoteId(null);
        }
    }

    public String getSpecData() {
        return specData;
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
     * both cases return 0.
     */
    public long getSpecDataAsLong() {
        try {
            return Long.parseLong(specData);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public void setSpecData(String specData) {
        this.specData = specData;
    }

    public int getSpecialAddressType() {
        return specialAddressType;
    }

    public void setSpecialAddressType(int specialAddressType) {
        this.specialAddressType = specialAddressType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SpecialAddress.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SpecialAddress that = (SpecialAddress) o;

        if (specialAddressType != that.specialAddressType) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (addressRef != null ? !addressRef.equals(that.addressRef) : that.addressRef != null)
            return false;
        if (specData != null ? !specData.equals(that.specData) : that.specData != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (addressRef != null ? addressRef.hashCode() : 0);
        result = 31 * result + (specData != null ? specData.hashCode() : 0);
        result = 31 * result + specialAddressType;
        return result;
    }

    /**
     * Delegates without a null check, so it throws NullPointerException when addressRef is unset.
     * The other delegating getters and setters below behave the same way, except getSource.
     */
    @Override
    public Double getLatitude() {
        return getAddressRef().getLatitude();
    }

    @Override
    public Double getLongitude() {
        return getAddressRef().getLongitude();
    }

    /**
     * Reads the text from the wrapped Address, not from the stored address field.
     */
    @Override
    public String getAddress() {
        return addressRef.getAddress();
    }

    @Override
    public String getPlaceId() {
        return addressRef.getPlaceId();
    }

    @Override
    public Address getAddressReference() {
        return getAddressRef();
    }

    @Override
    public String getAlias() {
        return addressRef.getAlias();
    }

    @Override
    public String getAddrId() {
        return getAddressRef().getAddrId();
    }

    // Falls back to the details, then to the coordinates
    @Override
    public String getDescription() {
        String address = getAddress();
        if (org.apache.commons.lang3.StringUtils.isBlank(address))
            address = getAddressRef().getDetails();
        // Coordinates are joined longitude first: longitude 24.1 and latitude 56.9 give "24.1,
        // 56.9". A null coordinate appears as "null".
        if (org.apache.commons.lang3.StringUtils.isBlank(address))
            address = getAddressRef().getLongitude() + ", " + getAddressRef().getLatitude();
        return address;
    }

    @Override
    public String getMeetingPlace() {
        return getAddressRef().getMeetingPlace();
    }

    @Override
    public boolean isMeetingPlace() {
        return getAddressRef().isMeetingPlace();
    }

    @Override
    public int getSpecialPlaceType() {
        return getAddressRef().getSpecialPlaceType();
    }

    public void setAddress(String address) {
        addressRef.setAddress(address);
    }

    @Override
    public void setAlias(String alias) {
        addressRef.setAlias(alias);
    }

    @Override
    public String getSource() {
        return addressRef != null ? addressRef.getSource() : null;
    }

    @Override
    public void setSource(String source) {
        //nothing.
    }

    @Override
    public String getTitle() {
        // RECENT entries get an empty title. Every other type shows the alias of the wrapped
        // Address.
        if (getSpecialAddressType() != RECENT)
            return getAlias();

        return "";
    }

    public String getOwner() {
        return owner;
    }

    @Override
    public void setClientAddressId(Long clientAddressId) {
        addressRef.setClientAddressId(clientAddressId);
    }

    @Override
    public Long getClientAddressId() {
        return addressRef.getClientAddressId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the CREATOR: base fields, Address, spec data, then type. The
        // address text is not written, because setAddressRef restores it from the Address.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(addressRef, flags);
        dest.writeString(specData);
        dest.writeInt(specialAddressType);
    }
}
