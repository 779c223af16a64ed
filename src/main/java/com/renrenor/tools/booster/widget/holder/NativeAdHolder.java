/*
 * Binds a native ad from an AdModel into a card with media, logo, title, summary and
 * call-to-action. The constructor maps those child ids into a ViewBinder rooted at ad_root. Each
 * bind detaches any previously bound ad, attaches a reused click listener that logs statistics by
 * ad type, and copies the ad's assets into the model. It then fills the views from the model and
 * calls prepare last to register the populated views with the ad.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.AdModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public final class NativeAdHolder extends BaseViewHolder implements ItemBinder {
    private ImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    private TextView actionView;
    private MediaView mediaView;

    /**
     * Tells the ad SDK which child views play the title, text, icon, media, call-to-action and
     * ad-choice roles, so prepare and clear act on the same root.
     */
    private ViewBinder viewBinder;

    // listener
    private NativeAd.NativeEventListener eventListener = null;

    // context
    private Context context = null;

    // data
    private NativeAd nativeAd;
    /**
     * Kept so that the shared click listener can read the type of the ad bound most recently.
     */
    private AdModel boundAdModel;

    // ImageLoader
    private AdLoader imageLoader;

    public NativeAdHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        mediaView = (MediaView) itemView.findViewById(R.id.banner);
        actionView = (TextView) itemView.findViewById(R.id.action);
        logoView = (ImageView) itemView.findViewById(R.id.logo);
        titleView = (TextView) itemView.findViewById(R.id.title);
        summaryView = (TextView) itemView.findViewById(R.id.summary);

        viewBinder = new ViewBinder.Builder(itemView.findViewById(R.id.ad_root))
                .titleId(R.id.title)
                .textId(R.id.summary)
                .iconImageId(R.id.logo)
                .mediaViewId(R.id.banner)
                .callToActionId(R.id.action)
                .adChoiceViewGroupId(R.id.ad_choice)
                .build();

        imageLoader = AdLoader.getInstance(context);
    }

    @Override
    public final void bind(CardModel model) {
        if (model == null) {
            return;
        }
        // Any model other than an AdModel throws ClassCastException here.
        AdModel adModel = (AdModel) model;
        // This return comes before the old ad is cleared, so a model without a usable ad leaves
        // the previous ad attached to the view.
        if (adModel.nativeAd == null || adModel.nativeAd.getStaticNativeAd() == null) return;

        // The previous ad is cleared from the root before the holder switches ads, so a recycled
        // view is not left attached to two ads.
        if (nativeAd != null) {
            nativeAd.clear(viewBinder.mainView);
        }
        nativeAd = adModel.nativeAd;
        boundAdModel = adModel;
        // Created only on the first bind and then reused. It reads the currently bound adModel,
        // so the latest bind's type decides the click event.
        if (eventListener == null) {
            eventListener = new NativeAd.NativeEventListener() {
                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {
                    if (context != null) {
                        // Unlisted types such as 15 or 17 leave eventId at -1 and log nothing.
                        // Type 1, for example, logs 10066 and then 10063, each with count 1.
                        int eventId = -1;
                        switch (boundAdModel.type) {
                            case 1:
                                eventId = 10066;
                                break;
                            case 2:
                                eventId = 10065;
                                break;
                            case 3:
                                eventId = 10064;
                                break;
                            case 13:
                                eventId = 10108;
                                break;
                            case 14:
                                eventId = 10409;
                                break;
                            case 16:
                                eventId = 10456;
                                break;
                            case 18:
                                eventId = 10512;
                                break;
                            case 19:
                                eventId = 10540;
                                break;
                        }
                        if (eventId > 0) {
                            EventStatistics.logEvent(context, eventId, 1);
                            EventStatistics.logEvent(context, 10063, 1);
                        }
                    }
                }
            };
        }

        nativeAd.setNativeEventListener(eventListener);

        StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();

        // The model is overwritten with the ad's current assets. Image URLs are replaced only when
        // the ad supplies an image, so a URL stored earlier survives when it does not.
        if (staticNativeAd.getMainImage() != null) {
            adModel.mainImageUrl = staticNativeAd.getMainImage().getUrl();
        }
        adModel.title = staticNativeAd.getTitle();
        adModel.text = staticNativeAd.getText();
        if (staticNativeAd.getIconImage() != null) {
            adModel.iconUrl = staticNativeAd.getIconImage().getUrl();
        }
        adModel.callToAction = staticNativeAd.getCallToAction();

        // A main-image URL loads into the media view with ads_default_img as placeholder.
        // Otherwise a resource is set as the background, without clearing any drawable first.
        if (!TextUtils.isEmpty(adModel.mainImageUrl)) {
            imageLoader.displayImage(mediaView,
                    adModel.mainImageUrl, R.drawable.ads_default_img);
        } else if (adModel.mainImageRes != 0) {
            mediaView.setBackgroundResource(adModel.mainImageRes);
        }

        // The icon loads without a placeholder. A resource is drawn as the background after the
        // drawable is cleared. With neither, the logo is hidden with GONE.
        if (!TextUtils.isEmpty(adModel.iconUrl)) {
            imageLoader.displayImage(logoView, adModel.iconUrl);
            logoView.setVisibility(View.VISIBLE);
        } else if (adModel.iconRes != 0) {
            logoView.setImageDrawable(null);
            logoView.setBackgroundResource(adModel.iconRes);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        actionView.setText(adModel.callToAction);
        titleView.setText(adModel.title);
        summaryView.setText(adModel.text);

        // Called after every view is filled, so the SDK registers the final content for
        // impressions and clicks.
        nativeAd.prepare(viewBinder);
    }
}
