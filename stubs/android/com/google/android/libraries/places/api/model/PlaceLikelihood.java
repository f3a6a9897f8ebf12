// Stand-in for Google Places (Places SDK for Android): the real SDK calls Google servers with an API key, which no machine here has; this one answers from the small place list in src/main/assets/places.json. Only the members this app calls.
package com.google.android.libraries.places.api.model;

/** A place and how likely (0..1) it is that the device is there. */
public final class PlaceLikelihood {
    private final Place place;
    private final double likelihood;

    private PlaceLikelihood(Place place, double likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public static PlaceLikelihood newInstance(Place place, double likelihood) {
        if (likelihood < 0.0 || likelihood > 1.0) {
            throw new IllegalArgumentException("likelihood must be between 0 and 1: " + likelihood);
        }
        return new PlaceLikelihood(place, likelihood);
    }

    public Place getPlace() {
        return place;
    }

    @Override
    public String toString() {
        return "PlaceLikelihood{place=" + place + ", likelihood=" + likelihood + "}";
    }
}
