/*
 * Holds a named reference made of a type id and a value id, mapped from JSON by Gson and written
 * to Java object streams. writeExternal and readExternal keep the order type id, value id, name.
 * writeExternal unboxes both ids with writeLong, so neither may be null when writing.
 */
package com.valmelia.booking.lib.model;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.SerializationUtilsKt;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DefaultReference implements Externalizable {

    @SerializedName("referenceTypeId")
    private Long referenceTypeId;

    @SerializedName("referenceValueId")
    private Long referenceValueId;

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        referenceTypeId = in.readLong();
        referenceValueId = in.readLong();
        name = in.readUTF();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(referenceTypeId);
        out.writeLong(referenceValueId);
        SerializationUtilsKt.writeString(out, name);
    }
}
