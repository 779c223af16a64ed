/*
 * Builds a dialog showing a fixed description and a banner image loaded from a configured URL,
 * exposing its install and close views so the caller can attach handlers.
 */
package com.albeno.popularize.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.prop.config.reader.ConfigProvider;
import com.albeno.security.popularize.R;

public final class BrowserPopularityDialog extends Dialog {

    /**
     * Both views are filled in by create but get no listeners there, so the caller must attach
     * them or tapping does nothing.
     */
    public View installView = null;
    public View closeView = null;

    private BrowserPopularityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static BrowserPopularityDialog create(Context context) {
        BrowserPopularityDialog dialog = new BrowserPopularityDialog(context, R.style.dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.browser_popularity_dialog,null);
        TextView descTextView = (TextView) view.findViewById(R.id.desc);
        dialog.installView = view.findViewById(R.id.install);
        dialog.closeView = view.findViewById(R.id.iv_ad_close);
        ImageView recommendBanner = (ImageView) view.findViewById(R.id.banner);
        descTextView.setText(R.string.browser_characteristics);

        final AdLoader adLoader = AdLoader.getInstance(context);

        dialog.setContentView(view);

        String adUrl = ConfigProvider.getString(context, "setting_bar_browser_popularization.prop", "ad_url", "http://static.update.cdn.example/promo/20171023094912f324137f97.png");
        // With no AdLoader instance the banner keeps whatever the layout defines, and the dialog
        // is still returned fully built.
        if (adLoader!= null) {
            adLoader.loadImage(recommendBanner, adUrl);
        }
        return dialog;
    }

}
