// Stand-in for ReactiveLocation (Android-ReactiveLocation, RxJava 1): no registry here serves it; it runs on the Google Play services location stand-in (LocationServices.FusedLocationApi). Only the members this app calls.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Location as RxJava 1 observables, as the library does it: each subscription builds and connects
 * its own GoogleApiClient with LocationServices.API, and unsubscribing removes its updates and
 * disconnects that client. Errors (no location permission: SecurityException) go to onError.
 */
public class ReactiveLocationProvider {
    private final Context ctx;

    public ReactiveLocationProvider(Context ctx) {
        this.ctx = ctx;
    }

    /** The fused provider's last location, then completion; completes empty when there is none. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.create(new ApiClientOnSubscribe<Location>(ctx) {
            @Override
            void onClientReady(GoogleApiClient client, Subscriber<? super Location> subscriber) {
                Location location = LocationServices.FusedLocationApi.getLastLocation(client);
                if (location != null) {
                    subscriber.onNext(location);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Every location the fused provider reports for the request, on the main thread (where the
     * real client's connection callback runs); it never completes by itself.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest locationRequest) {
        return Observable.create(new ApiClientOnSubscribe<Location>(ctx) {
            private LocationListener listener;

            @Override
            void onClientReady(GoogleApiClient client, final Subscriber<? super Location> subscriber) {
                listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(location);
                        }
                    }
                };
                LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, listener,
                        Looper.getMainLooper());
            }

            @Override
            void onUnsubscribed(GoogleApiClient client) {
                if (listener != null) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
                    listener = null;
                }
            }
        });
    }

    private abstract static class ApiClientOnSubscribe<T> implements Observable.OnSubscribe<T> {
        private final Context ctx;

        ApiClientOnSubscribe(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void call(final Subscriber<? super T> subscriber) {
            final GoogleApiClient[] holder = new GoogleApiClient[1];
            // No OnConnectionFailedListener is added, so a failed connection sends the subscriber
            // no event at all; the library adds one and passes a GoogleAPIConnectionException to
            // onError.
            final GoogleApiClient client = new GoogleApiClient.Builder(ctx)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle connectionHint) {
                            try {
                                onClientReady(holder[0], subscriber);
                            } catch (Throwable ex) {
                                subscriber.onError(ex);
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            // The library sends its own GoogleAPIConnectionSuspendedException
                            // here, not an IllegalStateException.
                            subscriber.onError(new IllegalStateException("GoogleApiClient connection suspended: " + cause));
                        }
                    })
                    .build();
            holder[0] = client;
            subscriber.add(Subscriptions.create(() -> {
                if (client.isConnected()) {
                    onUnsubscribed(client);
                    client.disconnect();
                }
            }));
            try {
                client.connect();
            } catch (Throwable ex) {
                subscriber.onError(ex);
            }
        }

        abstract void onClientReady(GoogleApiClient client, Subscriber<? super T> subscriber);

        void onUnsubscribed(GoogleApiClient client) {
        }
    }
}
