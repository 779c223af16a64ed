/*
 * Helpers for external storage, the system download manager, error dialogs and relaunching the
 * app. checkCardState tests the storage state and the free space from getCardAvailableSpace, and
 * can report a failure through showErrorDialog's one-button dialog. The path-based space query
 * creates the folder first and returns -1 when anything throws. The download folder check creates
 * the folder when it is missing.
 */
package org.solrirel.litebrowser.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import java.io.File;

import org.solrirel.R;
import org.solrirel.litebrowser.dialog.CommonDialog;

public class ApplicationUtils {
    public static final boolean DEBUG = false;

    /**
     * True only when external storage is mounted and has more than requiredBytes free. With
     * showDialog set, a failure also shows the matching error dialog.
     */
    public static boolean checkCardState(Context context, boolean showDialog, long requiredBytes) {
        String externalStorageState = Environment.getExternalStorageState();
        // "mounted" and "shared" are the platform's MEDIA_MOUNTED and MEDIA_SHARED states; shared
        // gets the unavailable message and any other unmounted state gets the no-card message.
        if (!externalStorageState.equals("mounted")) {
            int messageId = externalStorageState.equals("shared") ? R.string.sdcard_error_unavailable : R.string.sdcard_error_no_sdcard;
            if (showDialog) {
                showErrorDialog(context, R.string.sdcard_error_title, messageId);
            }
            return false;
        } else if (requiredBytes >= getCardAvailableSpace()) {
            int messageId = R.string.sdcard_error_no_enough_space;
            if (showDialog) {
                showErrorDialog(context, R.string.sdcard_error_title, messageId);
                return false;
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean downloadManagerIsEnabled(Context context) {
        try {
            // Anything but the three disabled states, including default and enabled, counts as
            // enabled; if the lookup throws, for example because the package is absent, true is
            // returned.
            int applicationEnabledSetting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return (applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) ? false : true;
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * Only the right OK button is shown; it takes focus and dismisses the dialog.
     */
    public static void showErrorDialog(Context context, int titleId, int messageId) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitle(titleId);
        commonDialog.setMessage(messageId);
        commonDialog.focusRightBtn();
        commonDialog.setLeftBtnVisibility(View.GONE);
        commonDialog.setMiddleBtnVisibility(View.GONE);
        commonDialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UIUtils.dismissDialog(commonDialog);
            }
        });
        UIUtils.showDialog(commonDialog);
    }

    @SuppressLint({"NewApi"})
    public static long getCardAvailableSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (long) statFs.getBlockSize() * statFs.getFreeBlocks();
        }
        return statFs.getAvailableBytes();
    }

    @SuppressLint({"NewApi"})
    public static long getCardAvailableSpace(String path, Context context) {
        long availableBytes = -1;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            StatFs statFs = new StatFs(file.getPath());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBytes = (long) statFs.getBlockSize() * statFs.getFreeBlocks();
            } else {
                availableBytes = statFs.getAvailableBytes();
            }
        } catch (Exception unused) {
        } catch (Throwable unused2) {
        }
        return availableBytes;
    }

    /**
     * True when the public folder already exists as a directory or is created now; storage that is
     * not mounted, or a file in the folder's place, gives false.
     */
    public static boolean checkDownloadDir() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory("/litebrowser/download");
            if (externalStoragePublicDirectory != null) {
                if (externalStoragePublicDirectory.exists() && externalStoragePublicDirectory.isDirectory()) {
                    return true;
                }
                if (!externalStoragePublicDirectory.exists()) {
                    return externalStoragePublicDirectory.mkdirs();
                }
            }
            return false;
        }
        return false;
    }

    public static void restartApp(Context context) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP closes the activities above the launcher activity when it is already in the
        // task.
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launchIntentForPackage);
    }
}
