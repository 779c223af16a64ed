package org.lormetor.notify.clean.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the ad click strategy, a JSON object of network key to strategy, e.g. {"an":1,"ab":0}.
 */
public final class ClickStrategyParser {

    /**
     * An empty, malformed or non-numeric entry is left out; the result is never null.
     */
    public static Map<String, Integer> parse(String json) {
        Map<String, Integer> result = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                if (value instanceof Number) {
                    result.put(key, ((Number) value).intValue());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
