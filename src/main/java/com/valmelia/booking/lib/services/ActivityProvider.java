/*
 * Supplies a Class looked up by its fully qualified name each time get() is called. If no such
 * class is found, it logs a fatal exception and returns null.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Provider;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.StringHelper;

public class ActivityProvider implements Provider<Class> {

    private static final String TAG = StringHelper.classNameOf(ActivityProvider.class);
    private String name;

    public ActivityProvider(String name) {
        this.name = name;
    }

    @Override
    public Class get() {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            AppLog.logFatalException(TAG, e);
            return null;
        }
    }
}
