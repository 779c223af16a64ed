package org.welmero.stats;

import android.os.Bundle;

import org.welmero.statistics.NeptuneEventLog;

public final class StatsLogger {

    public static void log(int event, Bundle params, boolean immediate) {
        NeptuneEventLog.logEvent(event, params, immediate);
    }
}
