/*
 * Runs the app's start-up in onCreate in a fixed order: AppConfig first, then logging, formatting,
 * location, analytics, the injector and remote configuration, and finally the resending of earlier
 * voids through an injected MoneyBackService. Screens report pausing and resuming through
 * onEnterBackground and cancelBackgroundTimer, which share a main-looper handler and the
 * isInBackground flag.
 */
package com.valmelia.booking.resources;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import com.google.inject.Module;
import com.valmelia.booking.lib.log.AndroidLogger;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.log.ApplicationEvents;
import com.valmelia.booking.lib.log.SecureLogger;
import com.valmelia.booking.lib.network.ReverseGeocoderHelper;
import com.valmelia.booking.lib.services.BrandingModule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.MoneyBackService;
import com.valmelia.booking.lib.services.RemoteConfig;
import com.valmelia.booking.lib.services.location.BLocationServiceWrapper;
import com.valmelia.booking.lib.services.location2.RxLocationHelperImpl;
import com.valmelia.booking.lib.services.sync.SyncProcessor;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;

import roboguice.RoboGuice;

/**
 * The application: sets up configuration, logging, formatting, location helpers, analytics and the
 * injector at start, and tells the screens whether the app has been in background.
 */
public class BaseApplication extends Application {

    /**
     * How long after the last screen pauses, with no other screen resuming, the app counts as
     * being in background; a switch between two screens takes less.
     */
    private static final long BACKGROUND_DELAY_MILLIS = 2000;

    /**
     * Set when the background timer fires; cleared by cancelBackgroundTimer when a screen resumes.
     */
    public boolean isInBackground;

    /**
     * The handler is bound to the main looper, so enterBackground runs on the main thread, the
     * same thread that screens' pause and resume callbacks run on.
     */
    private final Handler backgroundTimer = new Handler(Looper.getMainLooper());
    private final Runnable enterBackground = () -> isInBackground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppConfig comes first: logging, the formatter and the injector's modules read it.
        AppConfig.init(this);
        // Secure logging defaults to true, so SecureLogger is used unless a preference or resource
        // says otherwise.
        AppLog.initialize(this, AppConfig.getInstance().isSecureLogging() ? new SecureLogger() : new AndroidLogger());
        // The device's 24-hour setting is read once here, at process start.
        BookingFormatter.init(getResources(), DateFormat.is24HourFormat(this));
        FormatterProvider.setFormatterClass(BookingFormatter.class);
        // The location wrapper must exist before the injector hands out ILocationHelper.
        BLocationServiceWrapper.init(this);
        RxLocationHelperImpl.init(this);
        ReverseGeocoderHelper.init(this);
        ApplicationEvents.init(this);
        // The build has no RoboGuice annotation processor, so no annotation database exists:
        // injection points are found by reflection.
        RoboGuice.setUseAnnotationDatabases(false);
        // Runs after AppConfig and setUseAnnotationDatabases, and before any inject call,
        // including the MoneyBackService one below.
        Injector.init(this);
        new RemoteConfig().init(this);
        // Card pre-authorisation voids that failed earlier are sent again.
        Injector.getInstance().inject(MoneyBackService.class).loadAndSend();
    }

    /**
     * Bindings that replace those of GuiceIntegrationModule.
     */
    public Module getOverridingModule() {
        return new BrandingModule(this);
    }

    public SyncProcessor getSyncProcessor() {
        // Asks the injector on each call, so onCreate must already have run Injector.init.
        return Injector.getInstance().inject(SyncProcessor.class);
    }

    /**
     * A build for the production server; set by the bool resource "production".
     */
    public boolean isProduction() {
        // Goes through getBoolean, so a "production" entry in the config preferences takes
        // precedence over the resource; with neither, the build counts as non-production.
        return AppConfig.getInstance().getBoolean("production", false);
    }

    /**
     * Called when a screen pauses: starts the background timer again.
     */
    public void onEnterBackground() {
        // Removing first keeps at most one pending enterBackground, so every pause restarts the
        // two seconds. For example, pauses at 0 s and 1.5 s with no resume set the flag at 3.5 s.
        backgroundTimer.removeCallbacks(enterBackground);
        backgroundTimer.postDelayed(enterBackground, BACKGROUND_DELAY_MILLIS);
    }

    /**
     * Called when a screen resumes: stops the background timer and clears isInBackground.
     */
    public void cancelBackgroundTimer() {
        // A resume within the two seconds removes the pending runnable, so a pause at 0 s followed
        // by a resume at 0.3 s leaves isInBackground false throughout.
        backgroundTimer.removeCallbacks(enterBackground);
        isInBackground = false;
    }
}
