package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class MccUtil {

    /**
     * The mobile country code of the SIM, else of the network; "" without either.
     */
    public static String getMccCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSimOperator();
            if (TextUtils.isEmpty(operator) || operator.length() < 3) {
                operator = tm.getNetworkOperator();
            }
            if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
                return operator.substring(0, 3);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
