package com.renrenor.plus.process;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which full-screen ad views (by their class's hash) are alive in this process, so that the
 * process is not treated as idle while one shows.
 */
public final class ProcessViewTracker {
    private static final Set<Integer> liveViews = new HashSet<>();

    public static synchronized void onViewCreate(int viewId) {
        liveViews.add(viewId);
    }

    public static synchronized void onViewDestroy(int viewId, String packageName) {
        liveViews.remove(viewId);
    }

    public static synchronized boolean hasLiveView() {
        return !liveViews.isEmpty();
    }
}
