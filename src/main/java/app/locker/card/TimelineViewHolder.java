package app.locker.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.card.BoosterCard;
import app.model.CardEntry;

/**
 * The boost card: the running apps a boost would stop.
 */
public final class TimelineViewHolder extends TextCardHolder {

    public TimelineViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void bind(CardEntry data) {
        super.bind(data);
        if (data instanceof BoosterCard) {
            BoosterCard card = (BoosterCard) data;
            title.setText(card.title);
            summary.setText(card.subtitle);
            if (card.iconRes != 0) {
                icon.setImageResource(card.iconRes);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
