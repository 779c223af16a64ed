package org.cardlist.widget;

import android.content.Context;

import org.af.cardlist.core.CardListManager;

/**
 * A card list on a CardListView; its cards and renderer types are kept by the delegate.
 */
public class DefaultCardList {

    public final CardListManager delegate;

    public DefaultCardList(Context context, CardListView listView) {
        delegate = new CardListManager(context, listView);
    }
}
