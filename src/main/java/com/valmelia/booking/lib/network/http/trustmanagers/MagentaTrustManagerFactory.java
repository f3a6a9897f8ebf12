/*
 * Shared contract for the trust manager factories; each one returns its TrustManager through
 * getManager.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import javax.net.ssl.TrustManager;

public interface MagentaTrustManagerFactory {
    TrustManager getManager();
}
