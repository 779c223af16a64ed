package org.af.cardlist.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.af.cardlist.layout.LayoutManagerWrapper;

public final class VisibilityScrollListener extends RecyclerView.OnScrollListener {

  private LayoutManagerWrapper provider;

  private int firstVisible = -1;

  private int lastVisible = -1;

  public VisibilityScrollListener(LayoutManagerWrapper provider) {
    this.provider = provider;
  }

  /**
   * A holder is added to its factory's holders at most once, but onCardShown runs every time its
   * position is reported.
   */
  private void attachVisibleHolder(RecyclerView recyclerView, int position) {
    View view = provider.findViewAt(position);
    if (view != null) {
      RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
      if (holder != null) {
        CardViewHolder afHolder = (CardViewHolder) holder;
        CardHolderFactory factory = afHolder.owner;
        if (!factory.holders.contains(afHolder)) {
          factory.holders.add(afHolder);
        }
        afHolder.card.onCardShown(view);
      }
    }
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    int first = provider.findFirstVisible();
    int last = provider.findLastVisible();
    if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
      // Nothing visible: forget the tracked range.
      firstVisible = -1;
      lastVisible = -1;
      return;
    }
    boolean down = dy >  0;
    // -1 marks an untracked range, so the next scroll after a reset reports the whole visible
    // range again.
    if (firstVisible == -1) {
      firstVisible = first;
    }
    if (lastVisible == -1) {
      lastVisible = last;
      // First pass: report every item currently on screen.
      for (int pos = firstVisible; pos <= lastVisible; pos++) {
        attachVisibleHolder(recyclerView, pos);
      }
    }
    if (firstVisible != first) {
      // Only upward scrolls (dy <= 0) report the rows revealed at the top, nearest first; e.g.
      // going from 10 to 7 reports 9, 8, then 7.
      if (!down && firstVisible > first) {
        int span = firstVisible - first;
        if (span > 1) {
          for (int i = firstVisible - 1; i >= first; i--) {
            attachVisibleHolder(recyclerView, i);
          }
        } else {
          attachVisibleHolder(recyclerView, first);
        }
      }
      firstVisible = first;
    }
    if (lastVisible != last) {
      // Only downward scrolls report the rows revealed at the bottom, in ascending order; the
      // bound is always updated, so rows dropped on the other side are not reported.
      if (down && last > lastVisible) {
        int span = last - lastVisible;
        if (span > 1) {
          for (int i = lastVisible + 1; i <= last; i++) {
            attachVisibleHolder(recyclerView, i);
          }
        } else {
          attachVisibleHolder(recyclerView, last);
        }
      }
      lastVisible = last;
    }
  }

}
