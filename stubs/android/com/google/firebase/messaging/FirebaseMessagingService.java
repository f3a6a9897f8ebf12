// Stand-in for Firebase (cloud messaging): the real SDK needs Google Play services on the device and Firebase servers, which no machine here has. Only the members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A plain Service. A start intent is handled as the real SDK's receiver hands it over: action
 * com.google.android.c2dm.intent.RECEIVE (extras = the message) goes to onMessageReceived, action
 * com.google.firebase.messaging.NEW_TOKEN (extra "token") goes to onNewToken.
 */
public class FirebaseMessagingService extends Service {
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both callbacks run here on the main thread inside onStartCommand; the real service calls
        // them on a background thread.
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_RECEIVE.equals(intent.getAction())) {
                String type = intent.getStringExtra("message_type");
                if (type == null || "gcm".equals(type)) {
                    Bundle extras = intent.getExtras();
                    onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
