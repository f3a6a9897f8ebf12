// Stand-in for Google Places (Places SDK for Android): the real SDK calls Google servers with an API key, which no machine here has; this one answers from the small place list in src/main/assets/places.json. Only the members this app calls.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/** Groups the autocomplete and fetch calls of one search; here it only carries a random id. */
public final class AutocompleteSessionToken {
    private final String id;

    private AutocompleteSessionToken(String id) {
        this.id = id;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
