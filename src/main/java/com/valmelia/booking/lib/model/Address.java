/*
 * A saved or chosen address with free text, an alias, coordinates, place and meeting-place ids, a
 * special place type, a source tag and a client-side id, on top of the base ids. It is persisted
 * through the ORMLite columns and Gson names on its fields, and serialised through Externalizable
 * and Parcel. Each of those writes the base fields first, then this class's fields in one fixed
 * order that the matching reader repeats. getFormattedAddress picks the text to display, falling
 * back from the alias to the address text and then to the coordinates. isStation and isAirport
 * test specialPlaceType against the two constants.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.valmelia.booking.lib.utils.GeoPoint;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.NumberFormat;

public class Address extends AbstractStorableEntity implements SavedAddress, Parcelable, Externalizable {
    /**
     * Codes stored in specialPlaceType. The field's default of -1 matches neither, so a fresh
     * address is neither a station nor an airport.
     */
    public static final int STATION = 0;
    public static final int AIRPORT = 22;
    /**
     * Rebuilds from a parcel by creating an empty Address and letting readFromParcel consume the
     * base fields and then this class's fields.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel parcel) {
            Address address = new Address();
            address.readFromParcel(parcel);
            return address;
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @DatabaseField(columnName = "place")
    @SerializedName(value = "placeId")
    protected String placeId;
    @DatabaseField(columnName = "notes")
    @SerializedName(value = "notes")
    protected String notes;
    @DatabaseField(columnName = "address_id")
    @SerializedName(value = "addrId")
    protected String addrId;
    @DatabaseField(columnName = "meeting_place")
    @SerializedName(value = "meetingPlaceId")
    protected String meetingPlace;
    /**
     * Free-text form, shown when the alias is blank.
     */
    @DatabaseField(columnName = "address")
    @JsonField
    protected String address;
    @DatabaseField(columnName = "details")
    @JsonField
    protected String details;
    /**
     * Takes priority over the address text in getFormattedAddress and doubles as the title in
     * AddressPlace.
     */
    @DatabaseField(columnName = "alias")
    @JsonField
    protected String alias;
    @DatabaseField(dataType = DataType.DOUBLE_OBJ, columnName = "latitude")
    @SerializedName("latitude")
    protected Double latitude;
    @DatabaseField(dataType = DataType.DOUBLE_OBJ, columnName = "longitude")
    @SerializedName("longitude")
    protected Double longitude;
    @DatabaseField(columnName = "special_type")
    @JsonField
    protected int specialPlaceType = -1;
    @DatabaseField(columnName = "special_type_name")
    @SerializedName("meetingPlaceTypeName")
    protected String specialPlaceTypeName;

    @DatabaseField(columnName = "source_type")
    @SerializedName("sourceType")
    private String source;
    @DatabaseField(columnName = "client_addr_id")
    @SerializedName("clientAddressId")
    private Long clientAddressId;

    public Address() {
    }

    /**
     * Longitude comes first, then latitude, with exactly five decimals in the default locale. For
     * example, longitude 2.35 and latitude 48.8566 give "2.35000, 48.85660" in a locale that uses
     * a dot as the decimal mark.
     */
    private String getFormattedCoordinates() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(5);
        nf.setMinimumFractionDigits(5);
        return nf.format(getLongitude()) + ", " + nf.format(getLatitude());
    }
    
    /**
     * Compares the base ids through super and then all thirteen fields of this class. Coordinates
     * use Double.equals, so 0.0 and -0.0 count as different and NaN equals NaN.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Address address1 = (Address) o;
        if (specialPlaceType != address1.specialPlaceType) return false;
        if (addrId != null ? !addrId.equals(address1.addrId) : address1.addrId != null) return false;
        if (this.address != null ? !this.address.equals(address1.address) : address1.address != null) return false;
        if (details != null ? !details.equals(address1.details) : address1.details != null) return false;
        if (alias != null ? !alias.equals(address1.alias) : address1.alias != null) return false;
        if (meetingPlace != null ? !meetingPlace.equals(address1.meetingPlace) : address1.meetingPlace != null)
            return false;
        if (notes != null ? !notes.equals(address1.notes) : address1.notes != null) return false;
        if (placeId != null ? !placeId.equals(address1.placeId) : address1.placeId != null) return false;
        if (latitude != null ? !latitude.equals(address1.latitude) : address1.latitude != null) return false;
        if (longitude != null ? !longitude.equals(address1.longitude) : address1.longitude != null) return false;
        if (specialPlaceTypeName != null ? !specialPlaceTypeName.equals(address1.specialPlaceTypeName) : address1.specialPlaceTypeName != null)
            return false;
        if (source != null ? !source.equals(address1.source) : address1.source != null) return false;
        return clientAddressId != null ? clientAddressId.equals(address1.clientAddressId) : address1.clientAddressId == null;
    }

    public String getAddrId() {
        return addrId;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public Long getClientAddressId() {
        return clientAddressId;
    }

    public String getDetails() {
        return details;
    }

    /**
     * Blank means null, empty or whitespace only. For example, alias "Home" gives "Home". Alias "
     * " with address "1 Main St" gives "1 Main St". If both are blank, the formatted coordinates
     * are returned.
     */
    public String getFormattedAddress() {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(alias)) {
            return alias;
        } else if (org.apache.commons.lang3.StringUtils.isNotBlank(getAddress())) {
            return getAddress();
        } else {
            return getFormattedCoordinates();
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMeetingPlace() {
        return meetingPlace;
    }

    public String getNotes() {
        return notes;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getSource() {
        return source;
    }

    public int getSpecialPlaceType() {
        return specialPlaceType;
    }

    public String getSpecialPlaceTypeName() {
        return specialPlaceTypeName;
    }

    /**
     * Hashes the same thirteen fields that equals compares, starting from the base hash, so
     * addresses that are equal also hash equally.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (addrId != null ? addrId.hashCode() : 0);
        result = 31 * result + (placeId != null ? placeId.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (meetingPlace != null ? meetingPlace.hashCode() : 0);
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + specialPlaceType;
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (specialPlaceTypeName != null ? specialPlaceTypeName.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (clientAddressId != null ? clientAddressId.hashCode() : 0);
        return result;
    }

    public boolean isAirport() {
    	return getSpecialPlaceType() == Address.AIRPORT;
    }

    /**
     * Missing coordinates on either side always count as different. For example, a latitude gap of
     * 0.00005 with a longitude gap of 0.0002 returns true, because the longitude gap passes the
     * limit.
     */
    public boolean isDifferentLocation(GeoPoint location) {
    	if (latitude ==null || longitude == null || location == null) return true;
    	
    	// Coordinates within 0.0001 degrees on both axes count as the same location
    	double distanceLat = latitude - location.getLatitude();
    	double distanceLng = longitude - location.getLongitude();
    	if (Math.abs(distanceLat) > 0.0001 || Math.abs(distanceLng) > 0.0001) {
    		return true;
    	}
    	return false;
    }

    /**
     * Depends only on meetingPlace being non-null, so an empty string still counts as a meeting
     * place.
     */
    public boolean isMeetingPlace() {
        return meetingPlace != null;
    }

    public boolean isStation() {
    	return getSpecialPlaceType() == Address.STATION;
    }

    /**
     * Reads back in writeExternal's order after the base fields. Only placeId maps an empty string
     * to null here; the other strings stay as read.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        addrId = in.readUTF();
        placeId = SerializationUtilsKt.nullIfEmpty(in.readUTF());
        address = in.readUTF();
        details = in.readUTF();
        alias = in.readUTF();
        specialPlaceType = in.readInt();
        specialPlaceTypeName = in.readUTF();
        notes = in.readUTF();
        meetingPlace = in.readUTF();
        latitude = in.readDouble();
        longitude = in.readDouble();
        source = in.readUTF();
        clientAddressId = SerializationUtilsKt.readNullableLong(in);
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public void setAddress(String address) {
		this.address = address;
	}

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
	}

    public void setClientAddressId(Long clientAddressId) {
        this.clientAddressId = clientAddressId;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNotes(String notes) {
		this.notes = notes;
	}

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpecialPlaceType(int specialPlaceType) {
		this.specialPlaceType = specialPlaceType;
	}

    /**
     * The base fields go first, then each field in the order readExternal expects. Reordering a
     * line here means reordering it there too.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        SerializationUtilsKt.writeString(out, addrId);
        SerializationUtilsKt.writeString(out, placeId);
        SerializationUtilsKt.writeString(out, address);
        SerializationUtilsKt.writeString(out, details);
        SerializationUtilsKt.writeString(out, alias);
        out.writeInt(specialPlaceType);
        SerializationUtilsKt.writeString(out, specialPlaceTypeName);
        SerializationUtilsKt.writeString(out, notes);
        SerializationUtilsKt.writeString(out, meetingPlace);
        SerializationUtilsKt.writeNullableDouble(out, latitude);
        SerializationUtilsKt.writeNullableDouble(out, longitude);
        SerializationUtilsKt.writeString(out, source);
        SerializationUtilsKt.writeString(out, clientAddressId);
    }

    /**
     * Writes in the order readFromParcel reads after the base fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(addrId);
        dest.writeString(placeId);
        dest.writeString(address);
        dest.writeString(details);
        dest.writeString(alias);
        dest.writeInt(specialPlaceType);
        dest.writeString(specialPlaceTypeName);
        dest.writeString(notes);
        dest.writeString(meetingPlace);
        // A Parcel double cannot hold null, so a missing coordinate is written as 0. After a round
        // trip it comes back as 0.0, not null.
        dest.writeDouble(latitude == null ? 0 : latitude);
        dest.writeDouble(longitude == null ? 0 : longitude);
        dest.writeString(source);
        // Sent as text so that null survives, and parsed back at the end of readFromParcel.
        dest.writeString(clientAddressId == null ? null : String.valueOf(clientAddressId));
    }

    /**
     * Reads in writeToParcel's order, directly after the base fields read by super.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        addrId = parcel.readString();
        placeId = parcel.readString();
        address = parcel.readString();
        details = parcel.readString();
        alias = parcel.readString();
        specialPlaceType = parcel.readInt();
        specialPlaceTypeName = parcel.readString();
        notes = parcel.readString();
        meetingPlace = parcel.readString();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        source = parcel.readString();
        String clientAddressIdStr = parcel.readString();
        clientAddressId = clientAddressIdStr == null ? null : Long.parseLong(clientAddressIdStr);
    }

    /**
     * The base ids come from the base copy constructor. Each field assigned below is taken from
     * the source through its getter.
     */
    public Address(Address address) {
        super(address);
		this.address = address.getAddress();
		this.alias = address.getAlias();
		this.specialPlaceType = address.getSpecialPlaceType();
		this.placeId = address.getPlaceId();
		this.notes = address.getNotes();
		this.addrId = address.getAddrId();
		this.meetingPlace = address.getMeetingPlace();
        this.latitude = address.getLatitude();
        this.longitude = address.getLongitude();
        this.source = address.getSource();
        this.clientAddressId = address.getClientAddressId();
	}
}
