package org.af.cardlist.core;

import java.util.LinkedList;
import java.util.List;

final class HolderState {

  private boolean attached = false;

  private CardHolderFactory holderFactory;

  CardItemStore environment;

  private List<Object> pending;

  HolderState(CardHolderFactory holderFactory) {
    // A new state starts detached, with an empty pending list.
    pending = new LinkedList<Object>();
    this.holderFactory = holderFactory;
  }
}
