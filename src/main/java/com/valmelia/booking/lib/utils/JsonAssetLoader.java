/*
 * Reads a text asset and turns it into a list with Gson; CountryRepository uses it for its country
 * code files.
 */
package com.valmelia.booking.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.valmelia.booking.lib.log.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Singleton
public class JsonAssetLoader {

    private Context context;

    @Inject
    public JsonAssetLoader(Context context) {
        this.context = context;
    }

    private String readAssetText(String assetName) {

        StringBuilder sb = new StringBuilder();
        // Lines are appended without separators, so the JSON arrives as one line; an IOException
        // is logged and leaves whatever was already read.
        try (BufferedReader buf = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            String countryJson;
            while ((countryJson = buf.readLine()) != null) {
                sb.append(countryJson);
            }
        } catch (IOException ex) {
            AppLog.logError(JsonAssetLoader.class.getName(), ex.getMessage(), ex);
        }
        return sb.toString();
    }

    public <T> List<T> loadList(String fileName, Class<T[]> clazz) {
        List<T> result = new ArrayList<>();

        String json = readAssetText(fileName);
        // A missing or unreadable asset gives an empty, modifiable list; otherwise Arrays.asList
        // returns a fixed-size list over the parsed array.
        if (!TextUtils.isEmpty(json)) {
            return Arrays.asList(new GsonBuilder().create().fromJson(json, clazz));
        }

        return result;
    }
}
