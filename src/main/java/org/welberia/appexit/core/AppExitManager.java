package org.welberia.appexit.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.lib.ads.R;

import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.appexit.monitor.AppLoggingService;
import org.welberia.appexit.prefs.AppExitCallback;
import org.welberia.appexit.prefs.AppExitPrefs;
import org.bridevo.sharedpref.SharedPref;
import org.galvalor.config.StarkConfigApi;

public final class AppExitManager {
    public static int iconId = 0;
    public static String appName = "";
    public static String appTitle = "";
    private static AppExitHelper listener;

    public static void setListener(AppExitHelper listener) {
        AppExitManager.listener = listener;
    }

    public static AppExitHelper getListener() {
        return listener;
    }

    /**
     * Returns false for a null context. The first call stores the monitor's default, so a later
     * change to that default has no effect on a device that already stored a value.
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }

        // if not stored yet, store the monitor's default value
        if (!SharedPref.contains(context, "app_exit_shared_prefs", "SP_appexit_enable")) {
            boolean defaultEnabled = AppExitMonitor.getInstance(context).isDefaultEnabled();
            AppExitPrefs.setBoolean(context, "SP_appexit_enable", defaultEnabled);
        }

        return AppExitPrefs.getBoolean(context, "SP_appexit_enable");
    }

    public static void setEnabled(Context context, boolean enabled) {
        if (context != null) {
            AppExitPrefs.setBoolean(context, "SP_appexit_enable", enabled);
            updateService(context);
        }
    }


    /**
     * Decides whether the logging service should run, then starts, binds or stops it to match.
     * Limit values: 1 means time window only, 2 the installed flag only, 3 both, 4 either. Any
     * other value always runs.
     */
    public static void updateService(Context context) {
        boolean mShouldRun;

        boolean limitStrategyWork = StarkConfigApi.isLimitStrategyWork();

        if (isEnabled(context)) {
            AppExitMonitor monitor = AppExitMonitor.getInstance(context);
            int defaultLimit = monitor.getInt("limit.type", 4);
            // The remote value wins. The local "limit.type" default of 4 applies only when it is
            // absent.
            int limit = monitor.remoteConfig.getInt(monitor.context, "zHbcAIV", defaultLimit);
            switch (limit) {
                case 1:
                    mShouldRun = isTimeLimitReached(context);
                    break;
                case 2:
                    mShouldRun = AppExitPrefs.getBoolean(context, "installed_app");
                    break;
                case 3:
                    mShouldRun = isTimeLimitReached(context) && AppExitPrefs.getBoolean(context, "installed_app");
                    break;
                case 4:
                    mShouldRun = isTimeLimitReached(context) || AppExitPrefs.getBoolean(context, "installed_app");
                    break;
                default:
                    mShouldRun = true;
                    break;
            }

            // 停服生效，直接关闭退出服务
            if (limitStrategyWork) {
                mShouldRun = false;
            }
        } else {
            mShouldRun = false;
        }

        if (mShouldRun) {
            // Starts only if no package already runs the service. On API 21 and above it also
            // requires AppExitCallback.isSupported.
            if (AppExitCallback.getRunningPackage(context, AppLoggingService.class.getName()) == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (AppExitCallback.isSupported(context)) {
                        startLoggingService(context);
                    }
                } else {
                    startLoggingService(context);
                }
            } else {
                String packageName = AppExitCallback.getRunningPackage(context, AppLoggingService.class.getName());
                // Nothing to do when this app itself runs the service or the owner is unknown.
                if (TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, context.getPackageName())) {
                    return;
                }

                // BIND_AUTO_CREATE makes sure the other package's service gets created. The
                // connection unbinds as soon as it connects.
                final ServiceConnection connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        context.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };

                try {
                    Intent intent = new Intent();
                    intent.setClassName(packageName, "org.welberia.appexit.monitor.AppLoggingService");
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Also reached when disabled, so setEnabled(context, false) stops a running service.
            context.stopService(new Intent(context, AppLoggingService.class));
        }
    }

    public static void resetEnabled(Context context) {
        setEnabled(context, AppExitMonitor.getInstance(context).isDefaultEnabled());
    }

    public static void disable(Context context) {
        setEnabled(context, false);
    }

    private static void startLoggingService(Context context) {
        context.startService(new Intent(context, AppLoggingService.class));
    }

    /**
     * The first call only records the start time and returns false. After that it returns true
     * once more than the configured hours have passed; the default of 120 h is 432,000,000 ms.
     */
    private static boolean isTimeLimitReached(Context context) {
        long active = AppExitPrefs.getLong(context, "first_active_time");
        if (active == 0L) {
            AppExitPrefs.setLong(context, "first_active_time", System.currentTimeMillis());
            return false;
        }

        long current = System.currentTimeMillis();

        AppExitMonitor monitor = AppExitMonitor.getInstance(context);
        long defaultValue = monitor.getLong("limit.no.disturb.h", 120L);
        long hour = monitor.remoteConfig.getLong(monitor.context, "BaeBTkm", defaultValue);
        if (current - active > hour * 3600000L) {
            return true;
        }
        return false;
    }

    /**
     * The icon always comes from the library's ic_launcher. Only name and title vary.
     */
    public static void setAppInfo(String appNameId, String appTitleId) {
        iconId = R.drawable.ic_launcher;
        appName = appNameId;
        appTitle = appTitleId;
    }
}
