package com.taldario.guide;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taldario.battery.fview.LockerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import storage.charge.ChargePrefsBase;

/**
 * Finds the installed apps that carry this locker (they declare its LockerActivity), so that only
 * one of them shows its lock screen, and keeps whether the user closed the guide about it.
 */
public final class GuideUtils {

    private static final String KEY_GUIDE_DISMISSED = "locker_coexist_guide_dismissed";

    public static boolean isGuideDismissed(Context context) {
        return ChargePrefsBase.getBoolean(context, KEY_GUIDE_DISMISSED, false);
    }

    public static void setGuideDismissed(Context context) {
        ChargePrefsBase.putBoolean(context, KEY_GUIDE_DISMISSED, true);
    }

    public static int countGuideOwners(Context context, String packageName) {
        List<String> owners = getGuideOwners(context);
        return owners.contains(packageName) ? owners.size() : owners.size() + 1;
    }

    /**
     * The packages that declare the locker's activity, the first installed first.
     */
    public static List<String> getGuideOwners(Context context) {
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> owners = new ArrayList<>();
        try {
            for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
                if (info.activities == null) {
                    continue;
                }
                for (ActivityInfo activity : info.activities) {
                    if (LockerActivity.class.getName().equals(activity.name)) {
                        owners.add(info);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        Collections.sort(owners, new Comparator<PackageInfo>() {
            @Override
            public int compare(PackageInfo a, PackageInfo b) {
                return Long.compare(a.firstInstallTime, b.firstInstallTime);
            }
        });
        List<String> names = new ArrayList<>();
        for (PackageInfo info : owners) {
            names.add(info.packageName);
        }
        return names;
    }
}
