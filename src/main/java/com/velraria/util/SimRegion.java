/*
 * Maps the first three characters of SimUtils.getOverridedSimOperator to a value from OpCountProp,
 * caching the last prefix and its result.
 */
package com.velraria.util;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.utils.SimUtils;

public final class SimRegion {
    private static String cachedPrefix = "";
    private static String cachedRegion = "";

    public static final String getRegion(Context context) {
        String overridedSimOperator = SimUtils.getOverridedSimOperator(context);
        if (TextUtils.isEmpty(overridedSimOperator) || overridedSimOperator.length() < 3) {
            return "";
        }
        String substring = overridedSimOperator.substring(0, 3);
        // A lookup happens only when the prefix changes: "12345" looks up "123", and a later
        // "12399" reuses the cached region.
        if (TextUtils.isEmpty(cachedPrefix) || !cachedPrefix.equals(substring)) {
            cachedPrefix = substring;
            cachedRegion = OpCountProp.getInstance(context).get(substring);
            return cachedRegion;
        }
        return cachedRegion;
    }
}
