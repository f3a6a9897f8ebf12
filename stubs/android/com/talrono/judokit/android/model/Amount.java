// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

/** An amount as text (for example "12.50") and its currency. */
public final class Amount {
    private final String amount;
    private final Currency currency;

    private Amount(String amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return amount + " " + currency;
    }

    public static final class Builder {
        private String amount;
        private Currency currency;

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Amount build() {
            return new Amount(amount, currency);
        }
    }
}
