package com.sword.taskmanager.processclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class RunningProcessCheckerTest {

    /** Runs the app's processes as the shadow ActivityManager reports them. */
    public static void runProcesses(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        int pid = 100;
        for (String pkg : packages) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg});
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    public static void install(String pkg, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** Waits for the scan thread and runs its main-thread callback. */
    public static void awaitScan(Object[] done) throws InterruptedException {
        for (int i = 0; i < 200 && done[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scansInTheBackgroundAndClearsAllButSystemAppsAndItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.game", false);
        install("com.android.phone", true);
        runProcesses(app.getPackageName(), "com.android.phone", "com.example.game");
        final Object[] done = new Object[1];
        final int[] count = new int[1];
        final RunningProcessChecker[] checker = new RunningProcessChecker[1];
        checker[0] = new RunningProcessChecker(app, new RunningProcessChecker.ProcessScanCallback() {
            @Override
            public void onScanFinished(long memoryKb, int n, List<ProcessRunningInfo> list) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                count[0] = n;
                done[0] = list;
                checker[0].startClear();
            }
        });
        checker[0].startScan(true);
        awaitScan(done);

        List<ProcessRunningInfo> found = (List<ProcessRunningInfo>) done[0];
        assertEquals(2, found.size());
        assertEquals(1, count[0]);
        assertTrue(found.get(0).isWhiteApp());
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        assertEquals("com.example.game", am.getBackgroundPackage());
    }
}
