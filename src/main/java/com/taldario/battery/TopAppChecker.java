/*
 * Decides from the foreground package whether to bring the locker UI up over it. No package, this
 * app, a system package, or a name containing an entry from a remotely configured comma-separated
 * list counts as exempt. Otherwise, while the controller has an active session, mode 1 shows the
 * ad screen and mode 0 launches cards.
 */
package com.taldario.battery;

import android.content.Context;
import android.text.TextUtils;

import app.guide.CardLauncher;
import app.guide.LockerModeHelper;
import app.screen.AdScreenLauncher;

import config.remote.LockerRemoteConfig;

import java.util.Locale;

import org.obvabex.common.utils.PackageUtil;

public final class TopAppChecker {

    private Context context;
    private LockerStateManager controller;

    protected TopAppChecker(Context context, LockerStateManager controller) {
        this.context = context;
        this.controller = controller;
    }

    @Deprecated
    final void checkTopAppAndShow() {
        String packageName = PackageUtil.getTopAppPackageName(context);
        boolean isWhiteApp = false;
        if (!TextUtils.isEmpty(packageName)
                && !context.getPackageName().equals(packageName)) {
            boolean isSystemApp = PackageUtil.isPackageSystem(context, packageName);
            LockerRemoteConfig lFigCenter = LockerRemoteConfig.getInstance(context);
            String defaultList = lFigCenter.get("", "phone,clock");
            String disableList = lFigCenter.remoteConfig.getString(lFigCenter.appContext, "", defaultList);
            if (!TextUtils.isEmpty(disableList)) {
                // Each entry is lowercased and matched as a substring. Example: the entry "phone"
                // exempts any package name containing "phone".
                String[] items = disableList.trim().split(",");
                for (String item : items) {
                    if (packageName.contains(item.toLowerCase(Locale.US))) {
                        isWhiteApp = true;
                        break;
                    }
                }
            }
            if (isSystemApp || isWhiteApp) {
                isWhiteApp = true;
            }
        } else {
            isWhiteApp = true;
        }

        // Modes other than 0 and 1 do nothing.
        if (!isWhiteApp && controller.hasActiveSession()) {
            if (LockerModeHelper.getMode() == 1) {
                AdScreenLauncher.show(context);
            } else if (LockerModeHelper.getMode() == 0) {
                CardLauncher.launch(context);
            }
        }
    }
}
