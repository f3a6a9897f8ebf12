/*
 * Keeps the OkHttpClient passed to the constructor and returns that one instance from every get
 * call, letting Guice inject a shared HTTP client.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Provider;

import okhttp3.OkHttpClient;

// Provider that hands out a fixed HTTP client instance.
public final class OkHttpClientProvider implements Provider {
    public final OkHttpClient okHttpClient;

    public OkHttpClientProvider(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public final Object get() {
        OkHttpClient okHttpClient = this.okHttpClient;
        return okHttpClient;
    }
}
