/*
 * Fills a button-style ad row from a ButtonAdModel, binding its summary text, its icon from a URL
 * or a resource, the action's visibility, and two click listeners.
 */
package com.renrenor.tools.booster.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.AdLoader;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.card.model.ButtonAdModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;

public final class CardAdHolder extends BaseViewHolder implements ItemBinder {

    private View container = null;
    private TextView summaryView = null;
    private ImageView iconView = null;
    private TextView actionView = null;

    // ImageLoader
    private AdLoader imageLoader;

    public CardAdHolder(View view) {
        super(view);
        container = view.findViewById(R.id.container);
        summaryView = (TextView) view.findViewById(R.id.summary);
        iconView = (ImageView) view.findViewById(R.id.icon);
        actionView = (TextView) view.findViewById(R.id.action);
        imageLoader = AdLoader.getInstance(view.getContext());
    }

    @Override
    public final void bind(CardModel m) {
        if (m == null) return;

        // Any model other than a ButtonAdModel throws ClassCastException here.
        ButtonAdModel model = (ButtonAdModel) m;

        container.setOnClickListener(model.clickListener);

        // A null text keeps the summary the recycled view already showed.
        if (model.text != null) {
            summaryView.setText(model.text);
        }

        // A URL takes priority, loaded with the default app icon as placeholder. A resource is
        // drawn as the background after the drawable is cleared so that it is not covered. With
        // neither, the icon keeps its previous image.
        if (!TextUtils.isEmpty(model.iconUrl)) {
            imageLoader.displayImage(iconView, model.iconUrl, R.drawable.default_apk_icon);
        } else if (model.iconRes != 0) {
            iconView.setImageDrawable(null);
            iconView.setBackgroundResource(model.iconRes);
        }

        if (model.actionVisible) {
            actionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the row does not shift when the
            // action is hidden.
            actionView.setVisibility(View.INVISIBLE);
        }

        actionView.setOnClickListener(model.actionClickListener);
    }
}
