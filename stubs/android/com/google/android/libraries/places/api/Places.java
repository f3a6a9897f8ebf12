// Stand-in for Google Places (Places SDK for Android): the real SDK calls Google servers with an API key, which no machine here has; this one answers from the small place list in src/main/assets/places.json. Only the members this app calls.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static Context applicationContext;

    private Places() {
    }

    /** The API key is not checked: this stand-in calls no server. */
    public static synchronized void initialize(Context context, String apiKey) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (applicationContext == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new AssetPlacesClient(context.getApplicationContext());
    }
}
