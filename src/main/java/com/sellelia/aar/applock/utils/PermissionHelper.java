package com.sellelia.aar.applock.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;

import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.guide.UsageGuideWindow;

/**
 * Brings the app lock back to the front once usage access is granted on the settings page opened
 * next.
 */
public final class PermissionHelper {
    private static AppOpsManager.OnOpChangedListener listener;

    public static synchronized void prepare(Context context) {
        final Context appContext = context.getApplicationContext();
        final AppOpsManager appOps = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
        if (listener != null) {
            appOps.stopWatchingMode(listener);
        }
        listener = new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String packageName) {
                if (UsageGuideWindow.hasUsageStatsPermission(appContext)) {
                    appOps.stopWatchingMode(this);
                    Intent intent = new Intent(appContext, AppLockEntryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    appContext.startActivity(intent);
                }
            }
        };
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, appContext.getPackageName(), listener);
    }
}
