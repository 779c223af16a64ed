/*
 * Lenient readers for org.json objects that return a fallback value instead of throwing when a key
 * is missing or holds the wrong type.
 */
package com.velraria.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * A missing or non-numeric value gives 0, and a double is truncated, so 3.9 gives 3.
     */
    public static int getInt(JSONObject json, String key) {
        int value = 0;
        try {
            value = json.optInt(key, 0);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * A missing or unparsable value leaves def unchanged.
     */
    public static long getLong(JSONObject json, String key, long def) {
        try {
            def = json.optLong(key, def);
        } catch (Exception e) {
        }
        return def;
    }

    public static String getString(JSONObject json, String key, String def) {
        try {
            String value = json.optString(key, def);
            // an empty value falls back to the default
            if (!TextUtils.isEmpty(value)) {
                def = value;
            }
        } catch (Exception e) {
        }
        return def;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // Returns null when the key is absent, holds JSON null, or holds a value that is not an
        // object, such as a string.
        if (json.has(key) && !json.isNull(key)) {
            try {
                return json.getJSONObject(key);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json.has(key) && !json.isNull(key)) {
            try {
                return json.getJSONArray(key);
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
