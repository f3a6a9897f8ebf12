// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model.request;

public final class Address {
    private final String line1;

    private Address(String line1) {
        this.line1 = line1;
    }

    public static final class Builder {
        private String line1;

        public Builder setLine1(String line1) {
            this.line1 = line1;
            return this;
        }

        public Address build() {
            return new Address(line1);
        }
    }
}
