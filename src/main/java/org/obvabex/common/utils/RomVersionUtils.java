package org.obvabex.common.utils;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class RomVersionUtils {

    public static final class RomVersionInfo {
        public final String display = Build.DISPLAY;
        public final String incremental = Build.VERSION.INCREMENTAL;

        public String toJSon() {
            try {
                return new JSONObject().put("display", display).put("incremental", incremental).toString();
            } catch (JSONException e) {
                return "{}";
            }
        }
    }

    public static RomVersionInfo getRomVersionInfo() {
        return new RomVersionInfo();
    }
}
