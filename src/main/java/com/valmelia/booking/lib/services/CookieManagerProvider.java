/*
 * Wraps the CookieManager given to the constructor and returns that very instance from every get
 * call, so Guice can bind it as a Provider.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Provider;

import java.net.CookieManager;

// Provider that hands out a fixed CookieManager instance.
public final class CookieManagerProvider implements Provider {
    public final CookieManager cookieManager;

    public CookieManagerProvider(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public final Object get() {
        CookieManager cookieManager = this.cookieManager;
        return cookieManager;
    }
}
