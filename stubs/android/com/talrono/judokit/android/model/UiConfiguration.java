// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

public final class UiConfiguration {
    private final Boolean avsEnabled;

    private UiConfiguration(Boolean avsEnabled) {
        this.avsEnabled = avsEnabled;
    }

    @Override
    public String toString() {
        return "UiConfiguration{avsEnabled=" + avsEnabled + "}";
    }

    public static final class Builder {
        private Boolean avsEnabled;

        public Builder setAvsEnabled(Boolean avsEnabled) {
            this.avsEnabled = avsEnabled;
            return this;
        }

        public UiConfiguration build() {
            return new UiConfiguration(avsEnabled);
        }
    }
}
