package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimcardUtils {

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = tm(context);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    public static String getOverrideSimOperator(Context context) {
        TelephonyManager tm = tm(context);
        return tm != null ? tm.getSimOperatorName() : null;
    }
}
