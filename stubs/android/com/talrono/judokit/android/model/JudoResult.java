// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrono.judokit.android.api.model.response.CardToken;
import com.talrono.judokit.android.api.model.response.Consumer;

import java.math.BigDecimal;

/** A transaction result: result is "Success", "Declined" or "Error". */
public final class JudoResult implements Parcelable {
    private final String receiptId;
    private final String result;
    private final String message;
    private final BigDecimal amount;
    private final CardToken cardDetails;
    private final Consumer consumer;

    public JudoResult(String receiptId, String result, String message, BigDecimal amount,
                      CardToken cardDetails, Consumer consumer) {
        this.receiptId = receiptId;
        this.result = result;
        this.message = message;
        this.amount = amount;
        this.cardDetails = cardDetails;
        this.consumer = consumer;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public CardToken getCardDetails() {
        return cardDetails;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiptId);
        dest.writeString(result);
        dest.writeString(message);
        dest.writeString(amount == null ? null : amount.toPlainString());
        dest.writeInt(cardDetails == null ? 0 : 1);
        if (cardDetails != null) {
            dest.writeString(cardDetails.getLastFour());
            dest.writeString(cardDetails.getToken());
            dest.writeInt(cardDetails.getType());
            dest.writeString(cardDetails.getEndDate());
        }
        dest.writeInt(consumer == null ? 0 : 1);
        if (consumer != null) {
            dest.writeString(consumer.getConsumerToken());
        }
    }

    public static final Creator<JudoResult> CREATOR = new Creator<JudoResult>() {
        @Override
        public JudoResult createFromParcel(Parcel in) {
            String receiptId = in.readString();
            String result = in.readString();
            String message = in.readString();
            String amount = in.readString();
            CardToken card = in.readInt() == 0 ? null
                    : new CardToken(in.readString(), in.readString(), in.readInt(), in.readString());
            Consumer consumer = in.readInt() == 0 ? null : new Consumer(in.readString());
            return new JudoResult(receiptId, result, message, amount == null ? null : new BigDecimal(amount), card, consumer);
        }

        @Override
        public JudoResult[] newArray(int size) {
            return new JudoResult[size];
        }
    };

    @Override
    public String toString() {
        return "JudoResult{receiptId=" + receiptId + ", result=" + result + ", message=" + message + "}";
    }
}
