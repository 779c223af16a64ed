package org.welmero.stats;

import android.os.Bundle;

import org.welmero.statistics.UntimeCards;

public final class StatsLogger {

    public static void log(int event, Bundle params, boolean immediate) {
        UntimeCards.logEvent(event, params, immediate);
    }
}
