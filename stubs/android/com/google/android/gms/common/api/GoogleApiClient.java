// Stand-in for Google Play services (common): the real SDK needs Google Play services on the device, which no machine here has. Only the members this app calls.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for Google Play services APIs. connect() succeeds at once: the client is connected and
 * every ConnectionCallbacks.onConnected runs before connect() returns.
 */
public abstract class GoogleApiClient {

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract Context getContext();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        /** Kept for the real API's shape: connecting never fails here, so the listener is not called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalArgumentException("must call addApi() to add at least one API");
            }
            // Callbacks are copied here, and the client has no registerConnectionCallbacks, so
            // later listeners cannot join as with the library's client.
            return new LocalClient(context, new ArrayList<>(connectionCallbacks));
        }
    }

    private static final class LocalClient extends GoogleApiClient {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        LocalClient(Context context, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            if (connected) {
                return;
            }
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                // onConnected always gets a null hint and runs on the calling thread, not later on
                // the main thread as in the library.
                callback.onConnected(null);
            }
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public Context getContext() {
            return context;
        }
    }
}
