/*
 * Fills a simple ad row from a SimpleAdModel: title, summary, an icon from a URL or a resource,
 * and separate click listeners for the whole row and the action view.
 */
package com.renrenor.tools.booster.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.tools.booster.widget.card.model.SimpleAdModel;

public final class TitleAdHolder extends BaseViewHolder implements ItemBinder {

    private View container = null;
    private TextView titleView = null;
    private TextView summaryView = null;
    private ImageView iconView = null;
    private TextView actionView = null;

    // ImageLoader
    private AdLoader imageLoader;

    public TitleAdHolder(View view) {
        super(view);
        container = view.findViewById(R.id.container);
        titleView = (TextView) view.findViewById(R.id.title);
        summaryView = (TextView) view.findViewById(R.id.summary);
        iconView = (ImageView) view.findViewById(R.id.icon);
        actionView = (TextView) view.findViewById(R.id.action);
        imageLoader = AdLoader.getInstance(view.getContext());
    }

    @Override
    public final void bind(CardModel m) {
        if (m == null) return;

        // Any model other than a SimpleAdModel throws ClassCastException here.
        SimpleAdModel model = (SimpleAdModel) m;

        container.setOnClickListener(model.clickListener);

        // A null title or summary keeps the text the recycled view already showed.
        if (model.title != null) {
            titleView.setText(model.title);
        }

        if (model.summary != null) {
            summaryView.setText(model.summary);
        }

        // A URL wins and loads with the default app icon as placeholder. A resource is set as the
        // background after the drawable is cleared. With neither, the icon keeps its previous
        // image.
        if (!TextUtils.isEmpty(model.iconUrl)) {
            imageLoader.displayImage(iconView, model.iconUrl, R.drawable.default_apk_icon);
        } else if (model.iconRes != 0) {
            iconView.setImageDrawable(null);
            iconView.setBackgroundResource(model.iconRes);
        }

        // Passing the model's listener on every bind replaces the listener from an earlier bind on
        // the recycled view.
        actionView.setOnClickListener(model.actionClickListener);
    }
}
