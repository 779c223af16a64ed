package com.hb.proxy;

import android.os.Bundle;

/** Where the plugin host logs its events; the host's config gives it. */
public interface IStatisticsLogger {
    void logEvent(int eventId, Bundle bundle);
}
