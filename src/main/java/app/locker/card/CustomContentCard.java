/*
 * Hosts a caller-supplied view inside a card. Binding moves the entry's view into this card's
 * container and routes taps on that view to the entry's callback, then counts the click with
 * AdClickTracker. Taps register only on the hosted view, because the card's own item view gets no
 * listener.
 */
package app.locker.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldario.locker.sdk.R;

import app.guide.GuideCardManager.CardInfo;
import app.model.CardEntry;
import app.locker.model.CustomContentEntry;
import app.locker.track.AdClickTracker;

public final class CustomContentCard extends CardViewHolder implements View.OnClickListener {
    private CardInfo customData;
    private LinearLayout container;

    public CustomContentCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_custom_content, parent, false));
        this.context = context;
        container  = (LinearLayout) itemView.findViewById(R.id.ll_custom_container);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        CustomContentEntry entry = (CustomContentEntry) data;
        if (entry.info != null && entry.info.view != null) {
            // Kept so that onClick can reach the callback. When an entry lacks info or a view, the
            // previous binding and the container contents stay as they were.
            this.customData = entry.info;
            customData.clickable = true;
            container.removeAllViews();
            // A view can have only one parent, and addView throws if it already has one. So the
            // hosted view is first detached from any earlier container, such as one in a recycled
            // card.
            if (entry.info.view.getParent() != null) {
                ((LinearLayout) entry.info.view.getParent()).removeAllViews();
            }
            if (container.getChildCount() == 0) {
                container.addView(entry.info.view);
            }
            entry.info.view.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View view) {
        if (customData != null && customData.callback != null) {
            customData.callback.onClick(customData.action);
            AdClickTracker.trackClick(context);
        }
    }
}
