package com.android.commonlib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.TextUtils;

/**
 * The app's pinned launcher shortcuts.
 */
public final class ShortCutUtils {

    /** True when a pinned shortcut of this app has the given label. */
    public static boolean hasShortcut(Context context, String title) {
        ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getShortLabel() != null && TextUtils.equals(title, info.getShortLabel())) {
                return true;
            }
        }
        return false;
    }

    /** Told by the launcher that the user pinned a requested shortcut. */
    public static final class AddShortcutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.getSharedPreferences("global_prefs", Context.MODE_PRIVATE).edit()
                    .putLong("sp_key_shortcut_added_time", System.currentTimeMillis()).apply();
        }
    }
}
