/*
 * Holds one preset entry parsed from a JSON object, with the JSON key names as constants. fromJson
 * fills the fields in place and returns the same object, and isValidInfo decides whether the entry
 * is kept.
 */
package org.solrirel.litebrowser.preset.loader;

import android.text.TextUtils;

import org.json.JSONObject;
import org.solrirel.launcher.util.Utils;

public class PresetInfo {
    public final static String TAG = "PresetLoader";
    public final static String TS_LIST = "ts";
    public final static String KEY = "key";
    public final static String TITLE = "title";
    public final static String URL = "url";
    public final static String IMG_URL = "imgUrl";
    public final static String BG_COLOR = "color";
    public final static String DEEP_COLOR = "deepColor";
    public final static String POSTION = "pos";

    public String key = "";
    public String title = "";
    public String url = "";
    public String imgUrl = "";
    public int bgColor = 0xFFFFFFFF;
    public boolean deepColor = false;
    public int position = 0;

    /**
     * Valid only with a non-empty key, title, url and imgUrl and a position above 0.
     */
    final boolean isValidInfo() {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUrl) || position <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Parse errors are swallowed and skip the remaining assignments, so fields after the failure
     * keep their defaults; a missing or non-numeric pos throws in Integer.valueOf and leaves
     * position at 0, which makes the entry invalid.
     */
    final PresetInfo fromJson(JSONObject jsonObject) {
        try {
            key = jsonObject.optString(KEY, "");
            title = jsonObject.optString(TITLE, "");
            url = jsonObject.optString(URL, "");
            imgUrl = jsonObject.optString(IMG_URL, "");
            bgColor = Utils.str2Color(jsonObject.optString(BG_COLOR, ""), 0xFFFFFFFFL);
            deepColor = Integer.valueOf(jsonObject.optString(DEEP_COLOR, "0")) == 1;
            position = Integer.valueOf(jsonObject.optString(POSTION, ""));
        } catch (Exception | Error e) {

        }
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
