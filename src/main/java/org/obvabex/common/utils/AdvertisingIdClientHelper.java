package org.obvabex.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The advertising id. Google Play services are not on this device, so connect() takes the id the
 * system settings hold ("advertising_id"), if any, and the limit flag ("limit_ad_tracking").
 */
public final class AdvertisingIdClientHelper {
    public static String advertisingId;
    public static boolean isLimitAdTracking;

    private final Context context;

    public AdvertisingIdClientHelper(Context context) {
        this.context = context;
    }

    public void connect() {
        try {
            advertisingId = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
            isLimitAdTracking = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
        } catch (Exception ignored) {
        }
    }
}
