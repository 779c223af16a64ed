package com.sellelia.aar.applock.utils;

import android.content.Context;

import com.sellelia.aar.applock.activity.AppLockEntryActivity;

public final class AppLockUtils {

    public static boolean isAppLockEnabled(Context context) {
        return AppLockEntryActivity.isAppLockEnabled(context);
    }
}
