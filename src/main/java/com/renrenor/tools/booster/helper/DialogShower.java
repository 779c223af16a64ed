package com.renrenor.tools.booster.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.albeno.popularize.dialog.LauncherPopularityDialog;
import com.android.commonlib.util.DialogUtil;
import com.prop.config.reader.ConfigProvider;
import com.renrenor.launcher.stats.EventStatistics;

/**
 * Shows the home screen's dialogs, and the launcher promotion: the launcher itself when it is
 * installed, else its promotion dialog whose action opens its store page.
 */
public final class DialogShower {

    public static void show(Dialog dialog) {
        DialogUtil.show(dialog);
    }

    static String promotedLauncher(Context context) {
        return ConfigProvider.getString(context, "launcher_popularization.prop", "promotion_name", "");
    }

    /** Opens the promoted launcher; false when it cannot be started. */
    public static boolean launchLauncher(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(promotedLauncher(context));
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The promotion dialog's action: the promoted launcher's store page. */
    public static final class PromotionDialogCallback implements LauncherPopularityDialog.ActionListener {
        private final Context context;

        public PromotionDialogCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAction() {
            EventStatistics.logEvent(context, 10811);
            BrowserInstaller.install(context, promotedLauncher(context),
                    ConfigProvider.getString(context, "launcher_popularization.prop", "promotion_channel_id", ""));
        }
    }

    public static final class PromotionShowListener implements DialogInterface.OnShowListener {
        private final Context context;

        public PromotionShowListener(Context context) {
            this.context = context;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            EventStatistics.logEvent(context, 10810);
        }
    }
}
