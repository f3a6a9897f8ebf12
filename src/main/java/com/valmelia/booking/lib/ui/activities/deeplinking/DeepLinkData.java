/*
 * Wraps an Android Uri and exposes only its host and named query parameters; getQueryParameter
 * returns null when a parameter is absent.
 */
package com.valmelia.booking.lib.ui.activities.deeplinking;

import android.net.Uri;

public class DeepLinkData {
    private Uri uri;
    public DeepLinkData(Uri uri) {
        this.uri = uri;
    }

    public String getHost() {
        return uri.getHost();
    }

    public String getQueryParameter(String parameterName) {
        return uri.getQueryParameter(parameterName);
    }
}
