/*
 * Sorts UsageStats by getLastTimeUsed with the arguments swapped. Long.compare avoids the overflow
 * a subtraction could cause, and other argument types throw ClassCastException.
 */
package app.usage;

import android.app.usage.UsageStats;

import java.util.Comparator;

public final class UsageStatsComparator implements Comparator {
    // most recently used first
    @Override
    public final int compare(Object obj1, Object obj2) {
        UsageStats stats1 = (UsageStats) obj1;
        UsageStats stats2 = (UsageStats) obj2;
        return Long.compare(stats2.getLastTimeUsed(), stats1.getLastTimeUsed());
    }
}
