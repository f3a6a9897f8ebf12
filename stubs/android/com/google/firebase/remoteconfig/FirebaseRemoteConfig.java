// Stand-in for Firebase (remote config): the real SDK needs Google Play services on the device and Firebase servers, which no machine here has. Only the members this app calls.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Values come from the defaults given to setDefaults(int). There is no server: fetch() succeeds
 * with no remote values, so activating it leaves the defaults in force.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activeValues = new HashMap<>();
    private Map<String, String> fetchedValues;
    private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(false);

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Unlike the real getInstance, which throws when the default FirebaseApp is not
        // initialized, this one never checks; that error first shows in setDefaults.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}
     * through the default FirebaseApp's context.
     */
    public synchronized void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("value".equals(tag)) {
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            parsed.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // The real setDefaults logs a parse error and keeps the entries read so far rather
            // than throwing.
            throw new IllegalArgumentException("Cannot read the remote config defaults resource " + resourceId, e);
        } finally {
            parser.close();
        }
        defaults.clear();
        defaults.putAll(parsed);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        // Only the settings are given; the real info also reports the last fetch time and status.
        return () -> settings;
    }

    /** Succeeds at once; there is no server, so the fetched set holds no values. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // cacheExpirationSeconds is ignored; the real fetch skips the server while its last result
        // is younger than that.
        fetchedValues = new HashMap<>();
        return Tasks.forResult(null);
    }

    /** Makes the last fetched set active; false when nothing new was fetched. */
    public synchronized boolean activateFetched() {
        if (fetchedValues == null) {
            return false;
        }
        activeValues.clear();
        activeValues.putAll(fetchedValues);
        fetchedValues = null;
        return true;
    }

    /** True for 1, true, t, yes, y or on (any case); false otherwise or when there is no value. */
    public synchronized boolean getBoolean(String key) {
        String value = valueOf(key);
        if (value == null) {
            return false;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "1":
            case "true":
            case "t":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }

    /** 0 when there is no value or it is not a number. */
    public synchronized double getDouble(String key) {
        String value = valueOf(key);
        try {
            return value == null ? 0.0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** 0 when there is no value or it is not a whole number. */
    public synchronized long getLong(String key) {
        String value = valueOf(key);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private String valueOf(String key) {
        String active = activeValues.get(key);
        return active != null ? active : defaults.get(key);
    }
    /** What a value published in the Firebase console does once fetched and activated; only a test's own call sets one. */
    public synchronized void setActiveValue(String key, String value) {
        activeValues.put(key, value);
    }
}
