package com.renrenor.launcher.stats.action;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's event-with-parameters log (not rebuilt): it keeps each bundle.
 */
public final class EventBundleLogger {
    private static final List<Bundle> logged = new ArrayList<>();

    public static synchronized void log(Context context, int eventId, Bundle bundle) {
        Bundle copy = new Bundle(bundle);
        copy.putInt("event_id", eventId);
        logged.add(copy);
    }

    public static synchronized List<Bundle> logged() {
        return new ArrayList<>(logged);
    }
}
