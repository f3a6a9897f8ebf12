/*
 * Persists the contents of a PreferenceBundle as string entries in SharedPreferences, storing each
 * bundle key under the caller's prefix joined to the key. readFrom fills a map from the stored
 * values and hands it to the bundle. writeTo and clearKeys only stage changes on a caller's
 * editor, while save opens, fills and applies its own editor.
 */
package com.valmelia.booking.preferences;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PreferencesStore {

    private SharedPreferences preferences;

    public PreferencesStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private String prefixedKey(String prefix, String key) {
        return prefix + key;
    }

    public void clearKeys(SharedPreferences.Editor editor, String prefix, PreferenceBundle store) {
        for (String key : store.keys()) {
            // Putting null for a string key removes that entry, and nothing is written until the
            // caller applies or commits the editor.
            editor.putString(prefixedKey(prefix, key), null);
        }
    }

    public void readFrom(String prefix, PreferenceBundle store) {
        Map<String, String> data = new HashMap<>();

        for (String key : store.keys()) {
            // Keys with no stored value map to null, so read always gets an entry for every key
            // the bundle lists.
            data.put(key, preferences.getString(prefixedKey(prefix, key), null));
        }
        store.read(data);
    }

    public void writeTo(SharedPreferences.Editor editor, String prefix, PreferenceBundle store) {
        Map<String, String> data = new HashMap<>();
        // Only keys the bundle puts into the map are written; any key it leaves out keeps its old
        // stored value.
        store.write(data);

        for (Map.Entry<String, String> entry : data.entrySet()) {
            editor.putString(prefixedKey(prefix, entry.getKey()), entry.getValue());
        }
    }

    public void save(String prefix, PreferenceBundle store) {
        SharedPreferences.Editor editor = preferences.edit();
        writeTo(editor, prefix, store);

        editor.apply();
    }
}
