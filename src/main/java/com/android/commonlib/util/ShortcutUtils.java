package com.android.commonlib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.List;

/**
 * Home-screen shortcuts.
 */
public final class ShortcutUtils {
    /** The packages a shortcut was made for, handed to the screen it opens. */
    public static final String EXTRA_PACKAGES = "extra_shortcut_packages";

    private ShortcutUtils() {
    }

    /**
     * Asks the launcher to pin a shortcut to the component: through ShortcutManager from Android 8,
     * through the launcher's install broadcast before.
     *
     * @param packages the packages the shortcut stands for (e.g. the games of a game panel)
     * @return false when the launcher takes no pinned shortcuts
     */
    public static boolean createShortcut(Context context, String title, int iconRes,
                                         ComponentName component, String id, List<String> packages) {
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.setComponent(component);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.putExtra(EXTRA_PACKAGES,
                packages == null ? new String[0] : packages.toArray(new String[0]));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null || !manager.isRequestPinShortcutSupported()) {
                return false;
            }
            ShortcutInfo info = new ShortcutInfo.Builder(context, id)
                    .setShortLabel(title)
                    .setIcon(Icon.createWithResource(context, iconRes))
                    .setIntent(target)
                    .build();
            return manager.requestPinShortcut(info, null);
        }
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
        return true;
    }
}
