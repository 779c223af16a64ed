package app.locker.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.model.CardEntry;

/**
 * A view of the locker's card list; bind shows the entry at its place.
 */
public abstract class CardViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected CardEntry entry;

    public CardViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(CardEntry data) {
        this.entry = data;
    }
}
