package com.taldario.coexist;

import android.content.Context;

import com.taldario.guide.GuideUtils;

import java.util.List;

/**
 * Decides whether this app may run its charging locker when other installed apps carry the same
 * locker: the one installed first keeps it. reset drops the decision so it is made again.
 */
public final class CoexistManager {

    private static CoexistManager instance;

    private final Context context;

    private Boolean enabled;

    private CoexistManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CoexistManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoexistManager(context);
        }
        return instance;
    }

    public static synchronized void reset(Context context) {
        instance = null;
    }

    public synchronized boolean isCoexistEnabled() {
        if (enabled == null) {
            List<String> owners = GuideUtils.getGuideOwners(context);
            enabled = owners.isEmpty() || owners.get(0).equals(context.getPackageName());
        }
        return enabled;
    }
}
