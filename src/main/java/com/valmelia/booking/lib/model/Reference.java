/*
 * Pairs a reference value with the id of its reference type and, when known, the ReferenceType
 * object itself. It travels as JSON, through Java serialization and as a parcel. setReferenceType
 * keeps referenceTypeId in line with the attached type, but JSON can also supply the raw type id
 * on its own. Local id and account id are fixed values, so the entity is known only by its remote
 * id. Both binary formats write id, type id, value and type in that order, and each reader must
 * follow that order.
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

public class Reference implements Externalizable, Parcelable, CredentialsHolder, Entity {

    @SerializedName("refname")
    private String value;

    @SerializedName("type")
    private long referenceTypeId;

    @SerializedName("id")
    private Long id;

    /**
     * transient keeps this field out of default Java serialization; writeExternal writes it
     * explicitly instead.
     */
    @JsonField
    private transient ReferenceType referenceType;

    /**
     * Externalizable needs this public no-arg constructor, because it creates the instance before
     * calling readExternal.
     */
    public Reference() {}

    /**
     * Shallow copy: the source and the copy share the same ReferenceType object.
     */
    public Reference(Reference reference) {
        this.id = reference.id;
        this.referenceTypeId = reference.referenceTypeId;
        this.value = reference.value;
        this.referenceType = reference.referenceType;
    }

    public String getValue() {
        return value;
    }

    // A missing id is reported as 0
    @Override
    public Long getRemoteId() {
        return id == null ? 0 : id;
    }

    public void setRemoteId(Long remoteId) {
        this.id = remoteId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ReferenceType getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(ReferenceType referenceType) {
        this.referenceType = referenceType;
        // A null type resets the id to 0 rather than leaving the old id behind.
        referenceTypeId = referenceType == null ? 0 : referenceType.getRemoteId();
    }

    public long getReferenceTypeId() {
        return referenceTypeId;
    }

    /**
     * Always 0, and setLocalId ignores its argument. The account id likewise stays -1.
     */
    @Override
    public long getLocalId() {
        return 0;
    }

    @Override
    public void setLocalId(long localId) {}

    @Override
    public int getAccountId() {
        return -1;
    }

    @Override
    public void setAccountId(int accountId) {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Reference.class != o.getClass()) return false;

        Reference ref = (Reference) o;

        if (referenceTypeId != ref.referenceTypeId) return false;
        if (id != null ? !id.equals(ref.id) : ref.id != null) return false;
        if (value != null ? !value.equals(ref.value) : ref.value != null) return false;
        return referenceType != null ? referenceType.equals(ref.referenceType) :
                ref.referenceType == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // Folds the 64-bit type id into 32 bits by XOR-ing its two halves. For example,
        // 0x1_00000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (referenceTypeId ^ (referenceTypeId >>> 32));
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (referenceType != null ? referenceType.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reference> CREATOR = new Creator<Reference>() {
        @Override
        public Reference createFromParcel(Parcel source) {
            Reference ref = new Reference();
            // The id travels as a string so that null survives the trip. A non-null string is
            // parsed back with Long.parseLong.
            String idString = source.readString();
            ref.id = idString == null ? null : Long.parseLong(idString);
            ref.referenceTypeId = source.readLong();
            ref.value = source.readString();
            // Uses ReferenceType's class loader, since writeToParcel wrote that type with
            // writeParcelable.
            ref.referenceType = source.readParcelable(ReferenceType.class.getClassLoader());
            return ref;
        }

        @Override
        public Reference[] newArray(int size) {
            return new Reference[size];
        }
    };

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        SerializationUtilsKt.writeString(objectOutput, id);
        objectOutput.writeLong(referenceTypeId);
        SerializationUtilsKt.writeString(objectOutput, value);
        objectOutput.writeObject(referenceType);
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        id = SerializationUtilsKt.readNullableLong(objectInput);
        referenceTypeId = objectInput.readLong();
        value = objectInput.readUTF();
        referenceType = (ReferenceType) objectInput.readObject();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id == null ? null : String.valueOf(id));
        dest.writeLong(referenceTypeId);
        dest.writeString(value);
        dest.writeParcelable(referenceType, flags);
    }
}
