package app.applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import org.bridevo.sharedpref.SharedPref;

import java.util.ArrayList;
import java.util.List;

import app.bean.LockerAppItem;

/**
 * The camera apps the lock screen offers (camera button, shortcut bar) and the one the user
 * picked (the first found until then).
 */
public final class AppListHelper {

    private static final String KEY_DEFAULT_PACKAGE = "key_locker_camera_package";

    public static List<LockerAppItem> getAppItems(Context context) {
        PackageManager pm = context.getPackageManager();
        List<LockerAppItem> items = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), 0)) {
            String packageName = info.activityInfo.packageName;
            if (!seen.contains(packageName)) {
                seen.add(packageName);
                items.add(new LockerAppItem(packageName, info.loadLabel(pm)));
            }
        }
        return items;
    }

    public static String getDefaultPackage(Context context) {
        String packageName = SharedPref.getString(context, "ch_batt", KEY_DEFAULT_PACKAGE, null);
        if (packageName == null) {
            List<LockerAppItem> items = getAppItems(context);
            packageName = items.isEmpty() ? null : items.get(0).packageName;
        }
        return packageName;
    }

    public static void setDefaultPackage(Context context, String packageName) {
        SharedPref.setString(context, "ch_batt", KEY_DEFAULT_PACKAGE, packageName);
    }
}
