/*
 * Shows a card with a large banner image, an icon, a heading and a summary from a CardInfo. The
 * constructor sizes the banner once from the screen width. bind fills each image from a URL or a
 * resource id and marks the info clickable. onClick runs the callback, counts the click with
 * AdClickTracker only when a callback ran, and logs a click label built from the title.
 */
package app.locker.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.guide.GuideCardManager.CardInfo;
import app.model.CardEntry;
import app.locker.model.CustomSecondEntry;
import app.locker.track.AdClickTracker;
import app.ui.DimenHelper;

public final class CustomSecondCard extends CardViewHolder implements View.OnClickListener {
    private ImageView bigImage;
    private CardInfo cardData;
    private final ImageView icon;
    private final TextView summary;
    private final TextView title;

    public CustomSecondCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_custom_second, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        icon = (ImageView) itemView.findViewById(R.id.icon_custom2);
        title = (TextView) itemView.findViewById(R.id.tv_custom_title);
        summary = (TextView) itemView.findViewById(R.id.tv_custom_summary);
        bigImage = (ImageView) itemView.findViewById(R.id.big_image);
        // This is the width left after 30dp margins on both sides, and the banner's height is 52%
        // of it. On a 1080px-wide screen where 30dp is 90px, the width is 900 and the height is
        // (int) 468.0 = 468.
        int screenWidth = DimenHelper.getScreenWidth(context) - (DimenHelper.dp2px(context, 30f) * 2);
        ViewGroup.LayoutParams params = bigImage.getLayoutParams();
        params.height = (int) (screenWidth * 0.52f);
        bigImage.setLayoutParams(params);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        cardData = ((CustomSecondEntry)data).info;
        if (cardData != null) {
            cardData.clickable = true;
            String bigImageUrl = cardData.payload;
            // payload carries the banner URL and level holds a fallback drawable resource id.
            // Views are only ever made visible here, so with neither source the banner keeps the
            // image and visibility it already had.
            if (!TextUtils.isEmpty(bigImageUrl)) {
                Glide.with(context).load(bigImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(bigImage);
                bigImage.setVisibility(View.VISIBLE);
            } else if (cardData.level != 0) {
                bigImage.setImageResource(cardData.level);
                bigImage.setVisibility(View.VISIBLE);
            }
            String image = cardData.iconUrl;
            // The icon follows the same rule: iconUrl first, then flags as a resource id.
            if (!TextUtils.isEmpty(image)) {
                Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
                icon.setVisibility(View.VISIBLE);
            } else if (cardData.flags != 0) {
                icon.setImageResource(cardData.flags);
                icon.setVisibility(View.VISIBLE);
            }
            title.setText(cardData.tag);
            summary.setText(cardData.subtitle);
        }
    }

    @Override
    public final void onClick(View view) {
        if (cardData != null && cardData.callback != null) {
            cardData.callback.onClick(cardData.action);
            AdClickTracker.trackClick(context);
        }
        String cardTitle = null;
        if (cardData != null) {
            cardTitle = cardData.title;
        }
        if (!TextUtils.isEmpty(cardTitle)) {
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "" + cardTitle + "_card", "");
        }
    }
}
