/*
 * Fills an in-feed banner ad row from an AdBannerModel. The constructor looks up the banner, logo,
 * texts and action button once. Each bind then sets the images from URLs or resources, sets the
 * texts, and attaches separate click listeners to the action button and the main container.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.AdBannerModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;

public final class InnerAdHolder extends BaseViewHolder implements ItemBinder {
    private View mainContainer;
    private ImageView bannerView;
    private ImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    private TextView actionButton;

    // context
    private Context context = null;

    // ImageLoader
    private AdLoader imageLoader;

    public InnerAdHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        bannerView = (ImageView) itemView.findViewById(R.id.inner_ad_banner);
        actionButton = (TextView) itemView.findViewById(R.id.inner_ad_action_button);
        mainContainer = itemView.findViewById(R.id.inner_ad_main_container);
        logoView = (ImageView) itemView.findViewById(R.id.inner_ad_logo);
        titleView = (TextView) itemView.findViewById(R.id.inner_ad_title);
        summaryView = (TextView) itemView.findViewById(R.id.inner_ad_summary);

        imageLoader = AdLoader.getInstance(context);
    }

    @Override
    public final void bind(CardModel m) {
        if (m == null) return;

        // Any model other than an AdBannerModel throws ClassCastException here.
        AdBannerModel model = (AdBannerModel) m;

        // The banner prefers a URL, with default_banner as placeholder. Otherwise a resource is
        // set as the background after the drawable is cleared. With neither, the banner keeps its
        // previous image.
        if (!TextUtils.isEmpty(model.mainImageUrl)) {
            imageLoader.displayImage(bannerView,
                    model.mainImageUrl, R.drawable.default_banner);
        } else if (model.mainImageRes != 0) {
            bannerView.setImageDrawable(null);
            bannerView.setBackgroundResource(model.mainImageRes);
        }

        // The logo follows the same URL-then-resource order but is hidden with GONE when both are
        // missing, so it takes up no space.
        if (!TextUtils.isEmpty(model.iconUrl)) {
            imageLoader.displayImage(logoView, model.iconUrl, R.drawable.default_apk_icon);
            logoView.setVisibility(View.VISIBLE);
        } else if (model.iconRes != 0) {
            logoView.setImageDrawable(null);
            logoView.setBackgroundResource(model.iconRes);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        // These texts are set unconditionally, so a null value clears text left from an earlier
        // bind.
        actionButton.setText(model.callToAction);
        titleView.setText(model.title);
        summaryView.setText(model.text);

        // The button and the container can carry different listeners, so a tap on the
        // call-to-action can act differently from a tap elsewhere on the card.
        actionButton.setOnClickListener(model.actionClickListener);
        mainContainer.setOnClickListener(model.mainClickListener);
    }
}
