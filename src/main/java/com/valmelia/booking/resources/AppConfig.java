/*
 * Holds one process-wide instance, created by init from the application context and returned by
 * getInstance, through which the app reads named settings. Boolean settings go through getBoolean,
 * where a value stored in the private "config" preferences overrides the bool resource of the same
 * name. String settings go through getStringProperty, which reads string resources only. Every
 * getter looks its resource up by name on each call, so nothing is cached apart from the Resources
 * object.
 */
package com.valmelia.booking.resources;

import android.content.Context;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.valmelia.booking.lib.log.ApplicationEvents;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's settings, read from the resource values in res/values/config.xml. init must run
 * (BaseApplication.onCreate) before the first getInstance.
 */
public final class AppConfig {

    /** The preferences ConfigActivity edits, and the settings the user changes in the app. */
    private static final String PREFERENCES = "config";
    /**
     * The same name serves as preference key and resource name, so a choice the user stored
     * overrides the build's property_analytics_enabled resource.
     */
    private static final String ANALYTICS_ENABLED = "property_analytics_enabled";

    /**
     * This is null until init runs; calling init again replaces it, and later getInstance calls
     * return the new one.
     */
    private static AppConfig instance;

    private final Context context;
    private final Resources resources;

    private AppConfig(Context context) {
        // The application context is kept because the instance lives in a static field for the
        // whole process; keeping an activity passed to init would hold that activity past its
        // lifetime.
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    public static void init(Context context) {
        instance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * A value the user set (the "config" preferences), else the bool resource of that name, else
     * the default.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Whether the key exists, not its stored value, decides the source, so a stored false
        // overrides a true resource. For example, secure_logging with no preference and no
        // resource gives the default true.
        if (preferences.contains(name)) {
            return preferences.getBoolean(name, defaultValue);
        }
        // getIdentifier returns 0 when the package defines no bool resource of that name.
        int id = resources.getIdentifier(name, "bool", context.getPackageName());
        return id == 0 ? defaultValue : resources.getBoolean(id);
    }

    /**
     * A string resource of that name, or the default where the app defines none.
     */
    public String getStringProperty(String name, String defaultValue) {
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defaultValue : resources.getString(id);
    }

    public String getString2(String name, String defaultValue) {
        return getStringProperty(name, defaultValue);
    }

    public String getServerLink() {
        // This is null when the app defines no server_link resource.
        return getStringProperty("server_link", null);
    }

    public String getTimezoneId() {
        return getStringProperty("timezone_id", null);
    }

    public TimeZone getTimeZone() {
        // Reads timezone_id on each call; TimeZone.getTimeZone gives GMT for an id it does not
        // recognise.
        return TimeZone.getTimeZone(getTimezoneId());
    }

    public Locale getBuildLocale() {
        // Built from the build_language and build_country resources, not from the device locale.
        return new Locale(getStringProperty("build_language", ""), getCountry());
    }

    public String getCountry() {
        return getStringProperty("build_country", "");
    }

    public boolean isCountryListed() {
        return getBoolean("country_listed", false);
    }

    public String getAppVersion() {
        try {
            // getPackageInfo declares a checked exception; wrapping it lets callers read the
            // version without a try block.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getGoogleApiKey() {
        return getStringProperty("google_api_key", "");
    }

    public boolean isGoogleReverseGeocoding() {
        return getBoolean("google_reverse_geocoding", false);
    }

    public boolean isSecureLogging() {
        return getBoolean("secure_logging", true);
    }

    public boolean isLoginWithBackStack() {
        return getBoolean("login_with_back_stack", true);
    }

    public boolean isJudoSandbox() {
        return getBoolean("judo_sandbox", true);
    }

    public boolean isEditNameEnabled() {
        return getBoolean("edit_name_enabled", true);
    }

    public boolean isAllowAnonymous() {
        return getBoolean("allow_anonymous", false);
    }

    public boolean hasSslCertificate() {
        // True only when ssl_certificate exists and is non-empty; the backup certificate plays no
        // part in it.
        return !getSslCertificate().isEmpty();
    }

    public String getSslCertificate() {
        return getStringProperty("ssl_certificate", "");
    }

    public String getSslBackupCertificate() {
        return getStringProperty("ssl_backup_certificate", "");
    }

    public boolean isAnalyticsEnabled() {
        return getBoolean(ANALYTICS_ENABLED, true);
    }

    /**
     * Kept in the "config" preferences; the analytics tracker starts again with the new value.
     */
    public void setAnalyticsEnabled(boolean enabled, Application application) {
        // apply updates the in-memory preferences at once and writes to disk later, so getBoolean
        // calls from here on already see the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ANALYTICS_ENABLED, enabled).apply();
        ApplicationEvents.init(application);
    }

    public boolean isEmailEnabled() {
        return getBoolean("email_enabled", true);
    }

    public boolean isMopEnabled() {
        return getBoolean("mop_enabled", true);
    }

    public boolean isOnlyHomeAddress() {
        return getBoolean("only_home_address", false);
    }

    public boolean isDeleteFavoritesEnabled() {
        return getBoolean("delete_favorites_enabled", true);
    }

    public boolean isBookingReadyEnabled() {
        return getBoolean("booking_ready_enabled", true);
    }

    public boolean isEditPickupTimeEnabled() {
        return getBoolean("edit_pickup_time_enabled", true);
    }

    public boolean isPassengersAndExtrasEnabled() {
        return getBoolean("passengers_and_extras_enabled", true);
    }

    public boolean isShareTrackingLinkEnabled() {
        return getBoolean("share_tracking_link_enabled", true);
    }

    public boolean isFavoriteNameEnabled() {
        return getBoolean("favorite_name_enabled", true);
    }

    public boolean isEditNotesWarningEnabled() {
        return getBoolean("edit_notes_warning_enabled", true);
    }

    public boolean isFlightNumberEnabled() {
        return getBoolean("flight_number_enabled", true);
    }
}
