package com.renrenor.tools.booster.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.renrenor.tools.booster.R;

import org.obvabex.common.utils.PackageUtil;
import org.welmero.bean.UpdateResult;
import org.welmero.extention.PlanetNeptune;

/**
 * The app's long-lived service. Action "com.renrenor.tools.booster.CUGD" (the drawer's update
 * entry) asks the cloud for a newer version of the app: a newer one opens its store page, else
 * the user is told the app is up to date.
 */
public class CoreService extends Service {
    public static final String ACTION_CHECK_UPDATE = "com.renrenor.tools.booster.CUGD";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_CHECK_UPDATE.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final UpdateResult.PackageItem item = findUpdate();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdate(item);
                        }
                    });
                }
            }, "update-check").start();
        }
        return START_NOT_STICKY;
    }

    /** The cloud's entry of this app when its version is newer than the installed one, else null. */
    UpdateResult.PackageItem findUpdate() {
        PlanetNeptune neptune = PlanetNeptune.getInstance();
        UpdateResult result = neptune == null ? null : neptune.update();
        if (result == null) {
            return null;
        }
        int selfVersion = PackageUtil.getSelfVersionCode(this);
        for (UpdateResult.PackageItem item : result.packages) {
            if (getPackageName().equals(item.packageName) && item.versionCode > selfVersion) {
                return item;
            }
        }
        return null;
    }

    void showUpdate(UpdateResult.PackageItem item) {
        if (item == null) {
            Toast.makeText(this, R.string.update_latest, Toast.LENGTH_SHORT).show();
            return;
        }
        String market = item.market != null ? item.market : "market://details?id=" + item.packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.update_available, Toast.LENGTH_SHORT).show();
        }
    }
}
