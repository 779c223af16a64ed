/*
 * Adapts a CardItemStore to RecyclerView. Item count and models come from the store, holders come
 * from the CardHolderFactory, and view types come from where a model's renderer class sits in the
 * factory's three class lists. Binding hands each model to its holder's renderer and records the
 * pair in holderMap. Attach, detach and recycle callbacks go on to the renderer. Every holder the
 * factory creates must be a CardViewHolder, because each callback casts to it.
 */
package org.af.cardlist.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import org.cardlist.widget.CardRenderer;

public final class CardAdapter extends RecyclerView.Adapter
{
	private CardItemStore itemStore;

	private CardHolderFactory registry;

	/**
	 * Maps each bound holder to the model it last showed. A rebind replaces the entry through put,
	 * and this class only adds or replaces entries.
	 */
	public HashMap<CardViewHolder, ? super CardModel> holderMap =
	        new HashMap<CardViewHolder, CardModel>();

	CardAdapter(CardItemStore source, CardHolderFactory registry)
	{
		itemStore = source;
		this.registry = registry;
	}

	//
	// MARK:- Holder Info + Binding
	//

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return registry.createHolder(parent, viewType);
	}

	@Override
	public final int getItemCount()
	{
		return itemStore.getItemCount();
	}

	/**
	 * The renderer class is looked up in fullWidthClasses, then cardClasses, then headerClasses,
	 * and the first hit wins. Its index in that list is combined with the list's category. For
	 * example, a class missing from fullWidthClasses and at index 2 of cardClasses gives
	 * makeViewType(VIEW_TYPE_ITEM, 2). A class in none of the lists throws IllegalStateException.
	 */
	@Override
	public final int getItemViewType(int position)
	{
		CardModel itemContent = itemStore.getCard(position);
		CardHolderFactory reg = registry;
		Class<? extends CardRenderer> type = itemContent.getHolderClass();
		int baseType = reg.fullWidthClasses.indexOf(type);
		int viewType;
		if(baseType < 0)
		{
			baseType = reg.cardClasses.indexOf(type);

			if(baseType < 0)
			{
				baseType = reg.headerClasses.indexOf(type);

				if(baseType >= 0)
					viewType = ViewTypes.makeViewType(ViewTypes.VIEW_TYPE_HEADER, baseType);
				else
					throw new IllegalStateException("ViewHolder not registered! " + type.getName());
			}
			else
				viewType = ViewTypes.makeViewType(ViewTypes.VIEW_TYPE_ITEM, baseType);
		}
		else
			viewType = ViewTypes.makeViewType(ViewTypes.VIEW_TYPE_FULL_WIDTH, baseType);

		return viewType;
	}


	//
	// MARK:- CardListeners
	//

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		CardViewHolder contentHolder = (CardViewHolder)holder;
		CardModel itemContent = itemStore.getCard(position);
		contentHolder.card.bindCard(itemContent, position);
		holderMap.put(contentHolder, itemContent);
	}

	/**
	 * Called by the RecyclerView when a ViewHolder is attached to the window.
	 *
	 * @param holder The attached ViewHolder
	 */
	@Override
	public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
	{
		CardViewHolder cardHolder = (CardViewHolder)holder;
		View holderView = cardHolder.itemView;
		cardHolder.card.onViewAttached(holderView);
	}

	/**
	 * Called by the RecyclerView when a ViewHolder is detached from the window.
	 *
	 * @param holder The detached ViewHolder
	 */
	@Override
	public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
	{
		CardViewHolder cardHolder = (CardViewHolder)holder;
		View holderView = cardHolder.itemView;
		// The holder first leaves its factory's attachedHolders list. Then its renderer gets
		// onViewDetached, followed by onCardRecycled.
		CardHolderFactory owner = cardHolder.owner;
		if(owner.attachedHolders.contains(cardHolder))
			owner.attachedHolders.remove(cardHolder);
		cardHolder.card.onViewDetached(holderView);
		cardHolder.card.onCardRecycled(holderView);
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder)
	{
		CardViewHolder cardHolder = ((CardViewHolder)holder);
		super.onViewRecycled(cardHolder);
		View holderView = cardHolder.itemView;
		cardHolder.card.onCardAttached(holderView);
	}
}
