/*
 * Holds the renderer for one item view and the factory that created it. The adapter uses that
 * owner to remove the holder from attachedHolders on detach.
 */
package org.af.cardlist.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.cardlist.widget.CardRenderer;

public final class CardViewHolder extends RecyclerView.ViewHolder
{
    public CardRenderer card;

    final CardHolderFactory owner;

    public CardViewHolder(CardHolderFactory ownerFactory,
                           View holderView,
                           CardRenderer internalCardField)
    {
        super(holderView);

        owner = ownerFactory;
        card = internalCardField;
    }
}
