/*
 * Singleton for locker settings, read from the "locker_cg.prop" file and overridden by remote
 * keys, in the same way as CardRemoteConfig. applyForceEnable can switch BatterySettings on or
 * off. isLockerStatusEnabled stores the remote locker status under "sl_lm" in ChargePrefsBase and
 * can read it back later. The slide and card direction getters turn config strings or ints into
 * SlideDirectionUtils.Direction values through NativeAdUtils.
 */
package config.remote;

import android.content.Context;
import android.text.TextUtils;

import app.slide.SlideDirectionUtils;
import app.ads.NativeAdUtils;
import storage.charge.ChargePrefsBase;
import com.taldario.battery.BatterySettings;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigApi;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class LockerRemoteConfig extends BasicProp {

    private static volatile LockerRemoteConfig sInstance;
    public Context appContext;
    public V5RemoteConfig remoteConfig;

    private LockerRemoteConfig(Context ctx) {
        super(ctx, "locker_cg.prop", "utf-8");

        appContext = ctx.getApplicationContext();
        remoteConfig = new V5RemoteConfig();
    }

    public static LockerRemoteConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LockerRemoteConfig.class) {
                if (sInstance == null) {
                    sInstance = new LockerRemoteConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The new instance is set before applyForceEnable runs, so the getInstance call inside it
     * returns this same instance. The class lock is reentrant, so that call does not block.
     */
    public static void reset(Context ctx) {
        synchronized (LockerRemoteConfig.class) {
            sInstance = new LockerRemoteConfig(ctx.getApplicationContext());
            sInstance.applyForceEnable();
        }
    }

    /**
     * "user.force.enable" is forced into 0 or 1, and any out-of-range value becomes 1. Force
     * handling runs when that value is 1, or when the stored "new.locker.force.enable" is false;
     * the stored flag defaults to true. A positive "cg.fe" enables BatterySettings, a negative one
     * disables it, and 0 leaves it alone. A positive value is cut to 0 while
     * StarkConfigApi.isLimitStrategyWork() is true. For example, user.force.enable = 5 becomes 1,
     * and cg.fe = 2 with the limit off enables the locker.
     */
    public final void applyForceEnable() {
        boolean forceEnabled = false;
        int newForceEnable = LockerRemoteConfig.getInstance(appContext).getConfigInt("user.force.enable", "3jd6I", 1);
        if (newForceEnable > 1 || newForceEnable < 0) {
            newForceEnable = 1;
        }
        if (newForceEnable == 1) {
            forceEnabled = true;
        }

        if (forceEnabled || !ChargePrefsBase.getBoolean(appContext, "new.locker.force.enable", true)) {
            int forceEnable = this.getConfigInt("cg.fe", "CPBVvKl", 0);
            if (StarkConfigApi.isLimitStrategyWork() && forceEnable > 0) {
                forceEnable = 0;
            }

            BatterySettings settings = BatterySettings.getInstance(appContext);
            if (forceEnable > 0) {
                settings.setEnabled(appContext, true);
            } else if (forceEnable < 0) {
                settings.setEnabled(appContext, false);
            }
        }
    }

    /**
     * Defaults to 0, and a negative value counts as 0. Only exactly 1 gives true.
     */
    public final boolean isEnabled() {
        int enabled = this.getConfigInt("cg.e", "3cbKBw", 0);
        enabled = enabled < 0 ? 0 : enabled;
        return enabled == 1;
    }

    /**
     * While the limit strategy works, this always returns true. If "locker.ignore.status" is 1,
     * the stored "sl_lm" decides: a missing value (-100) or 1 gives true. Otherwise
     * "locker.status" is read (default 1, negative counts as 1), stored under "sl_lm", and true
     * only when it is 1. For example, a remote status of 0 stores 0, and a later call with the
     * ignore flag on still returns false.
     */
    public final boolean isLockerStatusEnabled() {
        boolean enabled = false;
        if (StarkConfigApi.isLimitStrategyWork()) {
            return true;
        }
        boolean ignoreStatus = this.getConfigInt("locker.ignore.status", "6GuVMGx", 0) == 1;
        if (ignoreStatus) {
            int lockerStatus = ChargePrefsBase.getInt(appContext, "sl_lm", -100);
            if (lockerStatus == -100 || lockerStatus == 1) {
                enabled = true;
            }
        } else {
            int newStatus = this.getConfigInt("locker.status", "APjWHYj", 1);
            newStatus = newStatus < 0 ? 1 : newStatus;
            ChargePrefsBase.putInt(appContext, "sl_lm", newStatus);
            enabled = newStatus == 1;
        }
        return enabled;
    }

    /**
     * The local value is the fallback for the remote key. If both are empty, the built-in list
     * "ab:4," is used. The list, package name and frequence are turned into a rank, which is then
     * mapped to a Direction.
     */
    public final SlideDirectionUtils.Direction getSlideInDisplayConfig(String packageName, String frequence) {
        String defaultSlideInDisplay = this.get("cg.sli.supt.di.enh");
        defaultSlideInDisplay = remoteConfig.getString(appContext, "dayEjHq", defaultSlideInDisplay);
        if (TextUtils.isEmpty(defaultSlideInDisplay)) {
            defaultSlideInDisplay = "ab:4,";
        }
        int value = NativeAdUtils.getRankFromList(defaultSlideInDisplay, packageName, frequence);
        return NativeAdUtils.toDirection(value);
    }

    /**
     * Unlike getSlideInDisplayConfig, this has no built-in fallback, so an empty or missing value
     * goes to getRankFromList as it is.
     */
    public final SlideDirectionUtils.Direction getSlideInOpenDisplayConfig(String packageName, String frequence) {
        String defaultSlideInOpenDisplay = this.get("cg.sli.open.di.enh");
        defaultSlideInOpenDisplay = remoteConfig.getString(appContext, "jHISKI6", defaultSlideInOpenDisplay);
        int value = NativeAdUtils.getRankFromList(defaultSlideInOpenDisplay, packageName, frequence);
        return NativeAdUtils.toDirection(value);
    }

    /**
     * The prop file default is 2, a remote value overrides it, and no range check is applied.
     */
    public final int getCardType() {
        int defaultCardType = getInt("cg.type", 2);
        return remoteConfig.getInt(appContext, "BaNDuDJ", defaultCardType);
    }

    /**
     * A negative value is replaced by 1 before it is mapped to a Direction.
     */
    public final SlideDirectionUtils.Direction getCmCardOpenConfig() {
        int defaultInfochMange = this.getInt("cg.cm.cd.sli.open.di.enh", 1);
        defaultInfochMange = remoteConfig.getInt(appContext, "PGPZlbm", defaultInfochMange);
        int value = defaultInfochMange >= 0 ? defaultInfochMange : 1;
        return NativeAdUtils.toDirection(value);
    }

    /**
     * The prop file value, or defaultValue, is the fallback for the remote lookup.
     */
    private int getConfigInt(String field, String remoteField, int defaultValue) {
        int localValue = getInt(field, defaultValue);
        return remoteConfig.getInt(appContext, remoteField, localValue);
    }

}
