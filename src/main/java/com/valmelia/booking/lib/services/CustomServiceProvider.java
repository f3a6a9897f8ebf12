/*
 * Guice Provider that stores a service name and an injected Application, yet its get() returns
 * null for every type argument.
 */
package com.valmelia.booking.lib.services;

import android.app.Application;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class CustomServiceProvider<T> implements Provider<T> {

    @Inject
    protected Application app;

    protected String serviceName;

    public CustomServiceProvider(final String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public T get() {
        return null;
    }

}
