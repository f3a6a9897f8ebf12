// Stand-in for Google Places (Places SDK for Android): the real SDK calls Google servers with an API key, which no machine here has; this one answers from the small place list in src/main/assets/places.json. Only the members this app calls.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/** A place suggested for a search text: its id and its full text (name, then address). */
public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    private AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The full text; this stand-in keeps no matched ranges, so no style spans are added. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(fullText);
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{placeId=" + placeId + ", fullText=" + fullText + "}";
    }

    public static final class Builder {
        private final String placeId;
        private String fullText = "";

        private Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setFullText(String fullText) {
            this.fullText = fullText;
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(placeId, fullText);
        }
    }
}
