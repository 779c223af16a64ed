package org.galvalor.stark.nativeads.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Renders any static native ad into the views a ViewBinder names.
 */
public class StaticNativeAdRenderer implements NativeAdRenderer {
    private final ViewBinder viewBinder;

    public StaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        if (viewBinder.mainView != null) {
            return viewBinder.mainView;
        }
        Context inflaterContext = parent != null ? parent.getContext() : context;
        return LayoutInflater.from(inflaterContext).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public StaticNativeViewHolder createViewHolder(View adView) {
        return StaticNativeViewHolder.fromViewBinder(adView, viewBinder);
    }

    @Override
    public void renderAdView(View adView, StaticNativeAd ad) {
        StaticNativeViewHolder holder = createViewHolder(adView);
        if (holder.titleView != null) {
            holder.titleView.setText(ad.getTitle());
        }
        if (holder.textView != null) {
            holder.textView.setText(ad.getText());
        }
        if (holder.callToActionView != null) {
            holder.callToActionView.setText(TextUtils.isEmpty(ad.getCallToAction()) ? holder.defaultCallToAction : ad.getCallToAction());
        }
        if (holder.mainImageView != null) {
            NativeImageHelper.loadImageView(ad.getMainImage(), holder.mainImageView);
        }
        if (holder.iconImageView != null) {
            NativeImageHelper.loadImageView(ad.getIconImage(), holder.iconImageView);
        }
    }

    @Override
    public boolean supports(BaseNativeAd ad) {
        return ad instanceof StaticNativeAd;
    }
}
