/*
 * Builds and owns the card list's parts: a CardHolderFactory, a CardItemStore that creates the
 * adapter from it, and a HolderState whose environment is that store. It also hands the store to
 * the CardListView. It answers CardSource queries by reading the factory's holder and class lists.
 */
package org.af.cardlist.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cardlist.widget.CardListView;
import org.cardlist.widget.CardRenderer;
import org.cardlist.widget.CardSource;

public final class CardListManager implements CardSource
{
    public final CardItemStore itemStore;

    public final CardHolderFactory typeRegistry;

    private List<Object> items = new ArrayList<>();
    
    private final Context context;
    
    
    private final CardListView cardListView;
    
    private final HolderState controller;

    public CardListManager(Context c, CardListView listView)
    {
        context = c;
        cardListView = listView;

        // The factory is made first because the store's constructor passes it on to the adapter.
        typeRegistry = new CardHolderFactory(context, this);
        itemStore = new CardItemStore(typeRegistry);
        cardListView.setAdapter(itemStore);

        controller = new HolderState(typeRegistry);
        controller.environment = itemStore;
    }

    //
    // MARK: - Shared Card Functions
    //

    @Override
    public final List<CardRenderer> findCards(Class<? extends CardRenderer> forHolderType, boolean includeDormant)
    {
        CardHolderFactory f = typeRegistry;
        List<CardRenderer> found = new ArrayList<>();
        // Matching uses getClass() ==, so renderers whose class is a subclass of forHolderType are
        // left out.
        for(CardViewHolder holder : includeDormant ? f.attachedHolders : f.holders)
        {
            CardRenderer card = holder.card;
            if(card.getClass() == forHolderType)
                found.add(card);
        }
        return found;
    }
    
    @Override
    public final List<Class<? extends CardRenderer>> getCardTypes()
    {
        CardHolderFactory f = typeRegistry;
        // The list runs full-width, card, then header classes, the same order in which
        // getItemViewType searches.
        ArrayList<Class<? extends CardRenderer>> arrayList = new ArrayList<>(f.fullWidthClasses);
        arrayList.addAll(f.cardClasses);
        arrayList.addAll(f.headerClasses);
        return arrayList;
    }


}
