/*
 * Shows a card with an icon, a heading and a summary taken from a CardInfo. bind loads the icon
 * from a URL through Glide and falls back to a drawable resource id. onClick runs the entry's
 * callback with its action, then logs a click labelled with the info's title.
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
import app.locker.model.CustomOneEntry;

public final class CustomOneCard extends CardViewHolder implements View.OnClickListener {
    private final ImageView icon;
    private final TextView summary;
    private final TextView title;
    private CardInfo cardData;

    public CustomOneCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_custom_one, parent, false));
        this.context = context;
        itemView.setOnClickListener(this);
        icon = (ImageView) itemView.findViewById(R.id.icon_custom1);
        title = (TextView) itemView.findViewById(R.id.tv_custom_title);
        summary = (TextView) itemView.findViewById(R.id.tv_custom_summary);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        cardData = ((CustomOneEntry)data).info;
        if (cardData != null) {
            String image = cardData.iconUrl;
            // A non-empty iconUrl wins. Otherwise a nonzero flags value is used as a drawable
            // resource id. With neither, the icon keeps whatever an earlier binding showed.
            if (!TextUtils.isEmpty(image)) {
                Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
            } else if (cardData.flags != 0) {
                icon.setImageResource(cardData.flags);
            }
            // The heading shows tag, while the click log below uses title, so the two fields can
            // differ.
            title.setText(cardData.tag);
            summary.setText(cardData.subtitle);
        }
    }

    @Override
    public final void onClick(View view) {
        if (cardData != null && cardData.callback != null) {
            cardData.callback.onClick(cardData.action);
        }
        String cardTitle = null;
        if (cardData != null) {
            cardTitle = cardData.title;
        }
        // Logging does not depend on a callback being present. A title of "music" is logged as
        // "music_card".
        if (!TextUtils.isEmpty(cardTitle)) {
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "" + cardTitle + "_card", "");
        }
    }
}
