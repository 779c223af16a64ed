/*
 * Finds running app processes by reading /proc, getting parent and owner ids from Process methods
 * called through reflection. getRunningProcess keeps processes forked by the caller's own parent
 * and skips root and system uids. It names each process from its cmdline, maps it to a package
 * through PackageManager and scores it from oom_adj. On failure the helpers return -1, null or the
 * unknown importance instead of throwing, and the reflected Methods are cached in static fields
 * after the first lookup.
 */
package com.ralvovio.battery.lib.rank;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessStat {
    /**
     * Marks an importance that could not be read; toImportance maps it to 500.
     */
    public static final int IMPORTANCE_UNKNOWN = -10000;

    public int uid;
    public int pid;
    public String processName;
    public String pkg;
    public int importance = IMPORTANCE_UNKNOWN;

    private static Method getUidMethod = null;
    private static Method getPpIdMethod = null;

    public static native long getPss(int pid, long[] outUssRss);

    /**
     * Logs the pid and name of each numeric /proc entry whose cmdline name contains no slash or
     * question mark.
     */
    public static void printCmdLine() {
        String[] subFileNames;
        File procFiles = new File("/proc");
        subFileNames = procFiles.list();

        for (String fileName : subFileNames) {
            if (TextUtils.isDigitsOnly(fileName)) {
                Integer pid = Integer.valueOf(fileName);
                String name = ProcessStat.getProcName(pid);
                if (!TextUtils.isEmpty(name)) {
                    if (!name.contains("/") && !name.contains("?")) {
                        Log.d("ProcessStat", "process=" + fileName + ", " + name + "\n");
                    }
                }
            }
        }
    }

    /**
     * Returns at most one entry per package: the first process, in /proc listing order, that
     * resolves to it, since later ones fail pkgs.add. An unknown parent for the caller gives an
     * empty list, and an exception for one pid drops only that pid.
     */
    public static List<ProcessStat> getRunningProcess(Context context, PackageManager packageManager) {
        int ppid = getPpId(android.os.Process.myPid());
        if (ppid <= 0) {
            return Collections.emptyList();
        }
        List<ProcessStat> result = null;
        Set<String> pkgs = new HashSet<>(50);
        List<ProcessStat> stats = new ArrayList<ProcessStat>(50);

        File procFiles = new File("/proc");
        String[] subFileNames = procFiles.list();
        if (subFileNames != null) {
            for (String fileName : subFileNames) {
                if (TextUtils.isEmpty(fileName) || !TextUtils.isDigitsOnly(fileName)) {
                    continue;
                }
                try {
                    int pid = Integer.parseInt(fileName);
                    int uid = getUid(pid);
                    // 只统计与本进程同一父进程（zygote）孵化出的应用进程
                    if (getPpId(pid) == ppid) {
                        // Uid 0 and SYSTEM_UID processes are left out, as is any pid whose uid
                        // lookup failed.
                        if (uid < 0 || uid == android.os.Process.SYSTEM_UID || uid == 0) {
                            continue;
                        }
                        String procName = getProcName(pid);
                        if (TextUtils.isEmpty(procName)) {
                            continue;
                        }
                        String pkgName = getPkgName(packageManager, uid, procName);
                        if (
                                TextUtils.isEmpty(pkgName)
                                        || !pkgs.add(pkgName)
                                ) {
                            continue;
                        }
                        ProcessStat stat = new ProcessStat();
                        stat.uid = uid;
                        stat.pid = pid;
                        stat.pkg = pkgName;
                        stat.processName = procName;
                        stat.importance = getOomAdj(pid);
                        stats.add(stat);
                    }
                } catch (Exception exception) {
                }
            }
        }
        result = stats;
        return result != null ? result : Collections.<ProcessStat>emptyList();
    }

    /**
     * Picks, among the packages sharing uid, the first whose name equals procName or that declares
     * an activity, service, provider or receiver running in procName, checked in that order. A
     * package com.example.a whose service runs in com.example.a:remote matches that process name.
     * Returns null when the uid has no packages or nothing matches; a package whose info cannot be
     * read is skipped.
     */
    public static String getPkgName(PackageManager packageManager, int uid, String procName) {
        String[] pkgList = packageManager.getPackagesForUid(uid);
        if (pkgList == null || pkgList.length == 0) {
            return null;
        }
        for (int i = 0; i < pkgList.length; i++) {
            String item = pkgList[i];
            if (item == null) {
                continue;
            }
            if (item.equals(procName)) {
                return pkgList[i];
            } else {
                try {
                    PackageInfo pkgInfo = packageManager.getPackageInfo(item, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);

                    ActivityInfo[] activities = pkgInfo.activities; // 信息匹配
                    if (activities != null) {
                        for (int j = 0; j < activities.length; j++) {
                            if (procName.equals(activities[j].processName)) {
                                return pkgList[i]; // 返回包名
                            }
                        }
                    }
                    ServiceInfo[] services = pkgInfo.services; // 信息匹配
                    if (services != null) {
                        for (int j = 0; j < services.length; j++) {
                            if (procName.equals(services[j].processName)) {
                                return pkgList[i]; // 返回包名
                            }
                        }
                    }
                    ProviderInfo[] providers = pkgInfo.providers; // 信息匹配
                    if (providers != null) {
                        for (int j = 0; j < providers.length; j++) {
                            if (procName.equals(providers[j].processName)) {
                                return pkgList[i]; // 返回包名
                            }
                        }
                    }
                    ActivityInfo[] receivers = pkgInfo.receivers; // 信息匹配
                    if (receivers != null) {
                        for (int j = 0; j < receivers.length; j++) {
                            if (procName.equals(receivers[j].processName)) {
                                return pkgList[i]; // 返回包名
                            }
                        }
                    }
                } catch (Exception exception) {
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 if the reflected call fails; the Method is looked up once and reused.
     */
    public static int getUid(int pid) {
        int returnValue = -1;
        // Hidden API of android.os.Process, accessed via reflection.
        try {
            if (getUidMethod == null) {
                getUidMethod = android.os.Process.class.getDeclaredMethod("getUidForPid", new Class<?>[]{int.class});
                getUidMethod.setAccessible(true);
            }
            returnValue = (Integer) getUidMethod.invoke(null, new Object[]{Integer.valueOf(pid)});
        } catch (Exception exception) {
        }
        return returnValue;
    }

    /**
     * Reads /proc/<pid>/oom_adj and converts it with toImportance. A nonpositive pid, or a file
     * that cannot be read or is not numeric, yields the unknown value, 500.
     */
    public static int getOomAdj(int pid) {
        int result = IMPORTANCE_UNKNOWN;
        if (pid <= 0) {
            return toImportance(IMPORTANCE_UNKNOWN);
        }
        File proc = new File("/proc/" + pid + "/oom_adj");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(proc));
            result = toImportance(Integer.parseInt(reader.readLine().trim()));
        } catch (Exception e) {
            result = toImportance(IMPORTANCE_UNKNOWN);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Maps an oom_adj value to importance buckets: -32 and unknown give 500, anything else below 3
     * (negatives included) gives 200, 3 and 4 give 130, and 5 or more gives 300. For example, adj
     * 0 gives 200 and adj 8 gives 300.
     */
    private static int toImportance(int adj) {
        if (adj == -32 || adj == IMPORTANCE_UNKNOWN) {
            return 500; // Empty
        } else if (adj < 3) {
            return 200; // Visible
        } else if (adj < 5) {
            return 130; // Perceptible
        } else {
            return 300; // Service
        }
    }

    /**
     * Returns the first line of /proc/<pid>/cmdline, or null for a nonpositive pid or a read
     * failure. For an empty file, readLine returns null, the trim throws, and the result stays
     * null.
     */
    public static String getProcName(int pid) {
        File proc = null;

        if (pid > 0) {
            proc = new File("/proc/" + pid + "/cmdline");
        }
        if (proc == null) {
            return null;
        }
        String cmdline = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(proc));
            // cmdline arguments are NUL-separated, and trim removes the trailing NUL terminators
            // along with whitespace.
            cmdline = reader.readLine().trim();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return cmdline;
    }

    /**
     * Returns -1 if the reflected call fails; getRunningProcess treats any value at or below 0 as
     * unknown.
     */
    public static int getPpId(int pid) {
        int ppid = -1;
        try {
            if (getPpIdMethod == null) {
                getPpIdMethod = android.os.Process.class.getDeclaredMethod("getParentPid", new Class<?>[]{int.class});
                getPpIdMethod.setAccessible(true);
            }
            ppid = (Integer) getPpIdMethod.invoke(null, new Object[]{Integer.valueOf(pid)});
        } catch (Exception exception) {
        }
        return ppid;
    }
}
