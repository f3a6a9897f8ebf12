// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.api.model;

public final class BasicAuthorization implements Authorization {
    private final String apiToken;
    private final String apiSecret;

    private BasicAuthorization(String apiToken, String apiSecret) {
        this.apiToken = apiToken;
        this.apiSecret = apiSecret;
    }

    public static final class Builder {
        private String apiToken;
        private String apiSecret;

        public Builder setApiToken(String apiToken) {
            this.apiToken = apiToken;
            return this;
        }

        public Builder setApiSecret(String apiSecret) {
            this.apiSecret = apiSecret;
            return this;
        }

        public BasicAuthorization build() {
            return new BasicAuthorization(apiToken, apiSecret);
        }
    }
}
