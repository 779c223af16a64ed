package com.lormetor.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.bridevo.sharedpref.SharedPref;

/**
 * Registered by AdService. When an app is removed (not replaced), it notes the app's leftovers in
 * shared storage ("pkg:size" under the name's hash in "uninstall_clean_prefs") and hands the name
 * to AdService, which offers the clean-up; a reinstall drops the note.
 */
public final class AppUninstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (packageName == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String key = String.valueOf(packageName.hashCode());
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            SharedPref.remove(context, "uninstall_clean_prefs", key);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && UninstallCleaner.isEnabled(context)) {
            File storage = Environment.getExternalStorageDirectory();
            long size = sizeOf(new File(storage, "Android/data/" + packageName))
                    + sizeOf(new File(storage, "Android/obb/" + packageName));
            SharedPref.setStringVal(context, "uninstall_clean_prefs", key, packageName + ":" + size);
            context.startService(new Intent(context, AdService.class).putExtra("package_name", packageName));
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
