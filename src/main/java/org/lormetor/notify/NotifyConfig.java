/*
 * Holds the notify settings read from notify_ads.prop as a lazily created singleton. Each getter
 * passes the local value as the fallback to a remote-config lookup and returns that lookup's
 * result. reinit swaps in a fresh instance and re-applies the forced-enable flag.
 */
package org.lormetor.notify;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigApi;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class NotifyConfig extends BasicProp {
    private static volatile NotifyConfig sInstace;
    Context mContext;
    V5RemoteConfig remoteConfig;

    private NotifyConfig(Context context) {
        super(context, "notify_ads.prop");
        mContext = context.getApplicationContext();
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Created once through double-checked locking on a volatile field. reinit can later replace
     * the instance, so a reference kept elsewhere can go stale.
     */
    public static NotifyConfig getInstance(Context context) {
        if (sInstace == null) {
            synchronized (NotifyConfig.class) {
                if (sInstace == null) {
                    sInstace = new NotifyConfig(context.getApplicationContext());
                }
            }
        }
        return sInstace;
    }

    public static void reinit(Context context) {
        synchronized (NotifyConfig.class) {
            sInstace = new NotifyConfig(context.getApplicationContext());
            sInstace.applyForceEnable();
        }
    }

    /**
     * A positive value stores true, a negative value stores false, and zero leaves the stored flag
     * alone. An active limit strategy forces false. Example: local 0 and remote 1 give true.
     */
    public final void applyForceEnable() {
        int forceEnable = getInt("notify.force.enable", 0);
        forceEnable = remoteConfig.getInt(mContext, "XG9OKIh", forceEnable);
        if (StarkConfigApi.isLimitStrategyWork()) {
            forceEnable = -1;
        }
        if (forceEnable > 0) {
            NotificationHelper.setForceEnable(mContext, true);
        } else if (forceEnable < 0) {
            NotificationHelper.setForceEnable(mContext, false);
        }
    }

    final String getStringOrDefault(String key, String defVal) {
        String stringValue = get(key);
        // An empty or missing value falls back to defVal.
        if (!TextUtils.isEmpty(stringValue)) {
            return stringValue;
        }
        return defVal;
    }

    /**
     * Only a resolved value of exactly 1 enables notifications.
     */
    public final boolean isEnabled() {
        int enable = getInt("enable", 0);
        return remoteConfig.getInt(mContext, "wPpvxIm", enable)
                == 1;
    }

    public final long getIntervalMinutes() {
        long defVal = getLong("interval_m", 60L);
        // The value is returned as it is, with no range check.
        return remoteConfig.getLong(mContext, "sJQ9He", defVal);
    }

    public final boolean isLimitEnabled() {
        int limitEnable = getInt("l.w.e", 1);
        if (remoteConfig.getInt(mContext, "tTt24W", limitEnable) == 1) {
            return true;
        }
        return false;
    }
}
