/*
 * Gives one indexed view of running processes, taken from one of two sources chosen by API level.
 * From Lollipop on, the list comes from ProcessStat's /proc scan; earlier, it comes from
 * ActivityManager.getRunningAppProcesses. The list is fetched once in the constructor, so every
 * accessor reads the same snapshot, and a null result becomes an empty list so that size() returns
 * 0. Indexes passed to the accessors must be below size().
 */
package com.ralvovio.battery.lib.rank;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Collections;
import java.util.List;

/**
 * 进程信息辅助类
 *
 */
public class ProcessInfoHelper {

    private static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private Context context;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    private List<ActivityManager.RunningAppProcessInfo> processInfoList;
    private List<ProcessStat> statList;

    public ProcessInfoHelper(Context context, ActivityManager activityManager, PackageManager packageManager) {
        this.context = context.getApplicationContext();
        this.activityManager = activityManager;
        this.packageManager = packageManager;

        if (isLollipopOrLater) {
            List<ProcessStat> processList = ProcessStat.getRunningProcess(this.context, this.packageManager);
            this.statList = processList != null ? processList : Collections.<ProcessStat>emptyList();
        } else {
            List<ActivityManager.RunningAppProcessInfo> processList = this.activityManager.getRunningAppProcesses();
            this.processInfoList = processList != null ? processList : Collections.<ActivityManager.RunningAppProcessInfo>emptyList();
        }
    }

    public int size() {
        return isLollipopOrLater ? statList.size() : processInfoList.size();
    }

    public String getProcessName(int index) {
        return isLollipopOrLater ? statList.get(index).processName : processInfoList.get(index).processName;
    }

    public int getImportance(int index) {
        return isLollipopOrLater ? statList.get(index).importance : processInfoList.get(index).importance;
    }

    /**
     * From Lollipop on, the array always holds exactly one package. Earlier, a missing pkgList
     * falls back to the process name, so the result is never null.
     */
    public String[] getPkgList(int index) {
        String[] pkgList = null;
        if (isLollipopOrLater) {
            pkgList = new String[]{statList.get(index).pkg};
        } else {
            ActivityManager.RunningAppProcessInfo info = processInfoList.get(index);
            pkgList = info.pkgList;
            if (pkgList == null) {
                pkgList = new String[]{info.processName};
            }
        }
        return pkgList;
    }

    public int getPid(int index) {
        return isLollipopOrLater ? statList.get(index).pid : processInfoList.get(index).pid;
    }

}
