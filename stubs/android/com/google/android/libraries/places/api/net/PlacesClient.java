// Stand-in for Google Places (Places SDK for Android): the real SDK calls Google servers with an API key, which no machine here has; this one answers from the small place list in src/main/assets/places.json. Only the members this app calls.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);

    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);
}
