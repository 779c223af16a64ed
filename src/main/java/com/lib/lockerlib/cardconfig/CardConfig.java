/*
 * Maps integer card types 1 to 11 to keys in the asset file "lockerlibs_config.prop" and reads
 * five settings per type: gap, times, days, switch and position. Each public method builds a new
 * AssetProperties, so the file is opened and parsed again on every call, and edits to the asset
 * are picked up without any cache. Unknown types, missing keys and values that do not parse all
 * end in the same fallbacks: gap 0, times 0, days 1, switch off and position 0. CardPrefs uses the
 * gap, times and days values to rebuild its daily counts and to schedule when each card may show
 * next.
 */
package com.lib.lockerlib.cardconfig;

import android.content.Context;
import android.util.Log;

import com.lib.lockerlib.LockerLibConfig;

public final class CardConfig {
    private final static boolean logEnabled = LockerLibConfig.DEBUG;

    public CardConfig() {
    }

    /**
     * Returns the cool-down for a card type. CardPrefs adds this value straight to
     * System.currentTimeMillis(), so it is read as milliseconds. A missing or non-numeric key
     * gives 0, and a gap of 0 puts no wait between shows.
     */
    public static long getGap(Context context, final int cardtype) {

        // The properties object is local to this call, and nothing read here is kept after the
        // method returns.
        AssetProperties properties = new AssetProperties(context, "lockerlibs_config.prop");
        long gap = 0;
        switch (cardtype) {
            case 1:
                gap = (properties.getLong("card_anti_virus_use_tips_gap"));
                break;
            case 2:
                gap = (properties.getLong("card_anti_virus_gap"));
                break;

            case 3:
                gap = (properties.getLong("card_anti_virus_rtp_gap"));
                break;

            case 4:
                gap = (properties.getLong("card_rubbish_cleaner_gap"));
                break;

            case 5:
                gap = (properties.getLong("card_wifi_scanner_gap"));

                break;

            case 6:
                gap = (properties.getLong("card_wifi_scanner_rtp_gap"));
                break;

            case 7:
                gap = (properties.getLong("card_cup_cool_down_gap"));
                break;
            case 8:
                gap = (properties.getLong("card_notify_msg_security_gap"));
                break;
            case 9:
                gap = (properties.getLong("card_notify_cleaner_splash_gap"));
                break;

            case 10:
                gap = (properties.getLong("card_notify_cleaner_gap"));
                break;

            case 11:
                gap = (properties.getLong("card_apps_cleaner_gap"));
                break;

            // Any type outside 1 to 11 falls through with gap still 0. Both type and gap are
            // logged before returning.
            default:
                break;
        }
        if (logEnabled) {
            Log.i("LockerCloudUtils", "getGapByType: type=" + cardtype);
        }
        if (logEnabled) {
            Log.i("LockerCloudUtils", "getGapByType: gap=" + gap);
        }
        return gap;
    }

    /**
     * Returns how many times a card type may show per refresh window. CardPrefs writes this number
     * into the card's left-count key, and a result of 0 stops the card from showing until the
     * count is refreshed again.
     */
    public static int getTimes(Context context, final int cardtype) {
        int times = 0;
        AssetProperties properties = new AssetProperties(context, "lockerlibs_config.prop");
        switch (cardtype) {
            case 1:
                times = properties.getInt("card_anti_virus_use_tips_times", 0);
                break;
            case 2:
                times = properties.getInt("card_anti_virus_times", 0);
                break;

            case 3:
                times = properties.getInt("card_anti_virus_rtp_times", 0);
                break;

            case 4:
                times = properties.getInt("card_rubbish_cleaner_times", 0);
                break;

            case 5:
                times = (properties.getInt("card_wifi_scanner_times", 0));
                break;

            case 6:
                times = properties.getInt("card_wifi_scanner_rtp_times", 0);
                break;

            case 7:
                times = properties.getInt("card_cup_cool_down_times", 0);
                break;

            case 8:
                times = (properties.getInt("card_notify_msg_security_times", 0));
                break;

            case 9:
                times = (properties.getInt("card_notify_cleaner_splash_times", 0));
                break;

            case 10:
                times = properties.getInt("card_notify_cleaner_times", 0);
                break;
            case 11:
                times = properties.getInt("card_apps_cleaner_times", 0);
                break;
            default:
                break;
        }
        return times;
    }

