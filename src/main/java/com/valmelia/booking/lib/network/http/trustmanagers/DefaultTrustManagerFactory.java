/*
 * Wraps the platform's default X509 trust manager, so server chains get the standard path
 * validation. A rejected chain is logged in full before the error is rethrown. The wrapper is
 * created once in the constructor and returned by getManager.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.StringHelper;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Default trust manager from TrustManagerFactory
 * Performing default server certificate validation
 */
public class DefaultTrustManagerFactory implements MagentaTrustManagerFactory {
    private static final String TAG = StringHelper.classNameOf(DefaultTrustManagerFactory.class);

    private TrustManager manager;

    public DefaultTrustManagerFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);

            // The first trust manager is taken to be the X509 one; a ClassCastException here is
            // caught by the outer catch.
            final X509TrustManager defaultManager = (X509TrustManager) factory
                    .getTrustManagers()[0];

            manager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        defaultManager.checkServerTrusted(chain, authType);
                    } catch (Exception e) {
                        // Any exception from the default check, including runtime ones, is logged
                        // with every certificate in the chain and then rethrown as a
                        // CertificateException that carries only its message.
                        StringBuilder sb = new StringBuilder();
                        sb.append("trust manager error:");
                        for (int i = 0; i < chain.length; i++) {
                            sb.append("\nCertificate " + i + ":\n" + chain[i].toString());
                        }
                        AppLog.logError(TAG, sb.toString(), e);
                        throw new CertificateException("wrong certificate " + e.getMessage());
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultManager.getAcceptedIssuers();
                }
            };

        } catch (Exception e) {
            // If setup fails, the error is only logged, manager stays null, and getManager then
            // returns null.
            AppLog.logFatalException(TAG, e);
        }
    }

    @Override
    public TrustManager getManager() {
        return manager;
    }

}
