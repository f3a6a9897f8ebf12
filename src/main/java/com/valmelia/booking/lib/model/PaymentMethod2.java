/*
 * Pairs a payment type with an optional credit card, compares pairs by value and passes them
 * between components as a Parcelable. The payment type is parcelled as its enum ordinal. The
 * meaning of a stored parcel therefore depends on the declaration order of the PaymentType
 * constants.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmelia.booking.lib.utils.CollectionUtils;

/**
 * Payment type together with the credit card used for it, if any
 */
public class PaymentMethod2 implements Parcelable {


    PaymentType paymentType;
    CreditCard creditCard;

    public PaymentMethod2(PaymentType paymentType, CreditCard creditCard) {
        this.paymentType = paymentType;
        this.creditCard = creditCard;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || PaymentMethod2.class != o.getClass()) {
            return false;
        }

        PaymentMethod2 that = (PaymentMethod2) o;

        // Payment types are compared through CollectionUtils.isEqual before the cards are looked
        // at.
        if (!CollectionUtils.isEqual(that.paymentType, paymentType)) {
            return false;
        }

        // When this side has a card, CreditCard.isSameCreditCards decides; when it has none, the
        // other side must have no card either.
        return creditCard != null ? CreditCard.isSameCreditCards(creditCard, that.creditCard) : that.creditCard == null;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for a null payment type; otherwise the ordinal is written. For example, the
        // third constant is written as 2 and read back as PaymentType.values()[2].
        dest.writeInt(this.paymentType == null ? -1 : this.paymentType.ordinal());
        dest.writeParcelable(this.creditCard, flags);
    }

    protected PaymentMethod2(Parcel in) {
        int tmpPaymentType = in.readInt();
        this.paymentType = tmpPaymentType == -1 ? null : PaymentType.values()[tmpPaymentType];
        // CreditCard's class loader is passed so that the nested parcelable can be instantiated
        // when it is read.
        this.creditCard = (CreditCard) in.readParcelable(CreditCard.class.getClassLoader());
    }

    public static final Creator<PaymentMethod2> CREATOR = new Creator<PaymentMethod2>() {
        @Override
        public PaymentMethod2 createFromParcel(Parcel source) {
            return new PaymentMethod2(source);
        }

        @Override
        public PaymentMethod2[] newArray(int size) {
            return new PaymentMethod2[size];
        }
    };
}
