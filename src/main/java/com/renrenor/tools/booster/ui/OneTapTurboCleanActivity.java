package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.android.commonlib.util.FileSizeFormatter;
import com.renrenor.tools.booster.R;
import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;
import com.sword.taskmanager.util.BoostUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One-tap clean: scans the running apps, stops the background ones and tells how much memory was
 * freed. Leaving before the scan ends cancels it.
 */
public class OneTapTurboCleanActivity extends android.app.Activity implements RunningProcessChecker.ProcessScanCallback {
    protected Context context;
    /** Freed memory in bytes. */
    protected long freedRam;
    protected int boostCount;
    private RunningProcessChecker checker;
    private boolean done;

    /** Shows over the lock screen too. */
    protected boolean isLockEnabled() {
        return true;
    }

    protected void reportCleanStat() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        if (isLockEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }
        checker = new RunningProcessChecker(context, this);
        checker.startScan(true);
    }

    @Override
    public void onScanFinished(long memoryKb, int count, List<ProcessRunningInfo> list) {
        if (done || isFinishing()) {
            return;
        }
        done = true;
        checker.startClear();
        freedRam = memoryKb * 1024L;
        boostCount = count;
        List<String> packages = new ArrayList<>();
        for (ProcessRunningInfo info : list) {
            if (!info.isWhiteApp()) {
                packages.add(info.packageName);
            }
        }
        long total = BoostUtils.getTotalMemoryKb();
        int percentage = total > 0 ? (int) (memoryKb * 100L / total) : 0;
        reportCleanStat();
        onCleanComplete(FileSizeFormatter.format(freedRam), count, percentage, packages, false);
    }

    public void onCleanComplete(String cleanedSize, int killedNumber, int percentage, List<String> packageList,
                                boolean needWhiteListCheckGuide) {
        Toast.makeText(context, getString(R.string.one_tap_cleaned, cleanedSize), Toast.LENGTH_SHORT).show();
        finish();
    }

    public void onCleanCancelled() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!done) {
            done = true;
            onCleanCancelled();
        } else {
            super.onBackPressed();
        }
    }
}
