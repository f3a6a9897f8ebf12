/*
 * One named price line with an amount and a type. Gson fills it from JSON, and it can also travel
 * through Parcels. equals and hashCode cover all three fields. The parcel form cannot keep a null
 * price, so a round trip can turn an object into one that is no longer equal to the original.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.gson.JsonField;

import java.io.Serializable;

public class PriceDetail implements Serializable, Parcelable {

    public static final long serialVersionUID = 7688783032687783179L;

    /**
     * writeToParcel stores the constant's name, so renaming a constant changes which value a
     * stored name resolves to.
     */
    public static enum Type {
        ITEM_ELIGIBLE_FOR_GRATS, BASE_PRICE_FOR_GRATS, GRATS, ITEM_NON_ELIGIBLE_FOR_GRATS, TOTAL, ESTIMATE
    }

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private Double price;

    @JsonField(name = "type")
    private Type type;

    public PriceDetail() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PriceDetail.class != o.getClass()) return false;
        // Compares the field values; hashCode follows the same rule.

        PriceDetail that = (PriceDetail) o;

        // Null-safe comparisons: two null names, prices or types count as equal.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        return true;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Combines the fields with the multiplier 31; when all three are null the result is 0.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * The name is left null here.
     */
    public PriceDetail(final Double price, final Type type) {
        this.price = price;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null price is written as 0.0. After a round trip it reads back as 0.0 rather than
        // null, so equals with the original returns false.
        dest.writeDouble(price != null ? price : 0d);
        // A null type is written as a null string.
        dest.writeString(type != null ? type.name() : null);
    }

    public static final Creator<PriceDetail> CREATOR = new Creator<PriceDetail>() {
        @Override
        public PriceDetail createFromParcel(Parcel in) {
            PriceDetail priceDetail = new PriceDetail();
            priceDetail.name = in.readString();
            // readDouble is autoboxed, so a parceled detail never has a null price.
            priceDetail.price = in.readDouble();
            // The type is resolved from its written name by the helper; a null name is what a
            // missing type was written as.
            priceDetail.type = CollectionUtils.findEnumByName(PriceDetail.Type.class, in.readString());
            return priceDetail;
        }

        @Override
        public PriceDetail[] newArray(int size) {
            return new PriceDetail[size];
        }
    };
}
