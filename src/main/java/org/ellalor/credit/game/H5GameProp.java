/*
 * Reads per-game settings from credit_h5_game.prop through a lazily created PropFileImpl
 * singleton. Each getter builds a key of the form game_<type>_<field>, such as game_2_url. Several
 * getters pass defaults: enable 1, freeCount 1, recover_time 24 hours, and a game list holding
 * only type 1. reload replaces the singleton with a new instance.
 */
package org.ellalor.credit.game;

import android.content.Context;

import org.obvabex.common.env.PropFileImpl;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

public class H5GameProp extends PropFileImpl {
    @NotProguard
    public static final String PROP_FILE = "credit_h5_game.prop";
    private static volatile H5GameProp mGlobalProp;
    private static final String TAG = "H5GameProp";

    @NotProguard
    public static H5GameProp getInstance(Context context) {
        // Double-checked locking on a volatile field, matching CreditActivityProp.
        if (mGlobalProp == null) {
            synchronized (H5GameProp.class) {
                if (mGlobalProp == null) {
                    mGlobalProp = new H5GameProp(context.getApplicationContext(), AccountSDK.isV5Prop());
                }
            }
        }
        return mGlobalProp;
    }

    public H5GameProp(Context context, boolean v5) {
        super(context, PROP_FILE, null, v5);
    }

    @NotProguard
    public boolean isEnable(int gameType) {
        // Only the exact value 1 counts as enabled, and a non-numeric value throws
        // NumberFormatException here, unlike in the two count getters below.
        return Integer.parseInt(get("game_" + gameType + "_enable", "1")) == 1;
    }

    public String getGameInitParams(int gameType) {
        return get("game_" + gameType + "_initParams");
    }

    public String getGameUrl(int gameType) {
        return get("game_" + gameType + "_url");
    }

    /**
     * A parse failure returns 0, which differs from the "1" passed as the default.
     */
    public int getFreeCount(int gameType) {
        try {
            return Integer.parseInt(get("game_" + gameType + "_freeCount", "1"));
        } catch (Exception e) {
            //do nothing
        }
        return 0;
    }

    /**
     * As in getFreeCount, a parse failure gives 0 instead of the 24 passed as the default.
     */
    public int getRecoverTime(int gameType) {
        try {
            return Integer.parseInt(get("game_" + gameType + "_recover_time", "24"));
        } catch (Exception e) {
            //do nothing
        }
        return 0;
    }

    public String getRankRules(int gameType) {
        return get("game_" + gameType + "_rank_rules");
    }

    public String getName(int gameType) {
        return get("game_" + gameType + "_name");
    }

    public String getIconUrl(int gameType) {
        return get("game_" + gameType + "_icon");
    }

    public String[] getGameTypeList() {
        // Comma-separated type numbers such as "1,3" give ["1", "3"], and spaces are not trimmed.
        return get("game_list", "1").split(",");
    }

    @NotProguard
    public static void reload(Context context) {
        synchronized (H5GameProp.class) {
            // Code that already holds the old instance keeps reading from it.
            mGlobalProp = new H5GameProp(context.getApplicationContext(), AccountSDK.isV5Prop());
        }
    }

}
