/*
 * Turns a RunningProcessChecker scan into a list of app icons for a ResultListener. The
 * constructor keeps the application context and creates the checker with this object as its
 * callback. Callers set listener and then call checker.startScan, after which onScanFinished drops
 * null and white-listed entries, loads each remaining package's icon and reports the list.
 */
package com.taldario.loadingpage.battery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;

import ad.callback.AppUtils.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class RunningAppScanner implements RunningProcessChecker.ProcessScanCallback {
    private Context context = null;
    RunningProcessChecker checker;
    ResultListener listener;

    public RunningAppScanner(Context context) {
        // The application context is kept so the scanner does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.checker = new RunningProcessChecker(this.context, this);
    }

    public interface ResultListener {
        void onResult(List<AppInfo> results);
    }

    @Override
    public void onScanFinished(long elapsedTime, int count, List<ProcessRunningInfo> runningApps) {
        List<ProcessRunningInfo> filtered = new ArrayList<ProcessRunningInfo>();
        if (null != runningApps && runningApps.size() > 0) {
            for (ProcessRunningInfo appInfo : runningApps) {
                if (null != appInfo) {
                    if (appInfo.isWhiteApp()) {
                        continue;
                    }
                    filtered.add(appInfo);
                }
            }
        }
        List<AppInfo> result = new ArrayList<>();
        for (ProcessRunningInfo processRunningInfo : filtered) {
            // Each AppInfo gets only an icon, which is null when the package cannot be found; such
            // entries are still added.
            AppInfo appInfo = new AppInfo();
            Drawable icon = loadAppIcon(this.context, processRunningInfo.packageName);
            appInfo.icon = icon;
            result.add(appInfo);
        }
        // An empty list is reported too; without a listener the result is dropped.
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    private static Drawable loadAppIcon(Context context, String pckName) {
        Drawable d = null;
        try {
            PackageManager pm = context.getPackageManager();
            d = pm.getApplicationInfo(pckName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

}
