/*
 * Reports whether the device has a connected active network, looking up the system
 * ConnectivityManager on every call through the injected Context.
 */
package com.valmelia.booking.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class NetworkManager {

    private Context context;

    @Inject
    public NetworkManager(Context context) {
        this.context = context;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, which isAnyNetworkAvailable treats as
        // offline, just as it treats an active network that is not yet connected.
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    public boolean isAnyNetworkAvailable() {
        NetworkInfo activeNetworkInfo = getActiveNetwork(context);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
