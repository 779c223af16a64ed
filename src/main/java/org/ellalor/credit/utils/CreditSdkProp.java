/*
 * Reads credit settings from credit_global.prop through the PropFileImpl base class and turns them
 * into typed values with fallbacks. Each integer getter parses the raw string and keeps its
 * default when parsing fails, and some also reject out-of-range values. The boolean flags are true
 * only when the stored value equals "1". One shared instance is built lazily by getInstance.
 * reload swaps in a newly constructed one, so later getInstance calls see it while references
 * already held keep the old object.
 */
package org.ellalor.credit.utils;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.PropFileImpl;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

public class CreditSdkProp extends PropFileImpl {
    private static final String TAG = "CreditSdkProp";

    @NotProguard
    public static final String PROP_FILE = "credit_global.prop";

    public static final String CREDIT_SERVER_HOST = "credit.host";

    public static final String CREDIT_UPDATE_INTERNAL = "credit.up.internal";
    public static final String CREDIT_LOAD_TASK_START_HOUR = "credit.tasks.start.hour";
    public static final String CREDIT_LOAD_TASK_INTERNAL = "credit.tasks.interval";
    public static final String CREDIT_LOAD_TASK_RANDOM_INTERNAL = "credit.tasks.random.internal";
    public static final String CREDIT_INVITE_TASK_ID = "credit.invite.task_id";
    public static final String CREDIT_REWARD_TASK_ID = "credit.reward.task_id";
    public static final String CREDIT_GOODS_REWARD_POINTS = "credit.goods.reward.points";
    public static final String CREDIT_GAME_SLOT_ENABLE = "credit.game.slot.enable";
    public static final String CREDIT_GAME_H5_ENABLE = "credit.game.h5.enable";
    public static final String CREDIT_GAME_WDYS_ENABLE = "credit.game.wdys.enable";
    public static final String CREDIT_EVENT_ENABLE = "credit.event.enable";

    private static volatile CreditSdkProp mGlobalProp;

    /**
     * Fallback for getCreditUpdateInterval.
     */
    private static final int CREDIT_INTERVAL = 12;

    @NotProguard
    public static CreditSdkProp getInstance(Context context) {
        if (mGlobalProp == null) {
            synchronized (CreditSdkProp.class) {
                if (mGlobalProp == null) {
                    // Built from the application context; the v5 flag from AccountSDK is read
                    // once, at construction.
                    mGlobalProp = new CreditSdkProp(context.getApplicationContext(), AccountSDK.isV5Prop());
                }
            }
        }
        return mGlobalProp;
    }

    public CreditSdkProp(Context context, boolean v5Prop) {
        super(context, PROP_FILE, null, v5Prop);
    }

    public String getCreditServer() {
        return getRandomHost(CREDIT_SERVER_HOST, 2);
    }

    public int getCreditUpdateInterval() {
        int interval = CREDIT_INTERVAL;
        String value = get(CREDIT_UPDATE_INTERNAL);
        try {
            int temp = Integer.valueOf(value);
            // Only 1 to 100 is accepted. Example: "24" gives 24, while "0", "150", "abc" or a null
            // value all give 12, since Integer.valueOf(null) also throws NumberFormatException.
            if (temp > 0 && temp <= 100) {
                interval = temp;
            }
        } catch (NumberFormatException e) {
        }
        return interval;
    }

    public int getServiceTaskInterval() {
        // Default 30; any positive parsed value replaces it, with no upper bound.
        int interval = 30;
        String value = get(CREDIT_LOAD_TASK_INTERNAL);
        try {
            int temp = Integer.valueOf(value);
            if (temp > 0) {
                interval = temp;
            }
        } catch (NumberFormatException e) {
        }
        return interval;
    }

    public int getServiceTaskStartHour() {
        // No range check here: any parsed integer, including negatives, is returned, and only
        // unparseable or missing input gives 0.
        int hour = 0;
        String value = get(CREDIT_LOAD_TASK_START_HOUR);
        try {
            hour = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return hour;
    }

    public int getServiceTaskRandomInternal() {
        int internal = 1;
        String value = get(CREDIT_LOAD_TASK_RANDOM_INTERNAL);
        try {
            internal = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        // Values that parse but are not positive, such as "0" or "-3", are reset to 1, so the
        // result is at least 1.
        if (internal <= 0) {
            internal = 1;
        }
        return internal;
    }

    public int getCreditInviteTaskId() {
        // 0 when the key is absent or not a number; the same holds for getRewardTaskId.
        int taskId = 0;
        String value = get(CREDIT_INVITE_TASK_ID);
        try {
            taskId = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return taskId;
    }

    public int getRewardTaskId() {
        int taskId = 0;
        String value = get(CREDIT_REWARD_TASK_ID);
        try {
            taskId = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return taskId;
    }

    @NotProguard
    public int getCreditRewardPoints() {
        // Default 50; any parsed value, zero or negative included, replaces it.
        int points = 50;
        String value = get(CREDIT_GOODS_REWARD_POINTS);
        try {
            points = Integer.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return points;
    }

    @NotProguard
    public boolean isSlotEnable() {
        // A missing key falls back to "0", so the slot game is off unless the file sets exactly
        // "1"; the H5 and WDYS flags behave the same.
        return TextUtils.equals(get(CREDIT_GAME_SLOT_ENABLE, "0"), "1");
    }

    @NotProguard
    public boolean isH5GameEnable() {
        return TextUtils.equals(get(CREDIT_GAME_H5_ENABLE, "0"), "1");
    }

    @NotProguard
    public boolean isWDYSGameEnable() {
        return TextUtils.equals(get(CREDIT_GAME_WDYS_ENABLE, "0"), "1");
    }

    public boolean isEventEnable() {
        // Defaults to "1", so events are on unless the file sets some other value, the opposite
        // default of the game flags.
        return TextUtils.equals(get(CREDIT_EVENT_ENABLE, "1"), "1");
    }

    @NotProguard
    public static void reload(Context context) {
        synchronized (CreditSdkProp.class) {
            mGlobalProp = new CreditSdkProp(context.getApplicationContext(),  AccountSDK.isV5Prop());
        }
    }
}
