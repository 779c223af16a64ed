package org.welberia.guide;

import android.content.Context;

/**
 * Holds the application context of the usage-access guide, whose notification opens
 * UsageGuideTempActivity.
 */
public final class UsageGuideHelper {
    private static volatile UsageGuideHelper instance;
    public final Context context;

    private UsageGuideHelper(Context context) {
        this.context = context;
    }

    public static UsageGuideHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UsageGuideHelper.class) {
                if (instance == null) {
                    instance = new UsageGuideHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
