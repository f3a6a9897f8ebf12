// Stand-in for Firebase (remote config): the real SDK needs Google Play services on the device and Firebase servers, which no machine here has. Only the members this app calls.
package com.google.firebase.remoteconfig;

/** The settings in use; none are set by this app, so developer mode stays off. */
public class FirebaseRemoteConfigSettings {
    private final boolean developerModeEnabled;

    FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }
}
