/*
 * Wraps a second holder with the same simple name from another package, sends it view creation,
 * binding and lifecycle calls, and lets the base holder handle its own part first in every
 * callback that also calls super. Binding casts the incoming card to RecentCardItem and passes its
 * cardModel and position to the inner view. A listener set in the constructor turns a dismiss on
 * the inner view into a tracker call followed by the base close report.
 */
package com.taldario.throne.card.adapter.launcher_recent.recentcard;

import android.content.Context;
import android.view.View;

import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.BaseCardViewHolder;
import com.taldario.throne.tracker.UsageTracker;
import com.lorvovia.org.tracking.ClickListener;
import com.lorvovia.recentcard.R;

import org.cardlist.widget.CardSource;
import org.af.cardlist.core.CardModel;

/**
 * Forwards every list lifecycle call to one recent card view created per holder.
 */
public class RecentCardHolder extends BaseCardViewHolder {

    /**
     * Created once in the constructor and never reassigned, so every callback on this holder
     * reaches the same inner instance.
     */
    private com.lorvovia.org.recentcard.card.RecentCardHolder recentCardView;

    public RecentCardHolder(Context context, CardSource source) {
        super(context, source);
        recentCardView = new com.lorvovia.org.recentcard.card.RecentCardHolder(context, source);
        // The listener is stored in the inner view's settings field; onClick is empty, so only a
        // dismiss has an effect here.
        recentCardView.settings = new ClickListener() {

            @Override
            public void onClick() {
            }

            @Override
            public void onDismiss() {
                // The tracker is told before the base class reports the close; both use the outer
                // holder through RecentCardHolder.this.
                UsageTracker.getInstance().onCardClosed(RecentCardHolder.this.context);
                RecentCardHolder.this.reportClose();
            }
        };
    }

    /**
     * The base class binds the card first, then the inner view gets the card's model at the same
     * position.
     */
    private void bindRecentCard(RecentCardItem card, int position) {
        super.bindCard(card, position);
        recentCardView.bindCard(card.cardModel, position);
    }

    @Override
    public final View createView(Context context) {
        // The view comes from the recent card view rather than being inflated here from getLayoutId.
        return recentCardView.createView(context);
    }

    @Override
    public final void bindCard(BaseCard card, int position) {
        // Precondition: the card must be a RecentCardItem, or the cast throws ClassCastException.
        bindRecentCard((RecentCardItem) card, position);
    }

    @Override
    public final void bindCard(CardModel card, int position) {
        bindRecentCard((RecentCardItem) card, position);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.recent_card_view;
    }

    @Override
    public final void onViewCreated(View holderView) {
        // The recent card finds its views as soon as the layout exists, before its first bind.
        recentCardView.onCardShown(holderView);
    }

    @Override
    public final void onCardShown(View holderView) {
        super.onCardShown(holderView);
        recentCardView.onCardShown(holderView);
    }

    @Override
    public final void onCardHidden(View holderView) {
        super.onCardHidden(holderView);
        recentCardView.onCardHidden(holderView);
    }

    @Override
    public final void onCardRecycled(View holderView) {
        super.onCardRecycled(holderView);
        recentCardView.onCardRecycled(holderView);
    }

    @Override
    public final void onCardAttached(View holderView) {
        super.onCardAttached(holderView);
        // On each attach the inner view is recycled before it is told about the attach.
        recentCardView.recycle();
        recentCardView.onCardAttached(holderView);
    }

    @Override
    public final void onListDestroyed() {
        super.onListDestroyed();
        recentCardView.onListDestroyed();
    }

    @Override
    public final void onCardProgress(View holderView, int progress) {
        super.onCardProgress(holderView, progress);
        recentCardView.onCardProgress(holderView, progress);
    }
}
