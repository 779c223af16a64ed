package org.welmero.statistics;

import android.os.Bundle;
import android.util.Log;

/** Neptune's events, written to the log. */
public final class NeptuneEventLog {

    public static void logEvent(int event, Bundle params, boolean immediate) {
        Log.i("neptune", event + " " + params + (immediate ? " now" : ""));
    }
}
