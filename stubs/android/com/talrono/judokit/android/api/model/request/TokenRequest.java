// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model.request;

/** A payment or pre-auth with a saved card token. */
public final class TokenRequest {
    private final String judoId;
    private final String amount;
    private final String currency;
    private final String yourConsumerReference;
    private final String yourPaymentReference;
    private final String cardToken;
    private final Address address;

    private TokenRequest(Builder b) {
        this.judoId = b.judoId;
        this.amount = b.amount;
        this.currency = b.currency;
        this.yourConsumerReference = b.yourConsumerReference;
        this.yourPaymentReference = b.yourPaymentReference;
        this.cardToken = b.cardToken;
        this.address = b.address;
    }

    public static final class Builder {
        private String judoId;
        private String amount;
        private String currency;
        private String yourConsumerReference;
        private String yourPaymentReference;
        private String cardToken;
        private Address address;

        public Builder setJudoId(String judoId) {
            this.judoId = judoId;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setYourConsumerReference(String yourConsumerReference) {
            this.yourConsumerReference = yourConsumerReference;
            return this;
        }

        public Builder setYourPaymentReference(String yourPaymentReference) {
            this.yourPaymentReference = yourPaymentReference;
            return this;
        }

        public Builder setCardToken(String cardToken) {
            this.cardToken = cardToken;
            return this;
        }

        public Builder setAddress(Address address) {
            this.address = address;
            return this;
        }

        public TokenRequest build() {
            return new TokenRequest(this);
        }
    }
}
