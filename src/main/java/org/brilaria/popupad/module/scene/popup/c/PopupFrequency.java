/*
 * Tracks which popup layout to show and when popups may appear, keeping everything in the
 * "t_p_p_f" preference file. A current index from 0 to 3 picks an entry of layoutIds and, in
 * NativeAdCache, the ad strategy. advanceIndex derives the next index from a separately saved
 * history index, and resetIndex goes back to 0. Stored first-impression and last-request times
 * feed two interval checks, which pass once a configured number of minutes has elapsed or when the
 * stored time lies in the future. A cached placement id and an ad-loaded flag are stored here as
 * well.
 */
package org.brilaria.popupad.module.scene.popup.c;

import android.content.Context;
import android.text.TextUtils;

import org.bridevo.sharedpref.SharedPref;
import org.brilaria.popupad.module.R;
import org.brilaria.popupad.module.scene.popup.b.PopupConfig;

public final class PopupFrequency {

    /**
     * Order matters: index 0 is the default and fallback layout, and indexes 1 to 3 are the steps
     * advanceIndex cycles through.
     */
    public static Integer[] layoutIds = new Integer[]{
            R.layout.activity_scene_pop,
            R.layout.activity_scene_pop_fir,
            R.layout.activity_scene_pop_sec,
            R.layout.activity_scene_pop_th
    };

    private static void saveCurrentIndex(Context context, int value) {
        // Out-of-range values are dropped silently and leave the stored index unchanged.
        if (value >= 0 && value < layoutIds.length) {
            SharedPref.setIntVal(context, "t_p_p_f", "p_p_c_t_i", value);
        }
    }

    /**
     * @return 当前计数下标
     */
    public static int getCurrentIndex(Context context){
        int value = SharedPref.getInt(context, "t_p_p_f", "p_p_c_t_i", 0);
        // Clamps a stored value that no longer fits the array back to 0.
        if (value < 0 || value >= layoutIds.length) {
            value = 0;
        }
        return value;
    }

    /**
     * 历史下标记录
     */
    public static void saveHistoryIndex(Context context, int value) {
        if (value >= 0 && value < layoutIds.length) {
            SharedPref.setIntVal(context, "t_p_p_f", "p_p_h_t_i", value);
        }
    }

    public static boolean isIntervalPassed(Context context) {
        PopupConfig popupConfig = PopupConfig.getInstance(context);
        int number = popupConfig.getInt("f.i.i.t", 120);

        // Minutes to milliseconds: 120 gives 7,200,000. The 60L makes the multiplication long, so
        // large config values do not overflow int.
        long interval = number * 60L * 1000;
        long timestamp = getFirstImpressionTime(context);
        long distanceTime = System.currentTimeMillis() - timestamp;
        // If no first impression was saved, the -1 default gives a distance of now + 1, so the
        // check passes; distanceTime <= 0 covers a timestamp in the future.
        return distanceTime <= 0 || distanceTime >= interval;
    }

    public static boolean isRequestIntervalPassed(Context context) {
        PopupConfig popupConfig = PopupConfig.getInstance(context);
        int number = popupConfig.getInt("l.r.i.t", 120);
        long interval = number * 60L * 1000;
        // With no saved request the default is 0, so the distance equals the current epoch millis
        // and the check passes.
        long timestamp = SharedPref.getLong(context, "t_p_p_f",
                "p_p_l_r_a_t", 0);
        long distanceTime = System.currentTimeMillis() - timestamp;
        return distanceTime <= 0 || distanceTime >= interval;
    }

    public static boolean advanceIndex(Context context) {
        boolean success = false;

        try {
            int historyIndex = SharedPref.getInt(context, "t_p_p_f",
                    "p_p_h_t_i", 0);
            // History 0 becomes 1, and history 3 becomes 4, which is out of range and wraps to 1.
            // After a full cycle index 0 is skipped, and only resetIndex returns to it.
            int newIndex = historyIndex + 1;
            if (newIndex < 0 || newIndex >= layoutIds.length) {
                newIndex = 1;
            }
            saveCurrentIndex(context, newIndex);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    public static void saveFirstImpressionTime(Context context) {
        SharedPref.setLongVal(context, "t_p_p_f", "p_p_f_i_t",
                System.currentTimeMillis());
    }

    /**
     * 缓存广告placementId
     * @param value 广告位置id
     */
    public static void saveCachedAdPlacement(Context context, String value) {
        // Null or empty is stored as "EMPTY", which differs from the "EMPTY_FIRST" that
        // getCachedAdPlacement returns when nothing was ever saved.
        SharedPref.setStringVal(context, "t_p_p_f", "p_p_c_a_p",
                TextUtils.isEmpty(value) ? "EMPTY" : value);
    }

    public static void saveAdLoaded(Context context, boolean value) {
        SharedPref.setBooleanVal(context, "t_p_p_f", "p_p_a_l",
                value);
    }

    public static long getFirstImpressionTime(Context context) {
        return SharedPref.getLong(context, "t_p_p_f", "p_p_f_i_t", -1L);
    }

    public static boolean isAdLoaded(Context context) {
        return SharedPref.getBoolean(context, "t_p_p_f", "p_p_a_l", false);
    }

    /**
     * @return 默认广告位id：EMPTY_FIRST
     */
    public static String getCachedAdPlacement(Context context) {
        return SharedPref.getString(context, "t_p_p_f", "p_p_c_a_p",
                "EMPTY_FIRST");
    }

    /**
     * 保存最后一次请求的时间戳
     */
    public static void saveLastRequestTime(Context context) {
        SharedPref.setLongVal(context, "t_p_p_f", "p_p_l_r_a_t",
                System.currentTimeMillis());
    }

    public static boolean resetIndex(Context context) {
        boolean success = false;
        try {
            saveCurrentIndex(context, 0);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
}
