/*
 * Gives the card scene its settings from a local property file, scene_card_se.prop, passing each
 * local value to remote config as that key's default, so a remote value wins when present. One
 * instance is shared, built on the application context; reset rebuilds it and copies its isOn
 * result into the stored switch in CardState.
 */
package com.taldario.lock.throne.prop;

import android.content.Context;
import android.text.TextUtils;

import com.taldario.lock.throne.config.CardState;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class SceneCardProp extends BasicProp {

    private static volatile SceneCardProp instance;

    public Context context;
    private V5RemoteConfig remoteConfig;
    private SceneCardProp(Context context) {
        super(context, "scene_card_se.prop", "utf-8");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is built even when threads
     * race on the first call.
     */
    public static SceneCardProp getInstance(Context context) {
        if (instance == null) {
            synchronized (SceneCardProp.class) {
                if (instance == null) {
                    instance = new SceneCardProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (SceneCardProp.class) {
            instance = new SceneCardProp(context.getApplicationContext());
            CardState.setEnabled(context, instance.isOn());
        }
    }

    public final boolean isOn() {
        // The local isOn value, 1 when absent, is the remote default; only a final value of
        // exactly 1 counts as on.
        int values = getInt("isOn", 1);
        return remoteConfig.getInt(context,"VaFkJrW", values) == 1;
    }

    public final String[] getCardNames() {
        String result = get("card.name");
        if(TextUtils.isEmpty(result)) {
            result = "Performance,Weather,OnlineGame" + ",Usage,RecentCard,Calendar,"
                    + "LauncherSchedule,Note";
        }

        String remoteResult = remoteConfig.getString(context, "luF8Es", result);
        String[] arr = null;
        // A value with no comma is not split, so a single card name such as Weather falls through
        // to the built-in list of eight names.
        if (!TextUtils.isEmpty(remoteResult) && remoteResult.contains(",")) {
            try {
                arr = remoteResult.split(",");
            } catch (Exception ignore) {}
        }

        if (arr == null || arr.length == 0) {
            arr = new String[]{"Performance", "Weather",
                    "OnlineGame","Usage","RecentCard",
                    "Calendar","LauncherSchedule","Note"};
        }
        return arr;
    }


}
