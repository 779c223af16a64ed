/*
 * Shows a full-screen prompt that offers ad-free VIP to users without VIP rights, at most once
 * while its stored preference lasts. The constructor is private, so showIfDue is the only way to
 * create it. On its first call showIfDue records the current time. A later call at least one day
 * after that shows the dialog and then stores -1, so it never shows again. Both buttons dismiss
 * the dialog and log which one was tapped, and only the accept button opens the VIP list.
 */
package com.renrenor.account;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.commonlib.util.DialogUtil;
import com.renrenor.global.utils.PrefUtils;

import org.ellalor.booster.account.AccountLogger;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.utils.Rights;
import org.solrirel.R;

public final class AdFreeTipsDialog extends Dialog {
    private AdFreeTipsDialog(@NonNull final Context context) {
        super(context, R.style.dialog);
        final View contentView = LayoutInflater.from(context).inflate(com.bellanor.cleaner.R.layout.dialog_ad_free_tips, null);
        noThanksView = (TextView) contentView.findViewById(com.bellanor.cleaner.R.id.no_thanks_tv);
        enjoyAdsFreeView = (TextView) contentView.findViewById(com.bellanor.cleaner.R.id.enjoy_ads_free_tv);
        enjoyAdsFreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.showVipList(context);
                dismiss();
                AccountLogger.newLog()
                        .event(67262581)
                        .param("name_s", "click_ads_free_get").log();
            }
        });

        noThanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AccountLogger.newLog()
                        .event(67262581)
                        .param("name_s", "click_ads_free_no_thanks").log();
            }
        });
        setContentView(contentView);
    }

    TextView noThanksView;
    TextView enjoyAdsFreeView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to the display's full pixel width and height, and logs the show
        // event each time the dialog is created.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        window.setAttributes(lp);

        AccountLogger.newLog().event(67240565).param("name_s", "show_ads_free_dialog").log();
    }

    public static void showIfDue(Context context) {
        long now = System.currentTimeMillis();
        long showTime = PrefUtils.getLong(context, "sp_vip_notice_dialog_show_time", 0);
        // Zero means no time has been stored yet. The current time is saved, but the check below
        // still reads the old 0, so the first call never shows the dialog.
        if (showTime == 0) {
            PrefUtils.putLong(context, "sp_vip_notice_dialog_show_time", now);
        }

        // Example: the first call at time T stores T, a call at T plus 23 hours does nothing, and
        // one at T plus 25 hours passes the one-day check. After the dialog shows, -1 fails
        // showTime > 0 for good. A user who is VIP at that moment keeps the stored time, so the
        // check runs again on later calls.
        if (showTime > 0 && now - showTime >= AlarmManager.INTERVAL_DAY) {
            if (!Rights.isVIP(context)) {
                // 显示VIP对话框
                DialogUtil.show(new AdFreeTipsDialog(context));
                // 标记已经显示了提示
                PrefUtils.putLong(context, "sp_vip_notice_dialog_show_time", -1);
            }
        }
    }
}
