/*
 * Loads a java.util.Properties table from an asset file once, at construction, and answers typed
 * lookups from it. Read and parse failures are swallowed and logged only when
 * LockerLibConfig.DEBUG is set, so callers always get a number: the stored value when it parses,
 * otherwise a default.
 */
package com.lib.lockerlib.cardconfig;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lib.lockerlib.LockerLibConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AssetProperties {
    private final static boolean logEnabled = LockerLibConfig.DEBUG;
    private final Properties properties;

    public AssetProperties(final Context context, final String fileName) {
        properties = new Properties();
        // With no context or an empty file name the table stays empty, so every getter returns its
        // default.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        InputStream inputStream = null;
        try {
            AssetManager am = context.getAssets();
            inputStream = am.open(fileName);
            properties.load(inputStream);
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("BaseProp", "", e);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final long getLong(final String key) {
        long result = 0;
        try {
            // This method takes no caller default: a missing key parses "0", and a non-numeric
            // value such as "1h" throws into the catch, so both give 0.
            result = Long.parseLong(properties.getProperty(key, "0"));
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("BaseProp", "", e);
            }
        }
        return result;
    }

    public final int getInt(final String key, final int def) {
        int result = def;
        try {
            // The default is passed as text so that a missing key parses back to def; a value that
            // does not parse leaves the def assigned above.
            result = Integer.parseInt(properties.getProperty(key, String.
                    valueOf(def)));
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("BaseProp", "", e);
            }
        }
        return result;
    }
}
