// Stand-in for Firebase (instance id): the real SDK needs Google Play services on the device and Firebase servers, which no machine here has. Only the members this app calls.
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Gives this app instance a token made from random bytes when first asked; it lasts for the
 * process. No server is asked, so no one can send to it.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // Always answers at once; the real getToken gives null until a token has been fetched from
        // the server.
        if (token == null) {
            SecureRandom random = new SecureRandom();
            byte[] id = new byte[8];
            byte[] secret = new byte[32];
            random.nextBytes(id);
            random.nextBytes(secret);
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            token = Base64.encodeToString(id, flags) + ":" + Base64.encodeToString(secret, flags);
        }
        return token;
    }
}
