package com.lanvavik.booster.gm.appselect.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.android.commonlib.util.ThreadUtils;
import com.lanvavik.booster.gm.appselect.model.AppSelectItem;
import com.lanvavik.booster.gm.db.GameDatabase;
import com.lanvavik.booster.gm.db.entity.GameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The installed apps the user can put on the launchpad. A scan lists every app with a launcher
 * screen (not this one) and picks the games: those on the launchpad, and those the system files as
 * games that the user has not taken off it.
 */
public final class AppSelectManager {
    private static AppSelectManager instance;

    private final Context context;
    /** Every app of the last scan, picked ones first, then by name. */
    public volatile List<AppSelectItem> apps;
    /** The apps of the last scan that are picked. */
    public volatile List<AppSelectItem> selectedItems;
    public AppSelectListener listener;

    private AppSelectManager(Context context) {
        this.context = context;
    }

    public static synchronized AppSelectManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppSelectManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Scans again off the main thread, so that the list follows installs and removals. */
    public void init() {
        new Handler(ThreadUtils.getBackgroundLooper()).post(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        });
    }

    /** Scans on the calling thread, then tells the listener. */
    public void startScan() {
        PackageManager pm = context.getPackageManager();
        GameDatabase db = GameDatabase.getInstance(context);
        List<AppSelectItem> found = new ArrayList<>();
        List<AppSelectItem> picked = new ArrayList<>();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            if (ai.packageName.equals(context.getPackageName())
                    || pm.getLaunchIntentForPackage(ai.packageName) == null) {
                continue;
            }
            AppSelectItem item = new AppSelectItem();
            item.packageName = ai.packageName;
            item.appName = String.valueOf(ai.loadLabel(pm));
            item.isGame = isGame(ai);
            GameInfo known = db.findGame(ai.packageName);
            item.selected = known != null ? known.state == 1 : item.isGame;
            found.add(item);
            if (item.selected) {
                picked.add(item);
            }
        }
        Collections.sort(found, new Comparator<AppSelectItem>() {
            @Override
            public int compare(AppSelectItem a, AppSelectItem b) {
                if (a.selected != b.selected) {
                    return a.selected ? -1 : 1;
                }
                return a.appName.compareToIgnoreCase(b.appName);
            }
        });
        apps = found;
        selectedItems = picked;
        AppSelectListener l = listener;
        if (l != null) {
            l.onScanFinished();
            if (!picked.isEmpty()) {
                l.requestCategoryMarking();
            }
            l.reloadAppList();
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isGame(ApplicationInfo ai) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ai.category == ApplicationInfo.CATEGORY_GAME) {
            return true;
        }
        return (ai.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
    }

    /** Told when a scan ends; each hook is for one kind of listener. */
    public interface AppSelectListener {
        default void onScanFinished() {
        }

        /** The scan picked games that should be kept as games. */
        default void requestCategoryMarking() {
        }

        /** The app list changed: the launchpad should load its games again. */
        default void reloadAppList() {
        }
    }
}
