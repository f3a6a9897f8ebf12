// Stand-in for Google Places (Places SDK for Android): the real SDK calls Google servers with an API key, which no machine here has; this one answers from the small place list in src/main/assets/places.json. Only the members this app calls.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers from assets/places.json, a JSON array of {placeId, name, address, country, lat, lng}.
 * Autocomplete is a case-insensitive substring match on name or address (at most 5, nearest to
 * the location bias first); the current place is every listed place within 1 km of the newest
 * last-known location of android's LocationManager.
 */
final class AssetPlacesClient implements PlacesClient {
    private static final String ASSET = "places.json";
    private static final int MAX_PREDICTIONS = 5;
    private static final float CURRENT_PLACE_RADIUS_M = 1000f;

    private final Context context;
    private List<Entry> entries;

    AssetPlacesClient(Context context) {
        this.context = context;
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<Entry> all;
        try {
            all = entries();
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<Entry> matches = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Entry entry : all) {
                boolean inCountry = request.getCountry() == null || request.getCountry().equalsIgnoreCase(entry.country);
                if (inCountry && (entry.name.toLowerCase(Locale.ROOT).contains(query)
                        || entry.address.toLowerCase(Locale.ROOT).contains(query))) {
                    matches.add(entry);
                }
            }
        }
        // Sorts the matches by distance from the rectangle's centre, nearest first; Places uses a
        // bias only to favour results in that area and ranks them by its own relevance.
        LatLng centre = centreOf(request.getLocationBias());
        if (centre != null) {
            matches.sort(Comparator.comparingDouble(entry -> distance(centre, entry.latLng)));
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Entry entry : matches.subList(0, Math.min(MAX_PREDICTIONS, matches.size()))) {
            predictions.add(AutocompletePrediction.builder(entry.placeId)
                    .setFullText(entry.name + ", " + entry.address)
                    .build());
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            for (Entry entry : entries()) {
                if (entry.placeId.equals(request.getPlaceId())) {
                    return Tasks.forResult(FetchPlaceResponse.newInstance(entry.toPlace(request.getPlaceFields())));
                }
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        // An unknown id fails with a plain Exception whose message starts with NOT_FOUND, not with
        // the ApiException that Places gives, so code reading a status code finds none.
        return Tasks.forException(new Exception("NOT_FOUND: no place with id " + request.getPlaceId()));
    }

    @Override
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        Location location = lastKnownLocation();
        if (location == null) {
            return Tasks.forException(new Exception("The device location is unknown."));
        }
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        List<Entry> near = new ArrayList<>();
        try {
            for (Entry entry : entries()) {
                if (distance(here, entry.latLng) <= CURRENT_PLACE_RADIUS_M) {
                    near.add(entry);
                }
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        near.sort(Comparator.comparingDouble(entry -> distance(here, entry.latLng)));
        // Likelihoods share 1 in inverse proportion to distance (plus 10 m, so a place at 0 m is finite).
        double total = 0;
        for (Entry entry : near) {
            total += 1.0 / (distance(here, entry.latLng) + 10.0);
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        for (Entry entry : near) {
            // Example: places 0 m and 90 m away weigh 1/10 and 1/100, total 0.11, giving about
            // 0.909 and 0.091; Places takes its likelihoods from the server instead. The min keeps
            // rounding inside newInstance's 0..1 check.
            double likelihood = (1.0 / (distance(here, entry.latLng) + 10.0)) / total;
            likelihoods.add(PlaceLikelihood.newInstance(entry.toPlace(request.getPlaceFields()), Math.min(1.0, likelihood)));
        }
        return Tasks.forResult(FindCurrentPlaceResponse.newInstance(likelihoods));
    }

    /**
     * Reads and parses the asset on the calling thread on first use, then keeps the list for later
     * calls; the real client works in the background and hands back a pending task.
     */
    private synchronized List<Entry> entries() throws IOException, JSONException {
        if (entries == null) {
            JSONArray array;
            try (InputStream in = context.getAssets().open(ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
            List<Entry> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new Entry(array.getJSONObject(i)));
            }
            entries = list;
        }
        return entries;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LatLng centreOf(LocationBias bias) {
        if (bias instanceof RectangularBounds) {
            RectangularBounds bounds = (RectangularBounds) bias;
            return new LatLng((bounds.getSouthwest().latitude + bounds.getNortheast().latitude) / 2,
                    (bounds.getSouthwest().longitude + bounds.getNortheast().longitude) / 2);
        }
        return null;
    }

    private static double distance(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    private static final class Entry {
        final String placeId;
        final String name;
        final String address;
        final String country;
        final LatLng latLng;

        Entry(JSONObject json) throws JSONException {
            placeId = json.getString("placeId");
            name = json.getString("name");
            address = json.getString("address");
            country = json.optString("country", null);
            latLng = new LatLng(json.getDouble("lat"), json.getDouble("lng"));
        }

        /** Only the requested fields are filled in, as with the real service. */
        Place toPlace(List<Place.Field> fields) {
            Place.Builder builder = Place.builder();
            if (fields.contains(Place.Field.ID)) builder.setId(placeId);
            if (fields.contains(Place.Field.NAME)) builder.setName(name);
            if (fields.contains(Place.Field.ADDRESS)) builder.setAddress(address);
            if (fields.contains(Place.Field.LAT_LNG)) builder.setLatLng(latLng);
            return builder.build();
        }
    }
}
