/*
 * Shows a settings screen built from the preferences XML resource, with createIntent building the
 * intent that opens it.
 */
package com.valmelia.booking.lib.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.valmelia.booking.R;

public class ConfigActivity extends PreferenceActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ConfigActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name is set before the preferences are added, so they read and write the "config"
        // shared preferences file instead of the default one.
        getPreferenceManager().setSharedPreferencesName("config");
        addPreferencesFromResource(R.xml.preferences);
    }
}
