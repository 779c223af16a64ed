/*
 * Holds the unlock interstitial settings from "locker_unlock_inter.prop", loaded through
 * BasicProp, as a lazily created singleton bound to the application context. Each getter reads the
 * local value first and passes it as the default to a V5RemoteConfig lookup under a remote key.
 * reset swaps in a fresh instance.
 */
package app.config;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * Unlock interstitial ad properties.
 *
 */
public class UnlockInterProp extends BasicProp {

    //======================= Singleton =======================
    private static volatile UnlockInterProp instance;
    private UnlockInterProp(Context context) {
        super(context, "locker_unlock_inter.prop", "utf-8");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }
    public static UnlockInterProp getInstance(Context context) {
        // Double-checked locking on the volatile field creates at most one instance, even with
        // concurrent first calls.
        if (instance == null) {
            synchronized (UnlockInterProp.class) {
                if (instance == null) {
                    instance = new UnlockInterProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (UnlockInterProp.class) {
            instance = new UnlockInterProp(context.getApplicationContext());
        }
    }

    public final long getLongValue(String localKey, String remoteKey, long defValue) {
        long localValue = getLong(localKey, defValue);
        return remoteConfig.getLong(context, remoteKey, localValue);
    }

    public final int getIntValue(String localKey, String remoteKey) {
        // A missing local int falls back to 0 before the remote lookup.
        int localValue = getInt(localKey, 0);
        return remoteConfig.getInt(context, remoteKey, localValue);
    }

    public Context context;
    public V5RemoteConfig remoteConfig;
}