    /**
     * Only types 1, 8 and 9 have a day setting. Every other type, and any missing or non-numeric
     * key, returns 1. CardPrefs uses the result as the number of days between single-show grants
     * once the new-user window has passed.
     */
    public static int getDays(Context context, final int cardtype) {
        int days = 1;
        AssetProperties properties = new AssetProperties(context, "lockerlibs_config.prop");
        switch (cardtype) {
            case 1:
                days = properties.getInt("card_anti_virus_use_tips_day", 1);
                break;

            case 8:
                days = (properties.getInt("card_notify_msg_security_splash_day", 1));

                break;

            case 9:
                days = (properties.getInt("card_notify_cleaner_splash_day", 1));
                break;

            default:
                break;
        }
        return days;
    }

    /**
     * A card is on only when its key parses to exactly 1. A value of 2, a missing key, an unknown
     * type, or text such as "true" (which fails to parse and falls back to 0) all give false.
     */
    public static boolean isSwitchOn(Context context, final int cardtype) {

        boolean isOn = false;
        AssetProperties properties = new AssetProperties(context, "lockerlibs_config.prop");
        switch (cardtype) {
            case 1:
                isOn = (properties.getInt("card_anti_virus_use_tips_switch", 0)) == 1;
                break;
            case 2:
                isOn = (properties.getInt("card_anti_virus_switch", 0)) == 1;
                break;

            case 3:
                isOn = (properties.getInt("card_anti_virus_rtp_switch", 0)) == 1;
                break;

            case 4:
                isOn = (properties.getInt("card_rubbish_cleaner_switch", 0)) == 1;
                break;

            case 5:
                isOn = (properties.getInt("card_wifi_scanner_switch", 0)) == 1;
                break;

            case 6:
                isOn = (properties.getInt("card_wifi_scanner_rtp_switch", 0)) == 1;
                break;

            case 7:
                isOn = (properties.getInt("card_cup_cool_down_switch", 0)) == 1;
                break;

            case 8:
                isOn = (properties.getInt("card_notify_msg_security_switch", 0)) == 1;
                break;

            case 9:
                isOn = (properties.getInt("card_notify_cleaner_splash_switch", 0)) == 1;
                break;

            case 10:
                isOn = (properties.getInt("card_notify_cleaner_switch", 0)) == 1;
                break;

            case 11:
                isOn = (properties.getInt("card_apps_cleaner_switch", 0)) == 1;
                break;

            default:
                break;
        }
        return isOn;
    }

    /**
     * Returns the configured position number for a card type, or 0 for unknown types and for
     * missing or unparseable keys.
     */
    public static int getPos(Context context, final int cardtype) {

        int pos = 0;
        AssetProperties properties = new AssetProperties(context, "lockerlibs_config.prop");
        switch (cardtype) {
            case 1:
                pos = (properties.getInt("card_anti_virus_use_tips_pos", 0));
                break;
            case 2:
                pos = (properties.getInt("card_anti_virus_pos", 0));
                break;

            case 3:
                pos = (properties.getInt("card_anti_virus_rtp_pos", 0));
                break;

            case 4:
                pos = (properties.getInt("card_rubbish_cleaner_pos", 0));

                break;

            case 5:
                pos = (properties.getInt("card_wifi_scanner_pos", 0));

                break;
            case 6:
                pos = (properties.getInt("card_wifi_scanner_rtp_pos", 0));

                break;

            case 7:
                pos = properties.getInt("card_cup_cool_down_pos", 0);
                break;

            case 8:
                pos = (properties.getInt("card_notify_msg_security_pos", 0));
                break;

            case 9:
                pos = (properties.getInt("card_notify_cleaner_splash_pos", 0));
                break;

            case 10:
                pos = properties.getInt("card_notify_cleaner_pos", 0);
                break;

            case 11:
                pos = properties.getInt("card_apps_cleaner_pos", 0);
                break;

            default:
                break;
        }
        return pos;
    }
}
