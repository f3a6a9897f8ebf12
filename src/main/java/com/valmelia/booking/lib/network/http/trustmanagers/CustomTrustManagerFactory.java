/*
 * Pins the server's leaf certificate on first use. When no entry is saved yet, the platform's
 * default trust manager must accept the chain, and then the leaf is written under one alias to a
 * keystore file in the app's files directory. Later handshakes reload that file on each check and
 * require the saved certificate to verify under the presented leaf's public key; otherwise a
 * CertificateException ends the handshake. The only shared state is that file, which each call
 * reads and may rewrite; getManager hands out the single trust manager built in the constructor.
 */
package com.valmelia.booking.lib.network.http.trustmanagers;

import android.content.Context;

import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Custom trust manager implements server certificate validation
 * Saves server certificate on first connect, and checks it on following connects
 */
public class CustomTrustManagerFactory implements MagentaTrustManagerFactory {
    private static final String TAG = StringHelper.classNameOf(CustomTrustManagerFactory.class);

    /**
     * File name under Context.getFilesDir(); loadLocalKeyStore and saveToStore must build the same
     * path for a saved entry to be found again.
     */
    private static final String KEYSTORE_FILENAME = "local_keystore";

    /**
     * One fixed alias, so at most one certificate is kept, and once present it is never replaced
     * by this class.
     */
    private static final String KEYSTORE_ALIAS = "alias";
    /**
     * Used for both store and load; if they differed, loading would fail and leave the store
     * uninitialized.
     */
    private static final String KEYSTORE_PASSWORD = "password";

    private TrustManager manager;

    public CustomTrustManagerFactory(final Context context) {
        manager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Only the leaf at index 0 is pinned; the rest of the chain matters only to the
                // default check on first use.
                X509Certificate c = getCert(chain);
                try {
                    if (c != null) {
                        // Reread from disk on every handshake, so a certificate saved by an
                        // earlier call is seen here.
                        KeyStore keyStore = loadLocalKeyStore(context);
                        // If loading failed, the store is uninitialized and containsAlias throws
                        // KeyStoreException, which the outer catch turns into a
                        // CertificateException.
                        if (!keyStore.containsAlias(KEYSTORE_ALIAS)) {
                            AppLog.logDebug(TAG, "no saved certificate");
                            //If we have no certificate entry, save it once the platform's trust store accepts its chain
                            ((X509TrustManager) new DefaultTrustManagerFactory().getManager()).checkServerTrusted(chain, authType);
                            // Reached only when the default check did not throw. Write errors
                            // inside are logged, not thrown, so the handshake succeeds and the
                            // next call finds no entry and takes this path again.
                            saveToStore(keyStore, c, context);
                        } else {
                            Certificate myCert = keyStore.getCertificate(KEYSTORE_ALIAS);
                            AppLog.logDebug(TAG, "certificate loaded");
                            try {
                                myCert.verify(c.getPublicKey()); // Just check that the signature and the public key match
                                AppLog.logDebug(TAG, "certificate is ok");
                            } catch (Exception e) {
                                // The whole chain is logged before the handshake is rejected.
                                StringBuilder sb = new StringBuilder();
                                sb.append("trust manager error:");
                                for (int i = 0; i < chain.length; i++) {
                                    sb.append("\nCertificate " + i + ":\n" + chain[i].toString());
                                }

                                AppLog.logError(TAG, sb.toString(), e);
                                throw new CertificateException("wrong certificate " + e.getMessage());
                            }
                        }
                    } else {
                        AppLog.logTrace(TAG, "server certificate is null");
                    }
                } catch (KeyStoreException e) {
                    AppLog.logFatalException(TAG, e);
                    throw new CertificateException(e);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };
    }

    /**
     * Returns the leaf, or null for a null or empty chain.
     */
    private X509Certificate getCert(X509Certificate[] chain) {
        return (chain != null && chain.length > 0) ? chain[0] : null;
    }

    @Override
    public TrustManager getManager() {
        return manager;
    }

    /**
     * Failures are logged and swallowed; the KeyStore then stays unloaded, which shows only when a
     * later KeyStore call throws.
     */
    private void loadKeyStore(KeyStore keyStore, InputStream input) {
        try {
            // A null input creates an empty store, as used when no file exists yet.
            keyStore.load(input, KEYSTORE_PASSWORD.toCharArray());
        } catch (IOException e) {
            AppLog.logFatalException(TAG, e);
        } catch (NoSuchAlgorithmException e) {
            AppLog.logFatalException(TAG, e);
        } catch (CertificateException e) {
            AppLog.logFatalException(TAG, e);
        }
    }

    private void loadKeyStoreFromFile(KeyStore keyStore, File file) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            loadKeyStore(keyStore, input);
        } catch (FileNotFoundException e) {
            AppLog.logFatalException(TAG, e);
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLog.logFatalException(TAG, e);
                }

            }
        }
    }

    private KeyStore loadLocalKeyStore(Context context) throws KeyStoreException {
        // KeyStore.getDefaultType() selects the platform's default format, used for both reading
        // and writing the file.
        KeyStore localKeystore = KeyStore.getInstance(KeyStore.getDefaultType());
        File filesDir = context.getFilesDir();
        File channelsFile = new File(filesDir, KEYSTORE_FILENAME);
        if (channelsFile.exists()) {
            loadKeyStoreFromFile(localKeystore, channelsFile);
            AppLog.logDebug(TAG, "local key store loaded");
        } else loadKeyStore(localKeystore, null);
        return localKeystore;
    }

    private void saveToStore(KeyStore keyStore, X509Certificate certificate, Context context) {
        try {
            // The entry is added in memory first, then the whole store overwrites the file.
            keyStore.setCertificateEntry(
                    KEYSTORE_ALIAS, certificate);

            File file = new File(context.getFilesDir(), KEYSTORE_FILENAME);
            FileOutputStream fos = new FileOutputStream(file);
            keyStore.store(fos, KEYSTORE_PASSWORD.toCharArray());
            AppLog.logDebug(TAG, "certificate saved");
        } catch (KeyStoreException e) {
            AppLog.logFatalException(TAG, e);
        } catch (FileNotFoundException e) {
            AppLog.logFatalException(TAG, e);
        } catch (NoSuchAlgorithmException e) {
            AppLog.logFatalException(TAG, e);
        } catch (CertificateException e) {
            AppLog.logFatalException(TAG, e);
        } catch (IOException e) {
            AppLog.logFatalException(TAG, e);
        }
    }
}
