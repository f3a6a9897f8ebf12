// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

public final class Reference {
    private final String consumerReference;

    private Reference(String consumerReference) {
        this.consumerReference = consumerReference;
    }

    @Override
    public String toString() {
        return "Reference{consumerReference=" + consumerReference + "}";
    }

    public static final class Builder {
        private String consumerReference;

        public Builder setConsumerReference(String consumerReference) {
            this.consumerReference = consumerReference;
            return this;
        }

        public Reference build() {
            return new Reference(consumerReference);
        }
    }
}
