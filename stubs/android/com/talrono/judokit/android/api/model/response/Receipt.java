// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model.response;

import java.math.BigDecimal;

/** The gateway's answer to a transaction; result is "Success", "Declined", "Error" or "Requires 3D Secure". */
public final class Receipt {
    private final String receiptId;
    private final String result;
    private final String message;
    private final BigDecimal amount;
    private final CardToken cardDetails;
    private final Consumer consumer;

    public Receipt(String receiptId, String result, String message, BigDecimal amount,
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

    public boolean is3dSecureRequired() {
        return "Requires 3D Secure".equals(result);
    }
}
