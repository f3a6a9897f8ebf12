/*
 * Implements CrashReporter on top of the FirebaseCrashlytics singleton, which each method fetches
 * afresh. Breadcrumbs and custom keys go straight through. recordException and recordThrowable
 * both send only the throwable; the message argument is not passed on.
 */
package com.valmelia.booking.lib.log;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmelia.booking.resources.AppConfig;

import java.util.TimeZone;

public class CrashlyticsReporter implements CrashReporter {
    @Override
    public void recordStartupKeys(Application application) {
        // Stores the server link, package name, locale and time zone as keys, so every later
        // report carries them.
        FirebaseCrashlytics.getInstance().setCustomKey("SERVER_LINK", AppConfig.getInstance().getServerLink());
        FirebaseCrashlytics.getInstance().setCustomKey("APP_PACKAGE", application.getPackageName());
        FirebaseCrashlytics.getInstance().setCustomKey("app_locale", application.getResources().getConfiguration().locale.toString());
        // Display name in the default locale, not the zone id.
        String timezone = TimeZone.getDefault().getDisplayName();
        FirebaseCrashlytics.getInstance().setCustomKey("timezone", timezone);
    }

    @Override
    public void recordException(String str, Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void log(String tag, String line) {
        // Tag and line are joined with no separator. Callers such as ApplicationEvents put ": " at
        // the end of their tags.
        FirebaseCrashlytics.getInstance().log(tag + line);
    }

    @Override
    public void recordThrowable(String s, Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void setKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
