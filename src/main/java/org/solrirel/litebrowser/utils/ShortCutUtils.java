package org.solrirel.litebrowser.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Home-screen shortcuts that open an activity; the launch intent carries "isFromShortCut" with
 * the shortcut's source.
 */
public class ShortCutUtils {
    public static final String EXTRA_FROM_SHORT_CUT = "isFromShortCut";

    /**
     * Asks the launcher to pin the shortcut; unless force is set, a shortcut already pinned under
     * the same source is left alone. Returns whether it was asked.
     */
    public static boolean forceAddShortCutWithSource(Context context, String name, int iconRes,
                                                     ComponentName component, String source, boolean force) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setComponent(component);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(EXTRA_FROM_SHORT_CUT, source);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                if (manager == null || !manager.isRequestPinShortcutSupported()) {
                    return false;
                }
                if (!force) {
                    for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                        if (info.getId().equals(source)) {
                            return false;
                        }
                    }
                }
                ShortcutInfo info = new ShortcutInfo.Builder(context, source)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, iconRes))
                        .setIntent(launch)
                        .build();
                return manager.requestPinShortcut(info, null);
            }
            Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, iconRes));
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            add.putExtra("duplicate", force);
            context.sendBroadcast(add);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
