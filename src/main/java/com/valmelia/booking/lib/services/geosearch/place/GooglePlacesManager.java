/*
 * Wraps the Google Places SDK in RxJava observables for three lookups: text autocomplete, places
 * at the device's current position, and one place's coordinates by id. The autocomplete path turns
 * each prediction into a GooglePlace and runs the single-place fetch on it, so its list holds
 * places with coordinates. One client and one session token, both made in the constructor, serve
 * all calls. Every returned observable times out after TIMEOUT_IN_SEC seconds.
 */
package com.valmelia.booking.lib.services.geosearch.place;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.inject.Inject;
import com.valmelia.booking.lib.model.GooglePlace;
import com.valmelia.booking.resources.AppConfig;

import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;

@Singleton
public class GooglePlacesManager {

    /**
     * Half the side of the bias rectangle, in degrees. For example, a request at latitude 48.850,
     * longitude 2.350 is biased to the box from 48.847, 2.347 to 48.853, 2.353.
     */
    private static final double BOUNDS_RADIUS = 0.003;
    private static final int TIMEOUT_IN_SEC = 30;
    /**
     * Created once and set on both autocomplete and fetch requests, so every such request from
     * this manager is sent under the same session.
     */
    private final AutocompleteSessionToken token;
    private PlacesClient placesClient;
    /**
     * Fields requested from fetchPlace and findCurrentPlace. The getId, getLatLng, getAddress and
     * getName reads below rely on them.
     */
    private List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.NAME);

    @Inject
    public GooglePlacesManager(Context context) {
        // The SDK must be initialized with the configured key before createClient is called on the
        // next line.
        Places.initialize(context.getApplicationContext(), AppConfig.getInstance().getGoogleApiKey());
        placesClient = Places.createClient(context);
        token = AutocompleteSessionToken.newInstance();
    }

    /**
     * Predictions are flattened, each becomes a GooglePlace, and each is fetched for coordinates
     * through get(GooglePlace). The results are then collected by toList into one list paired with
     * the request. Because flatMap merges fetches as they finish, the list order need not match
     * prediction order. The final timeout covers the whole chain, fetches included.
     */
    public Observable<Pair<SearchPlaceRequest, List<com.valmelia.booking.lib.model.Place>>> get(SearchPlaceRequest request) {
        return Observable.<List<AutocompletePrediction>>create(emitter -> {
            // The country filter comes from AppConfig, and the query text is passed on as given.
            FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
                    .setCountry(AppConfig.getInstance().getCountry())
                    .setSessionToken(token)
                    .setQuery(request.getQuery());

            // Bias results to a small rectangle around the request location.
            if (request.getLatitude() != null && request.getLongitude() != null) {
                // Both coordinates must be present for the bias to be set. With either one null,
                // the query runs unbiased.
                builder.setLocationBias(RectangularBounds.newInstance(
                        new LatLng(request.getLatitude() - BOUNDS_RADIUS, request.getLongitude() - BOUNDS_RADIUS),
                        new LatLng(request.getLatitude() + BOUNDS_RADIUS, request.getLongitude() + BOUNDS_RADIUS)));
            }

            // Use the builder to create a FindAutocompletePredictionsRequest.
            FindAutocompletePredictionsRequest predictReq = builder.build();

            // The failure listener passes the error on, so a failure ends the stream at once.
            placesClient.findAutocompletePredictions(predictReq)
                    .addOnSuccessListener(response -> {
                        // The whole prediction list goes out as one emission, then the stream
                        // completes. An empty list ends up as an empty place list paired with the
                        // request.
                        emitter.onNext(response.getAutocompletePredictions());
                        emitter.onCompleted();
                    })
                    .addOnFailureListener(e -> {
                        emitter.onError(e);
                    });

        }, Emitter.BackpressureMode.LATEST)
                .flatMapIterable(predictions -> predictions)
                .map(prediction -> {
                    // Only id, title and description are set here; coordinates come from the fetch
                    // step.
                    GooglePlace googlePlace = new GooglePlace();
                    googlePlace.setId(prediction.getPlaceId());
                    // getFullText(null) returns the text without style spans, and String.valueOf
                    // turns that CharSequence into a String.
                    googlePlace.setTitle(String.valueOf(prediction.getFullText(null)));
                    googlePlace.setDescription(String.valueOf(prediction.getFullText(null)));
                    return googlePlace;
                })
                // A prediction whose place can't be fetched is left out; the others stay.
                .flatMap(place -> get(place).onErrorResumeNext(Observable.empty()))
                .map(places -> (com.valmelia.booking.lib.model.Place) places.second)
                .toList()
                .map(places -> new Pair<SearchPlaceRequest, List<com.valmelia.booking.lib.model.Place>>(request, places))
                .timeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }

    /**
     * Takes no location. The SDK reports places likely at the device's current position, and
     * GoogleNearbySearchStrategy then filters them by distance.
     */
    public Observable<List<com.valmelia.booking.lib.model.Place>> nearbySearch() {
        return Observable.<List<com.valmelia.booking.lib.model.Place>>create(emitter -> {
            // On success, one list is emitted and the stream completes. Any SDK failure arrives as
            // a RuntimeException with a fixed message instead of the SDK's own exception.
            FindCurrentPlaceRequest currentPlaceRequest = FindCurrentPlaceRequest.builder(placeFields).build();

            placesClient.findCurrentPlace(currentPlaceRequest)
                    .addOnSuccessListener(response -> {
                        // One GooglePlace per likelihood, in the SDK's order; the likelihood
                        // values are dropped.
                        List<com.valmelia.booking.lib.model.Place> list = new ArrayList<>(response.getPlaceLikelihoods().size());

                        for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
                            GooglePlace place = new GooglePlace();
                            Place googlePlace = placeLikelihood.getPlace();
                            place.setId(googlePlace.getId());
                            place.setDescription(String.valueOf(googlePlace.getAddress()));
                            place.setTitle(String.valueOf(googlePlace.getName()));
                            place.setLatitude(googlePlace.getLatLng().latitude);
                            place.setLongitude(googlePlace.getLatLng().longitude);
                            list.add(place);
                        }

                        emitter.onNext(list);
                        emitter.onCompleted();
                    })
                    .addOnFailureListener(e -> emitter.onError(new RuntimeException("No results.")));
        }, Emitter.BackpressureMode.LATEST).timeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }

    /**
     * Fetches coordinates for a place by id. It emits the input paired with a new place that
     * carries latitude and longitude, so callers can match the result to what they asked for.
     */
    public Observable<Pair<GooglePlace, GooglePlace>> get(GooglePlace place) {
        return Observable.<Pair<GooglePlace, GooglePlace>>create(emitter -> {
            FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(place.getId(), placeFields)
                    .setSessionToken(token)
                    .build();

            placesClient.fetchPlace(placeRequest)
                    .addOnSuccessListener(response -> {
                        // Coordinates are set on a new object built from the input, not on the
                        // input itself.
                        GooglePlace newPlace = new GooglePlace(place);
                        Place googlePlace = response.getPlace();
                        newPlace.setLatitude(googlePlace.getLatLng().latitude);
                        newPlace.setLongitude(googlePlace.getLatLng().longitude);
                        emitter.onNext(new Pair<>(place, newPlace));
                        emitter.onCompleted();
                    })
                    .addOnFailureListener(e -> emitter.onError(new RuntimeException("No results.")));
        }, Emitter.BackpressureMode.LATEST).timeout(TIMEOUT_IN_SEC, TimeUnit.SECONDS);
    }
}
