// Stand-in for ReactiveNetwork (com.github.pwittchen.reactivenetwork, RxJava 1). The real library
// checks internet access by connecting to an outside host every two seconds, which this machine can
// neither reach nor may try; this one asks the machine whether a network interface other than
// loopback is up, on the same schedule. Only the members this app calls.
package com.github.pwittchen.reactivenetwork.library;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ReactiveNetwork {

    private static final long INTERVAL_MILLIS = 2000;

    private ReactiveNetwork() {
    }

    /** Emits whether the machine is connected now, then each change, checking every two seconds. */
    public static Observable<Boolean> observeInternetConnectivity() {
        return Observable.interval(0, INTERVAL_MILLIS, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(tick -> isConnected())
                .distinctUntilChanged();
    }

    private static boolean isConnected() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Any non-loopback interface that is up counts as online, even without a route
                // outside.
                if (network.isUp() && !network.isLoopback()) {
                    return true;
                }
            }
            return false;
        } catch (SocketException e) {
            return false;
        }
    }
}
