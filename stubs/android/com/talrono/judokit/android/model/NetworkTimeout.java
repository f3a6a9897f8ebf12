// Stand-in for the JudoKit card payment SDK (a billing service): it cannot take payments from here, so every payment, pre-auth, 3-D Secure check and card registration is declined unless a test sets the next result through JudoStandIn. Only the members this app calls.
package com.talrono.judokit.android.model;

/** Connect, read and write timeouts in seconds. */
public final class NetworkTimeout {
    private final Long connectTimeout;
    private final Long readTimeout;
    private final Long writeTimeout;

    private NetworkTimeout(Long connectTimeout, Long readTimeout, Long writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    @Override
    public String toString() {
        return "NetworkTimeout{connect=" + connectTimeout + ", read=" + readTimeout + ", write=" + writeTimeout + "}";
    }

    public static final class Builder {
        private Long connectTimeout;
        private Long readTimeout;
        private Long writeTimeout;

        public Builder setConnectTimeout(Long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setReadTimeout(Long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder setWriteTimeout(Long timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public NetworkTimeout build() {
            return new NetworkTimeout(connectTimeout, readTimeout, writeTimeout);
        }
    }
}
