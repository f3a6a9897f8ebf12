/*
 * Describes a bookable service, persisted in the ORMLite services table, parsed from JSON and
 * moved through Parcel and Externalizable. Each form writes the AbstractStorableEntity state
 * first, then mode, name, the four flags, maxSeats, description, the parameter list and the icon
 * name in a fixed order that the matching reader repeats. Parameters live in one serialized
 * column, and in the parcel and externalized forms the icon travels as its enum name, with an
 * empty string for null. getFilteredServiceName gives a display name with any parenthesised suffix
 * removed.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = BookingServiceDao.class, tableName = "services")
public class BookingService extends AbstractStorableEntity implements Parcelable, Externalizable {

    /**
     * Stored in the mode column but read from the JSON key type.
     */
    @DatabaseField(columnName = "mode", dataType = DataType.STRING)
    @SerializedName("type")
    private String mode;

    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    @SerializedName("name")
    private String name;

    @DatabaseField(columnName = "checkCapacityManagement", dataType = DataType.BOOLEAN)
    @SerializedName("checkCapacityManagement")
    private boolean checkCapacityManagement;

    /**
     * The JSON key hideDriverInfoOnWebTracking maps to the hideDriverInfo column.
     */
    @DatabaseField(columnName = "hideDriverInfo", dataType = DataType.BOOLEAN)
    @SerializedName("hideDriverInfoOnWebTracking")
    private boolean hideDriverInfo;

    @DatabaseField(columnName = "supportDeliveryConfirmation", dataType = DataType.BOOLEAN)
    @SerializedName("supportDeliveryConfirmation")
    private boolean supportDeliveryConfirmation;

    /**
     * Mapped by the project's JsonField annotation instead of SerializedName.
     */
    @DatabaseField(columnName = "active", dataType = DataType.BOOLEAN)
    @JsonField
    private boolean active;

    @DatabaseField(columnName = "maxSeats", dataType = DataType.INTEGER)
    @SerializedName("maxSeats")
    private int maxSeats;

    @DatabaseField(columnName = "description", dataType = DataType.STRING)
    @SerializedName("description")
    private String description;

    /**
     * DataType.SERIALIZABLE stores the whole list as one column, which needs the concrete
     * ArrayList type; the initializer gives new instances an empty rather than null list.
     */
    @DatabaseField(columnName = "parameters", dataType = DataType.SERIALIZABLE)
    @SerializedName("serviceParameters")
    private ArrayList<ServiceParameter> serviceParameters = new ArrayList<>();

    /**
     * No dataType is given, so ORMLite chooses the persister from the enum field type.
     */
    @DatabaseField(columnName = "icon")
    @SerializedName("icon")
    private VehicleTypeIcon vehicleTypeIcon;

    public BookingService() {
        super();
    }

    public BookingService(BookingService copyTo) {
        // serviceParameters is not copied, so the copy keeps the empty list from the field
        // initializer.
        super(copyTo);
        mode = copyTo.mode;
        name = copyTo.name;

        checkCapacityManagement = copyTo.checkCapacityManagement;
        hideDriverInfo = copyTo.hideDriverInfo;
        supportDeliveryConfirmation = copyTo.supportDeliveryConfirmation;
        active = copyTo.active;
        maxSeats = copyTo.maxSeats;
        description = copyTo.description;
        vehicleTypeIcon = copyTo.vehicleTypeIcon;
    }

    public String getMode() {
        return mode;
    }

    public boolean isCourrier() {
        // Returns the delivery confirmation flag; no separate courier field is held.
        return supportDeliveryConfirmation;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxSeats() {
        return maxSeats;
    }

    public boolean isHideDriverInfo() {
        return hideDriverInfo;
    }

    public boolean isCheckCapacityManagement() {
        return checkCapacityManagement;
    }

    public List<ServiceParameter> getServiceParameters() {
        // Returns the live list, so changes made through it alter this service's state and its
        // equals result.
        return serviceParameters;
    }

    public VehicleTypeIcon getVehicleTypeIcon() {
        return vehicleTypeIcon;
    }

    public String getFilteredServiceName() {
        // Keeps only the trimmed text before the first "(", e.g. "Saloon (4 seats)" gives
        // "Saloon"; a name with no "(" comes back unchanged and a null name gives "".
        if (name != null) {
            if (name.contains("(")) {
                return name.substring(0, name.indexOf("(")).trim();
            } else {
                return name;
            }
        }

        return "";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mode);
        dest.writeString(this.name);
        dest.writeInt(this.checkCapacityManagement ? 1 : 0);
        dest.writeInt(this.hideDriverInfo ? 1 : 0);
        dest.writeInt(this.supportDeliveryConfirmation ? 1 : 0);
        dest.writeInt(this.active ? 1 : 0);
        dest.writeInt(this.maxSeats);
        dest.writeString(this.description);
        // The 1/-1 marker tells createFromParcel whether a list follows, since it reads a typed
        // list only when the marker is positive.
        if (serviceParameters == null){
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            dest.writeTypedList(serviceParameters);
        }
        // A null vehicleTypeIcon is written as an empty name, since readExternal and
        // createFromParcel can both produce a null icon.
        dest.writeString(vehicleTypeIcon == null ? "" : vehicleTypeIcon.name());

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final BookingService service = (BookingService) o;

        // Covers every field including the parameters and icon.
        if (active != service.active) return false;
        if (checkCapacityManagement != service.checkCapacityManagement) return false;
        if (hideDriverInfo != service.hideDriverInfo) return false;
        if (supportDeliveryConfirmation != service.supportDeliveryConfirmation) return false;
        if (mode != null ? !mode.equals(service.mode) : service.mode != null) return false;
        if (name != null ? !name.equals(service.name) : service.name != null) return false;
        if (maxSeats != service.maxSeats) return false;
        if (description != null ? !description.equals(service.description) : service.description != null) return false;
        if (serviceParameters != null ? !serviceParameters.equals(service.serviceParameters) : service.serviceParameters != null) return false;
        return vehicleTypeIcon == service.vehicleTypeIcon;
    }

    @Override
    public int hashCode() {
        // Leaves out the parameters and icon, which equals does check, so equal services still
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + (checkCapacityManagement ? 1 : 0);
        result = 31 * result + (hideDriverInfo ? 1 : 0);
        result = 31 * result + (supportDeliveryConfirmation ? 1 : 0);
        result = 31 * result + maxSeats;
        return result;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Base state first; the order below must match readExternal field for field.
        super.writeExternal(out);
        SerializationUtilsKt.writeString(out, mode);
        SerializationUtilsKt.writeString(out, name);
        out.writeBoolean(checkCapacityManagement);
        out.writeBoolean(hideDriverInfo);
        out.writeBoolean(supportDeliveryConfirmation);
        out.writeBoolean(active);
        out.writeInt(maxSeats);
        SerializationUtilsKt.writeString(out, description);
        SerializationUtilsKt.writeList(out, serviceParameters);
        // A null icon is written as an empty name, which reads back as a null icon.
        SerializationUtilsKt.writeString(out, vehicleTypeIcon == null ? "" : vehicleTypeIcon.name());
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads back in writeExternal's order; strings come back through readUTF.
        super.readExternal(in);
        mode = in.readUTF();
        name = in.readUTF();
        checkCapacityManagement = in.readBoolean();
        hideDriverInfo = in.readBoolean();
        supportDeliveryConfirmation = in.readBoolean();
        active = in.readBoolean();
        maxSeats = in.readInt();
        description = in.readUTF();
        serviceParameters = SerializationUtilsKt.readArrayList(in);
        // This local shadows the name field, which was already read above; it holds only the
        // icon's name.
        final String name = in.readUTF();
        // An empty name restores a null icon, while an unknown non-empty name makes valueOf throw.
        vehicleTypeIcon = name.isEmpty() ? null : VehicleTypeIcon.valueOf(name);
    }

    public static final Parcelable.Creator<BookingService> CREATOR = new Parcelable.Creator<BookingService>() {
        @Override
        public BookingService createFromParcel(Parcel source) {
            // There is no Parcel constructor, so base state is read through readFromParcel and the
            // fields are then read here in writeToParcel's order.
            BookingService bookingService = new BookingService();
            bookingService.readFromParcel(source);
            bookingService.mode = source.readString();
            bookingService.name = source.readString();
            bookingService.checkCapacityManagement = source.readInt() == 1;
            bookingService.hideDriverInfo = source.readInt() == 1;
            bookingService.supportDeliveryConfirmation = source.readInt() == 1;
            bookingService.active = source.readInt() == 1;
            bookingService.maxSeats = source.readInt();
            bookingService.description = source.readString();
            // A -1 marker skips this, so a service parcelled with a null list arrives with the
            // initializer's empty list.
            if(source.readInt() > 0) {
                bookingService.serviceParameters = new ArrayList<>();
                source.readTypedList(bookingService.serviceParameters, ServiceParameter.CREATOR);
            }
            bookingService.vehicleTypeIcon = CollectionUtils.parseEnum(VehicleTypeIcon.class, source.readString());
            return bookingService;
        }

        @Override
        public BookingService[] newArray(int size) {
            return new BookingService[size];
        }
    };
}
