/*
 * Base for stored entities that carry three ids. These are a database-generated local id, a remote
 * id that may be null and maps to JSON "id", and an account id. Equality and hashing cover all
 * three. The ids travel in three forms: ORMLite and Gson through the annotations, Java
 * Externalizable, and Android Parcel. Subclasses call the super read or write first and then
 * handle their own fields, so every read must consume the fields in the same order the matching
 * write produced them.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class AbstractStorableEntity implements Entity, Externalizable, Parcelable {
	
	/**
	 * ORMLite assigns this on insert; it stays 0 on an object that has not been saved.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
    @JsonField
    private long localId;
    @DatabaseField(columnName = "remote_id")
    @SerializedName(value = "id")
    private Long remoteId;
    @DatabaseField(columnName = "account_id")
    @JsonField
    private int accountId;

    /**
     * Lets subclasses be built empty and then filled by a database, parcel or stream reader.
     */
    protected AbstractStorableEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match, so an Address never equals a different subclass that has the
        // same ids.
        if (o == null || getClass() != o.getClass()) return false;

        AbstractStorableEntity that = (AbstractStorableEntity) o;

        if (accountId != that.accountId) return false;
        if (localId != that.localId) return false;
        if (remoteId != null ? !remoteId.equals(that.remoteId) : that.remoteId != null) return false;

        return true;
    }

    @Override
    public int getAccountId() {
        return accountId;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    @Override
    public Long getRemoteId() {
		return remoteId;
	}

	@Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        int result = (int) (localId ^ (localId >>> 32));
        result = 31 * result + (remoteId != null ? remoteId.hashCode() : 0);
        result = 31 * result + accountId;
        return result;
    }

    /**
     * The field order must match writeExternal: local id, then remote id, then account id.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        localId = in.readLong();
        remoteId = SerializationUtilsKt.readNullableLong(in);
        accountId = in.readInt();
    }

    @Override
    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    @Override
    public void setLocalId(long localId) {
        this.localId = localId;
    }
	
	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	@Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(localId);
        // The boxed id goes through the string helper and is read back with readNullableLong.
        SerializationUtilsKt.writeString(out, remoteId);
        out.writeInt(accountId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(localId);
        // A Parcel has no nullable long, so the id is sent as text. For example 42 becomes "42"
        // and parses back to 42, while null stays null.
        dest.writeString(remoteId == null ? null : String.valueOf(remoteId));
        dest.writeInt(accountId);
    }

    /**
     * Reads in writeToParcel's order. A non-numeric string would make Long.parseLong throw
     * NumberFormatException.
     */
    public void readFromParcel(Parcel parcel) {
        setLocalId(parcel.readLong());
        String remoteIdStr = parcel.readString();
        setRemoteId(remoteIdStr == null ? null : Long.parseLong(remoteIdStr));
        setAccountId(parcel.readInt());
    }

    /**
     * Copies the three ids, for subclass copy constructors.
     */
    protected AbstractStorableEntity(AbstractStorableEntity entity) {
        this.localId = entity.localId;
        this.remoteId = entity.remoteId;
        this.accountId = entity.accountId;
    }
}
