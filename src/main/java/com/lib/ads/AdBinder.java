package com.lib.ads;

import android.text.TextUtils;
import android.view.View;

import com.lib.ads.view.BigAdsView;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

import java.util.Collections;

/**
 * Puts a native ad into a big ad view and registers its click: on the whole ad, or, with a
 * callback, on the ad body while its button asks the callback first.
 */
public final class AdBinder {

    public static void bindAdView(final BigAdsView view, NativeAd ad, final AdActionHandlerCallback callback) {
        StaticNativeAd content = ad.getStaticNativeAd();
        view.titleView.setText(content.getTitle());
        view.textView.setText(content.getText());
        if (!TextUtils.isEmpty(content.getCallToAction())) {
            view.actionView.setText(content.getCallToAction());
        }
        ViewBinder binder = new ViewBinder.Builder(view.contentView)
                .titleId(R.id.big_ad_title)
                .textId(R.id.big_ad_text)
                .iconImageId(R.id.big_ad_icon)
                .mediaViewId(R.id.big_ad_media)
                .callToActionId(R.id.big_ad_action)
                .build();
        if (callback == null) {
            ad.prepare(binder);
            return;
        }
        ad.prepare(binder, Collections.<View>singletonList(view.contentView));
        view.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClick(new AdActionHandler(view.contentView), v);
            }
        });
    }
}
