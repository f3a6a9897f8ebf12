package com.valmelia.booking.lib.services;

import com.google.inject.Provider;

import okhttp3.y;

// Provider that hands out a fixed HTTP client instance.
public final class OkHttpClientProvider implements Provider {
    public final y okHttpClient;

    public OkHttpClientProvider(y okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public final Object get() {
        y okHttpClient = this.okHttpClient;
        GuiceIntegrationModule.access$3500(okHttpClient);
        return okHttpClient;
    }
}
