/*
 * Hands out an X509TrustManager whose client and server checks return without throwing for any
 * chain, and which lists no accepted issuers.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Dummy trust manager factory that accepts any certificate
 * DON'T USE THIS MANAGER IN PRODUCTION BUILD!!
 */
public class EmptyTrustManagerFactory implements MagentaTrustManagerFactory {

    @Override
    public TrustManager getManager() {
        // A fresh instance is built on every call, unlike the other factories, which return one
        // instance created in their constructors.
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }


}
