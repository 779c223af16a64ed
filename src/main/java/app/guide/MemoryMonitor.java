/*
 * Watches memory through BoostUtils and a RunningProcessChecker that reports back to this object.
 * When a scan finishes, the scan time and process count are stored and a clear starts immediately.
 * Total memory is read once at construction, and the free percentage is recomputed on each call
 * against that total.
 */
package app.guide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;
import com.sword.taskmanager.util.BoostUtils;

import java.util.List;

public final class MemoryMonitor implements RunningProcessChecker.ProcessScanCallback {

    private long scanTime = -1;
    private int processCount;
    private final RunningProcessChecker processChecker;
    private boolean cleared = false;
    private final Context appContext;
    public final long totalMemoryKb;

    public MemoryMonitor(@NonNull final Context context) {
        // Keeps the application context so the monitor does not hold on to the caller's context.
        appContext = context.getApplicationContext();
        processChecker = new RunningProcessChecker(context.getApplicationContext(), this);
        totalMemoryKb = BoostUtils.getTotalMemoryKb();
    }

    @Override
    public final void onScanFinished(final long scanTime, final int processCount, final List<ProcessRunningInfo> processes) {
        this.scanTime = scanTime;
        this.processCount = processCount;
        // The clear starts right after every finished scan, on the same checker.
        processChecker.startClear();
    }

    public final float getFreeMemoryPercent() {
        return BoostUtils.getMemoryPercent(BoostUtils.getFreeMemoryKb(), totalMemoryKb);
    }

    public final boolean isMemoryLow() {
        return getFreeMemoryPercent() >= 0.85f;
    }
}
