package org.obvabex.common.share;

import android.content.Context;

/**
 * 按文件名读写的公共 SharedPreferences
 */
public class CommonSharedPref {

    public static boolean getBoolean(String fileName, Context context, String key, boolean defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(String fileName, Context context, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
