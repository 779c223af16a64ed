/*
 * Card model whose only customization is reporting RecentCardHolder as the renderer class that
 * draws this card type.
 */
package com.lorvovia.org.recentcard.cardtype;

import com.lorvovia.org.recentcard.card.RecentCardHolder;

import org.cardlist.widget.CardRenderer;
import org.af.cardlist.core.CardModel;

public final class RecentCardTypeProvider extends CardModel {

  @Override
  public final Class<? extends CardRenderer> getHolderClass() {
    return RecentCardHolder.class;
  }
}
