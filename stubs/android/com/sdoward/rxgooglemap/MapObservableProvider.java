// Stand-in for RxGoogleMaps (com.sdoward.rxgooglemap, RxJava 1): no registry here serves it; it runs on the Google Play services maps stand-in (SupportMapFragment, GoogleMap). Only the members this app calls.
package com.sdoward.rxgooglemap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import com.google.android.gms.maps.model.CameraPosition;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

/**
 * Asks the fragment for its map once, when made (so on the main thread), and keeps it: every
 * subscriber to getMapReadyObservable gets the map as soon as the fragment's view exists, or at
 * once if it already does. The observable never completes.
 */
public class MapObservableProvider {
    private final Subject<GoogleMap, GoogleMap> mapSubject = BehaviorSubject.create();

    public MapObservableProvider(SupportMapFragment supportMapFragment) {
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapSubject.onNext(googleMap);
            }
        });
    }

    public Observable<CameraPosition> getCameraChangeObservable() {
        return mapSubject.flatMap(map -> Observable.create((Subscriber<? super CameraPosition> subscriber) ->
                map.setOnCameraChangeListener(position -> {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(position);
                    }
                })));
    }

    public Observable<GoogleMap> getMapReadyObservable() {
        return mapSubject;
    }
}
