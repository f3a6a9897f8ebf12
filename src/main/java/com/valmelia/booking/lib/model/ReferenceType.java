/*
 * Describes a kind of reference: its name, whether it is mandatory, whether its value must come
 * from a list, a lifecycle status and an optional default reference. It is stored in the
 * reference_type table through ORMLite and travels as JSON, as a parcel and through Java
 * serialization. Each writer puts the base entity fields first, then name, mandatory,
 * mustBeInList, status and defaultReference, and each reader must take them back in that order.
 * The status is kept by its constant name in the database, the parcel and the external stream.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valmelia.booking.lib.store.database.ReferenceTypeDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

@DatabaseTable(tableName = "reference_type", daoClass = ReferenceTypeDao.class)
public class ReferenceType extends AbstractStorableEntity implements CredentialsHolder, Parcelable, Externalizable {

    public static final Creator<ReferenceType> CREATOR = new Creator<ReferenceType>() {
        @Override
        public ReferenceType createFromParcel(Parcel source) {
            // Mirrors writeToParcel. The two booleans come back from 1/0 ints, and status comes
            // back from its name string, which is null when no status was set.
            ReferenceType type = new ReferenceType();
            type.readFromParcel(source);
            type.name = source.readString();
            type.mandatory = source.readInt() == 1;
            type.mustBeInList = source.readInt() == 1;
            type.status = CollectionUtils.parseEnum(Status.class, source.readString());
            type.defaultReference = (DefaultReference) source.readSerializable();
            return type;
        }

        @Override
        public ReferenceType[] newArray(int size) {
            return new ReferenceType[size];
        }
    };

    /**
     * Constants are stored and sent by name, so renaming one breaks rows and streams written
     * before the change.
     */
    public static enum Status {
        CURRENT,
        ON_HOLD,
        DELETED,
        DISABLED
    }

    @DatabaseField(columnName = "name")
    @SerializedName("name")
    private String name;

    @DatabaseField(columnName = "mandatory")
    @SerializedName("mandatory")
    private boolean mandatory;

    @DatabaseField(columnName = "mustBeInList")
    @SerializedName("mustBeInList")
    private boolean mustBeInList;

    /**
     * Kept in the database as the constant's name string.
     */
    @DatabaseField(columnName = "status", dataType = DataType.ENUM_STRING)
    @JsonField
    private Status status;

    /**
     * Stored as one serialized blob column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("defaultReference")
    private DefaultReference defaultReference;

    /**
     * Copies field by field. Afterwards both instances hold the same defaultReference object.
     */
    public ReferenceType(ReferenceType src) {
        super(src);
        name = src.name;
        mandatory = src.mandatory;
        mustBeInList = src.mustBeInList;
        status = src.status;
        defaultReference = src.defaultReference;
    }

    public ReferenceType() {
    }

    public String getName() {
        return name;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMustBeInList() {
        return mustBeInList;
    }

    public void setMustBeInList(boolean mustBeInList) {
        this.mustBeInList = mustBeInList;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public DefaultReference getDefaultReference() {
        return defaultReference;
    }

    public void setDefaultReference(DefaultReference defaultReference) {
        this.defaultReference = defaultReference;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ReferenceType.class != o.getClass()) return false;
        // equals and hashCode cover the same fields plus those of the base entity, so equal
        // objects get equal hashes.
        if (!super.equals(o)) return false;

        ReferenceType that = (ReferenceType) o;

        if (mandatory != that.mandatory) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (defaultReference != null ? !defaultReference.equals(that.defaultReference) :
                that.defaultReference != null) return false;
        if (status != that.status) return false;
        return mustBeInList == that.mustBeInList;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (mandatory ? 1 : 0);
        result = 31 * result + (mustBeInList ? 1 : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (defaultReference != null ? defaultReference.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeInt(mandatory ? 1 : 0);
        dest.writeInt(mustBeInList ? 1 : 0);
        dest.writeString(status == null ? null : status.name());
        dest.writeSerializable(defaultReference != null ? defaultReference : null);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);

        SerializationUtilsKt.writeString(objectOutput, name);
        objectOutput.writeBoolean(mandatory);
        objectOutput.writeBoolean(mustBeInList);
        // A missing status is written as an empty string, and readExternal turns that back into
        // null.
        objectOutput.writeUTF(status == null ? "" : status.name());
        objectOutput.writeObject(defaultReference);
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);

        name = objectInput.readUTF();
        mandatory = objectInput.readBoolean();
        mustBeInList = objectInput.readBoolean();
        String statusStr = objectInput.readUTF();
        // Status.valueOf throws IllegalArgumentException for a name that matches no constant.
        status = statusStr.isEmpty() ? null : Status.valueOf(statusStr);
        defaultReference = (DefaultReference) objectInput.readObject();
    }
}
