package com.prop.config.reader;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;

/**
 * Reads one key of one of the app's prop files (the asset, or its newer copy from the cloud in the
 * files dir); the default stands for a missing file or key.
 */
public final class ConfigProvider {

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        String value = new BasicProp(context, fileName).get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return new BasicProp(context, fileName).getInt(key, defaultValue);
    }
}
