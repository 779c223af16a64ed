/*
 * Builds a dialog with a configured banner and two buttons. The action button calls the caller's
 * ActionListener, and both buttons dismiss. Every dismissal, however caused, runs an AdLoader
 * event task when a loader was obtained.
 */
package com.albeno.popularize.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.commonlib.image.AdLoader;
import com.android.commonlib.util.DialogUtil;
import com.prop.config.reader.ConfigProvider;
import com.albeno.security.popularize.R;

public final class LauncherPopularityDialog extends Dialog implements View.OnClickListener {

    /**
     * Set by the caller after create; if it is still null when the action button is tapped, the
     * tap only dismisses.
     */
    public ActionListener listener;
    AdLoader adLoader;

    private LauncherPopularityDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LauncherPopularityDialog create(Context context) {
        LauncherPopularityDialog dialog = new LauncherPopularityDialog(context, R.style.dialog2);
        View layout = LayoutInflater.from(context).inflate(R.layout.launcher_popularity_dialog,null);
        dialog.setContentView(layout);
        // The dialog is its own click handler for both views, so onClick tells them apart by id.
        layout.findViewById(R.id.launcher_promotion_action_view).setOnClickListener(dialog);
        layout.findViewById(R.id.launcher_promotion_cancel_view).setOnClickListener(dialog);
        ImageView recommendBanner = (ImageView) layout.findViewById(R.id.launcher_promotion_banner_view);
        dialog.adLoader = AdLoader.getInstance(context);
        // The default is empty, so with no configured value loadImage receives an empty string.
        String imageUrl = ConfigProvider.getString(context, "launcher_popularization.prop", "promotion_banner_url", "");
        if (dialog.adLoader != null) {
            dialog.adLoader.loadImage(recommendBanner, imageUrl);
        }
        dialog.setOnDismissListener(new    OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The parameter shadows the outer dialog, and the cast reaches the adLoader stored
                // by create, which is null when AdLoader.getInstance returned null.
                if (dialog instanceof LauncherPopularityDialog) {
                    LauncherPopularityDialog launcherPopularityDialog = (LauncherPopularityDialog) dialog;
                    if (launcherPopularityDialog.adLoader != null) {
                        launcherPopularityDialog.adLoader.new EventTask((byte) 0).execute(2);
                    }
                }
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.launcher_promotion_action_view) {
            if (listener != null) {
                listener.onAction();
            }
        }
        // Runs for both buttons, after the listener for the action one.
        DialogUtil.dismiss(this);
    }

    public interface ActionListener {
        void onAction();
    }
}
