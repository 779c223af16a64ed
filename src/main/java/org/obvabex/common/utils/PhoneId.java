package org.obvabex.common.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneId {

    /**
     * The device's ANDROID_ID, "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
