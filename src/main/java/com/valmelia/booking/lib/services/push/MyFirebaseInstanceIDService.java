/*
 * Receives Firebase token refreshes and passes each new token to the push token manager for a
 * background update. The manager is fetched from the injector in onCreate.
 */
package com.valmelia.booking.lib.services.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.valmelia.booking.lib.services.Injector;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    private PushTokenManager pushTokenManager;

    @Override
    public void onCreate() {
        // Set here because onNewToken reads the field without a null check.
        pushTokenManager = Injector.getInstance().inject(PushTokenManager.class);
        super.onCreate();
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d(TAG, "onTokenRefresh: " + refreshedToken);
        pushTokenManager.backgroundUpdatePushToken(refreshedToken);
    }
}
