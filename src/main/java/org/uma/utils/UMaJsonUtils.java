/*
 * Reads strings from a JSONObject that may be null.
 */
package org.uma.utils;

import org.json.JSONObject;

public class UMaJsonUtils {

    public static String optString(JSONObject item, String key){
        // isNull is true for both an absent key and a JSON null, so either case, or a null object,
        // yields null here (defaultVal below) without calling optString.
        return item != null && !item.isNull(key) ? item.optString(key) : null;
    }

    public static String optString(JSONObject item, String key, String defaultVal){
        return item != null && !item.isNull(key) ? item.optString(key, defaultVal) : defaultVal;
    }
}
