/*
 * Sends analytics events to an AnalyticsTracker and echoes each event name through
 * AppLog.logDebug. init must run before logEvent, logRegistrationEvent or setProperty, because
 * tracker is null until then. Registration events are given a BA or CA name, depending on the
 * shared static analyticsState. Any state other than ANALYTICS_STATE_BA_REGISTER, including
 * UNKNOWN and null, picks the CA name.
 */
package com.valmelia.booking.lib.log;

import android.app.Application;

import com.valmelia.booking.lib.utils.Params;
import com.valmelia.booking.resources.AppConfig;

public class ApplicationEvents {
    public enum AnalyticsState {
        ANALYTICS_STATE_UNKNOWN,
        ANALYTICS_STATE_BA_REGISTER,
        ANALYTICS_STATE_CA_REGISTER
    }
    public enum RegistrationEvent {
        REGISTRATION_EVENT_SET_NAME,
        REGISTRATION_EVENT_SET_EMAIL,
        REGISTRATION_EVENT_SET_PHONE,
        REGISTRATION_EVENT_SET_PASSWORD
    }

    /**
     * Public and mutable. It is read on each registration event, so it must be set before the
     * matching registration step is logged.
     */
    public static AnalyticsState analyticsState;
    private static AnalyticsTracker tracker;

    /**
     * Example: with the state at BA_REGISTER, SET_EMAIL gives "RegistrationBAEmailSet". With it at
     * UNKNOWN, the same event gives "RegistrationCAEmailSet".
     */
    private static String registrationEventName(RegistrationEvent event) {
        boolean isBa = analyticsState == AnalyticsState.ANALYTICS_STATE_BA_REGISTER;
        switch (event) {
            case REGISTRATION_EVENT_SET_NAME:
                return isBa ? "RegistrationBANameSet" : "RegistrationCANameSet";
            case REGISTRATION_EVENT_SET_EMAIL:
                return isBa ? "RegistrationBAEmailSet" : "RegistrationCAEmailSet";
            case REGISTRATION_EVENT_SET_PHONE:
                return isBa ? "RegistrationBAPhoneSet" : "RegistrationCAPhoneSet";
            case REGISTRATION_EVENT_SET_PASSWORD:
                return isBa ? "RegistrationBAPasswordSet" : "RegistrationCAPasswordSet";
        }
        // Reached only by an enum constant that has no case above.
        throw new IllegalArgumentException();
    }

    public static void init(Application application) {
        tracker = new AnalyticsTracker();
        // Analytics stay enabled unless the config sets "property_analytics_enabled" to false.
        tracker.init(application, AppConfig.getInstance().getBoolean("property_analytics_enabled", true));
    }

    public static void logEvent(String str, Params params) {
        AppLog.logDebug("Analytics event: ", str);
        tracker.logEvent(str, params);
    }

    public static void logRegistrationEvent(RegistrationEvent event, Params params) {
        // The name is computed twice, so the logged and the tracked names match only while
        // analyticsState is not changed between the two calls.
        AppLog.logDebug("analytics registration event: ", registrationEventName(event));
        tracker.logEvent(registrationEventName(event), params);
    }

    public static void setAnalyticsState(AnalyticsState state) {
        analyticsState = state;
    }

    public static void setProperty(String name, String value) {
        tracker.setUserProperty(name, value);
    }
}
