/*
 * Collects the package names of activities that answer the home intent (ACTION_MAIN with
 * CATEGORY_HOME). getHomePackages builds that intent and passes it to queryHomeActivities. That
 * method queries the package manager, retrying or falling back to a per-package search, and the
 * package names are then pulled from the results.
 */
package app.usage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class HomeAppsHelper {
    private static List<ResolveInfo> queryHomeActivities(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities;
        try {
            activities = packageManager.queryIntentActivities(intent, 0);
            // One query has already run, so at most two more follow. A result that is null, empty
            // or shorter than 20 entries is queried again, and the last result is kept even if it
            // is still short.
            int i = 1;
            // retry a few times while the result looks incomplete
            while (i < 3 && ((activities == null || activities.size() <= 0) || activities.size() < 20)) {
                activities = packageManager.queryIntentActivities(intent, 0);
                ++i;
            }
        } catch (Exception e) {
            // If the bulk query throws, each installed package is queried on its own with the
            // intent restricted to that package, and the results are joined. The caller's intent
            // keeps the last package set on it.
            packageManager = context.getPackageManager();
            List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(0);
            activities = new ArrayList<>(0);
            int i = 0;
            int j = applicationInfoList.size();
            while (i < j) {
                intent.setPackage((applicationInfoList.get(i)).packageName);
                activities.addAll(packageManager.queryIntentActivities(intent, 0));
                ++i;
            }
        }
        return activities;
    }

    public static List<String> getHomePackages(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> list = queryHomeActivities(context, homeIntent);
        List<String> names = new ArrayList<String>();
        // A package with several home activities appears once per activity, so the list may hold
        // duplicates.
        for (ResolveInfo info : list) {
            names.add(info.activityInfo.packageName);
        }
        return names;
    }
}
