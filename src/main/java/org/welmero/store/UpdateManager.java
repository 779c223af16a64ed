package org.welmero.store;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.bean.UpdateResult;

/**
 * Keeps the packages an update reply offers, so the next update request reports them ("bv"/"a_a"),
 * and the time the host last found itself up to date.
 */
public final class UpdateManager {
    private static UpdateManager instance;
    private final Context context;
    private List<UpdateResult.PackageItem> packages = new ArrayList<UpdateResult.PackageItem>();

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Withdraws the update notice of a package whose entry changed. */
    public static void cancel(Context context, String packageName) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(packageName, 0);
        }
    }

    public void skip(String packageName, String appId) {
        SharedPref.setLong(context, "neptune", "up_self_" + appId, System.currentTimeMillis());
    }

    public void setPackages(List<UpdateResult.PackageItem> packages) {
        this.packages = packages;
    }

    public void apply(UpdateResult res, String appId) {
        List<String> names = new ArrayList<String>();
        for (UpdateResult.PackageItem item : packages) {
            names.add(item.packageName);
        }
        SharedPref.setStringList(context, "bv", "a_a", names);
    }
}
