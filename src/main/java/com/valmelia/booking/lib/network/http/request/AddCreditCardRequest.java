/*
 * Built from an existing CreditCard through its constructor, adding a source field fixed to
 * ANDROID.
 */
package com.valmelia.booking.lib.network.http.request;

import com.google.gson.annotations.SerializedName;
import com.valmelia.booking.lib.model.CreditCard;

public class AddCreditCardRequest extends CreditCard {
    @SerializedName("source")
    private final String source;

    public AddCreditCardRequest(CreditCard creditCard) {
        super(creditCard);
        source = "ANDROID";
    }
}
