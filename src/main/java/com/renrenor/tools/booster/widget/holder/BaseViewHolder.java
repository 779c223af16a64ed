package com.renrenor.tools.booster.widget.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrenor.tools.booster.widget.card.model.CardModel;

/**
 * The holder of one card of the home list.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public abstract void bind(CardModel model);
}
