/*
 * Holds a list of typed price lines and two voucher amounts, and answers lookups by line type such
 * as the total or the estimate. It is filled by Gson from the "details" key and can also travel
 * through Parcels or Externalizable streams, each written and read in the order list, net voucher,
 * total voucher.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.math.NumberUtils;

public class Price implements Parcelable, Externalizable {

    /**
     * ZERO is one shared instance. Its list is Collections.emptyList(), which is immutable, so
     * isEmpty() is true and adding to ZERO.getPriceDetails() throws UnsupportedOperationException.
     */
    public static final Price ZERO = new Price();
    static {
        ZERO.priceDetails = Collections.emptyList();
    }

    static final long serialVersionUID = 1L;

    @SerializedName("details")
    @JsonField(read = true)
    private List<PriceDetail> priceDetails = new ArrayList<PriceDetail>();

    @SerializedName("voucherAmountNet")
    private double voucherAmountNet;
    @SerializedName("voucherAmountTotal")
    private double voucherAmountTotal;

    /**
     * Externalizable needs this public no-argument constructor before it calls readExternal.
     */
    public Price() {
    }

    /**
     * Returns the price of the first line whose type matches. A null price, a null list, a null
     * type or no match all give 0. With lines [TOTAL 12.5, TOTAL 20], TOTAL gives 12.5.
     */
    private double priceDetailByType(PriceDetail.Type priceType) {
        if (priceDetails != null) {
            for (PriceDetail priceDetail : priceDetails) {
                if (priceType != null && priceType.equals(priceDetail.getType())) {
                    return priceDetail.getPrice() != null ? priceDetail.getPrice() : NumberUtils.DOUBLE_ZERO;
                }
            }
        }
        return 0d;
    }


    /**
     * The double from the lookup is autoboxed, so this Double is never null; 0.0 stands for no
     * estimate.
     */
    public Double getEstimatedPrice() {
        return priceDetailByType(PriceDetail.Type.ESTIMATE);
    }

    /**
     * Collects every line whose type is identical to the argument, then returns the first one, or
     * null when nothing matches.
     */
    public PriceDetail getPriceDetail(final PriceDetail.Type type) {
        final List<PriceDetail> foundList = new ArrayList<PriceDetail>();
        CollectionUtils.select(priceDetails, new Predicate<PriceDetail>() {
            @Override
            public boolean evaluate(PriceDetail price) {
                return type == price.getType();
            }
        }, foundList);
        return foundList.isEmpty() ? null : foundList.get(0);
    }

    public List<PriceDetail> getPriceDetails() {
        return priceDetails;
    }

    public double getTotalPrice() {
        return priceDetailByType(PriceDetail.Type.TOTAL);
    }

    public double getVoucherAmountNet() {
        return voucherAmountNet;
    }

    public double getVoucherAmountTotal() {
        return voucherAmountTotal;
    }

    public boolean isEmpty(){
        return getPriceDetails().isEmpty();
    }


    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads back in the order writeExternal writes: list first, then the net and total voucher
        // amounts.
        priceDetails = SerializationUtilsKt.readList(in);
        voucherAmountNet = in.readDouble();
        voucherAmountTotal = in.readDouble();
    }

    public void setVoucherAmountNet(double voucherAmountNet) {
        this.voucherAmountNet = voucherAmountNet;
    }

    public void setVoucherAmountTotal(double voucherAmountTotal) {
        this.voucherAmountTotal = voucherAmountTotal;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        SerializationUtilsKt.writeList(out, priceDetails);
        out.writeDouble(voucherAmountNet);
        out.writeDouble(voucherAmountTotal);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this Price.
     */
    public Price(List<PriceDetail> priceDetails) {
        this.priceDetails = priceDetails;
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            Price price = new Price();
            // readTypedList fills an existing list, so a fresh list is created first.
            price.priceDetails = new ArrayList<PriceDetail>();
            in.readTypedList(price.priceDetails, PriceDetail.CREATOR);
            price.voucherAmountNet = in.readDouble();
            price.voucherAmountTotal = in.readDouble();
            return price;
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each line through PriceDetail.writeToParcel, in the order the CREATOR reads them
        // back.
        dest.writeTypedList(priceDetails);
        dest.writeDouble(voucherAmountNet);
        dest.writeDouble(voucherAmountTotal);
    }
}
