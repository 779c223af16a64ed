package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Registration of this install with the app's server.
 */
public class ApkRegisterUtils {
    private static final String PREFS = "apk_register";
    private static final String KEY_CLIENT_ID = "client_id";

    public static String getClientId(Context context, String defValue) {
        return IdentityUtils.getClientId(context, defValue);
    }

    public static String getChannelId(Context context) {
        return IdentityUtils.getChannelId(context);
    }

    /**
     * True while the install has no client id from a registration yet.
     */
    public static boolean shouldRegister(Context context) {
        return TextUtils.isEmpty(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CLIENT_ID, null));
    }
}
