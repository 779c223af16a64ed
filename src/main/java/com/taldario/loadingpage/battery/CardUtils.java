package com.taldario.loadingpage.battery;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import ad.callback.AppUtils.AppInfo;

/**
 * The installed apps the battery page can show when the process scan finds none running.
 */
public final class CardUtils {
    private static CardUtils instance;

    private final Context context;

    private CardUtils(Context context) {
        this.context = context;
    }

    public static synchronized CardUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CardUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** Apps the user installed that have a launcher screen, not this one, with icon and label. */
    public List<AppInfo> loadApps() {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || ai.packageName.equals(context.getPackageName())
                    || pm.getLaunchIntentForPackage(ai.packageName) == null) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.icon = ai.loadIcon(pm);
            app.label = String.valueOf(ai.loadLabel(pm));
            apps.add(app);
        }
        return apps;
    }
}
