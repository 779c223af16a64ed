package com.sword.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running app processes through ActivityManager and kills the background processes of
 * the packages it found. System apps and this app are spared.
 */
public class RunningProcessChecker {

    public interface ProcessScanCallback {
        /**
         * @param memoryKb memory of the packages a clear would stop
         * @param count    number of those packages
         * @param list     every package found, spared ones included
         */
        void onScanFinished(long memoryKb, int count, List<ProcessRunningInfo> list);
    }

    private final Context context;
    private final ProcessScanCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<ProcessRunningInfo> lastScan = new ArrayList<>();

    public RunningProcessChecker(Context context, ProcessScanCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Scans off the main thread when async is set; the callback always runs on the main thread.
     */
    public void startScan(boolean async) {
        if (!async) {
            deliver(scan());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ProcessRunningInfo> result = scan();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }, "process-scan").start();
    }

    /**
     * Kills the background processes of each package of the last scan that is not spared.
     */
    public void startClear() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessRunningInfo info : lastScan) {
            if (!info.isWhiteApp()) {
                am.killBackgroundProcesses(info.packageName);
            }
        }
    }

    private void deliver(List<ProcessRunningInfo> result) {
        lastScan = result;
        long memoryKb = 0;
        int count = 0;
        for (ProcessRunningInfo info : result) {
            if (!info.isWhiteApp()) {
                memoryKb += info.memoryKb;
                count++;
            }
        }
        if (callback != null) {
            callback.onScanFinished(memoryKb, count, result);
        }
    }

    private List<ProcessRunningInfo> scan() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, ProcessRunningInfo> found = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null ? process.pkgList
                    : new String[]{process.processName.split(":")[0]};
            long memoryKb = processMemoryKb(am, process.pid);
            for (String pkg : packages) {
                if (pkg == null || pkg.equals(context.getPackageName())) {
                    continue;
                }
                ProcessRunningInfo info = found.get(pkg);
                if (info == null) {
                    info = new ProcessRunningInfo();
                    info.packageName = pkg;
                    info.whiteApp = isSystemApp(pm, pkg);
                    found.put(pkg, info);
                }
                info.memoryKb += memoryKb;
                // a process shared by several packages is counted once
                memoryKb = 0;
            }
        }
        return new ArrayList<>(found.values());
    }

    private static long processMemoryKb(ActivityManager am, int pid) {
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    private static boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed for this user: nothing to spare
            return false;
        }
    }
}
