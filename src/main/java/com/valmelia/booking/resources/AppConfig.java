package com.valmelia.booking.resources;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's settings, read from the resource values in res/values/config.xml. init must run
 * (BaseApplication.onCreate) before the first getInstance.
 */
public final class AppConfig {

    private static AppConfig instance;

    private final Context context;
    private final Resources resources;

    private AppConfig(Context context) {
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
     * A bool resource of that name, or the default where the app defines none.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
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
        return getStringProperty("server_link", null);
    }

    public String getTimezoneId() {
        return getStringProperty("timezone_id", null);
    }

    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(getTimezoneId());
    }

    public Locale getBuildLocale() {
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
        return !getSslCertificate().isEmpty();
    }

    public String getSslCertificate() {
        return getStringProperty("ssl_certificate", "");
    }

    public String getSslBackupCertificate() {
        return getStringProperty("ssl_backup_certificate", "");
    }
}
