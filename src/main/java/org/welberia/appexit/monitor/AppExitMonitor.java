package org.welberia.appexit.monitor;

import android.content.Context;

import org.welberia.appexit.core.AppExitManager;
import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigApi;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * The app-exit settings of "app_exit.prop"; each caller lets the remote config override the local
 * value.
 */
public final class AppExitMonitor extends BasicProp {
    private static volatile AppExitMonitor instance;
    public final Context context;
    public final V5RemoteConfig remoteConfig = new V5RemoteConfig();

    private AppExitMonitor(Context context) {
        super(context, "app_exit.prop");
        this.context = context;
    }

    public static AppExitMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AppExitMonitor.class) {
                if (instance == null) {
                    instance = new AppExitMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the instance with a fresh read of the file, then applies its force switch.
     */
    public static void reinit(Context context) {
        synchronized (AppExitMonitor.class) {
            instance = new AppExitMonitor(context.getApplicationContext());
        }
        instance.refresh();
    }

    /**
     * A positive force switch turns app exit on, a negative one off; 0 keeps the user's choice. A
     * working limit strategy only turns it off.
     */
    public void refresh() {
        int force = remoteConfig.getInt(context, "XPNQejK", getInt("force.enable", 0));
        if (StarkConfigApi.isLimitStrategyWork() && force > 0) {
            force = 0;
        }
        if (force != 0) {
            AppExitManager.setEnabled(context, force > 0);
        }
    }

    public boolean isDefaultEnabled() {
        return getInt("default.enable", 1) == 1;
    }
}
