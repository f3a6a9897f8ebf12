/*
 * Holds the single entry point to the application's RoboGuice injector. init must be called
 * exactly once: it creates the instance and builds the base application injector from the default
 * Robo module and a module in which the application's overriding module replaces bindings of
 * GuiceIntegrationModule. getInstance returns null before init; inject fetches objects from the
 * injector registered for the stored application.
 */
package com.valmelia.booking.lib.services;

import android.app.Application;
import android.content.Context;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.valmelia.booking.resources.BaseApplication;

import roboguice.RoboGuice;

public class Injector {

    private static Injector instance;
    private Context application;

    private Injector(Application application) {
        this.application = application;
    }

    public static Injector getInstance() {
        return instance;
    }

    public static void init(BaseApplication app) {
        if (instance != null) {
            // A second call throws, so the injector is built only once per process.
            throw new IllegalStateException();
        } else {
            instance = new Injector(app);
            // Bindings in the application's overriding module replace bindings for the same keys
            // in GuiceIntegrationModule.
            Module guiceInjector = Modules
                    .override(new GuiceIntegrationModule(app))
                    .with(app.getOverridingModule());

            RoboGuice.getOrCreateBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(app), guiceInjector);
        }
    }

    public <T> T inject(Class<T> type) {
        return RoboGuice.getInjector(this.application).getInstance(type);
    }
}
