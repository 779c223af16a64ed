package com.lormetor.uninstall.ui.a;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormetor.uninstall.R;
import com.lormetor.uninstall.d.NativeAdManager;
import com.lormetor.uninstall.ui.widget.VacuumView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Second step: the vacuum runs while the leftovers are cleaned, then the result and the cached
 * uninstall-clean ad show.
 */
public final class CleaningDialog extends Dialog {
    public VacuumView vacuumView;
    public View resultView;
    public View resultContainer;
    public TextView remindText;
    public View.OnClickListener closeListener;

    public CleaningDialog(Context context) {
        super(context, R.style.uninstall_cleaner_alert_dialog);
        setContentView(R.layout.uninstall_cleaner_dialog_clean);
        vacuumView = findViewById(R.id.vacuum_cleaning);
        resultView = findViewById(R.id.iv_cleaned);
        resultContainer = findViewById(R.id.ad_content);
        remindText = findViewById(R.id.tv_content_remind);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows the cached ad once, when one is usable.
     */
    public void showAd() {
        NativeAdManager manager = NativeAdManager.getInstance(getContext());
        ViewGroup stub = findViewById(R.id.stub_ad);
        if (!manager.isAdAvailable() || stub.getChildCount() > 0) {
            return;
        }
        NativeAd ad = manager.nativeAd;
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.uninstall_cleaner_layout_ad, stub, true);
        ad.prepare(new ViewBinder.Builder(adView).titleId(R.id.title).iconImageId(R.id.icon)
                .callToActionId(R.id.btn_act).adChoiceViewGroupId(R.id.ad_choice)
                .mediaViewId(R.id.banner_mediaView).build());
        StaticNativeAd content = ad.getStaticNativeAd();
        ((TextView) adView.findViewById(R.id.title)).setText(content.getTitle());
        ((TextView) adView.findViewById(R.id.btn_act)).setText(content.getCallToAction());
        stub.setVisibility(View.VISIBLE);
    }
}
