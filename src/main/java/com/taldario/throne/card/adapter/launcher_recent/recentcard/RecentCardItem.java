package com.taldario.throne.card.adapter.launcher_recent.recentcard;

import android.content.Context;

import com.taldario.throne.card.BaseCard;
import com.lorvovia.org.recentcard.cardtype.RecentCardTypeProvider;
import com.lorvovia.recentcard.R;

import org.cardlist.widget.CardRenderer;

/**
 * Card entry for the recent list; its holder binds cardModel to the recent card view.
 */
public final class RecentCardItem extends BaseCard {
    /**
     * Model that the RecentCardHolder binds to its view
     */
    RecentCardTypeProvider cardModel;

    public RecentCardItem(Context context) {
        title = context.getString(R.string.smart_screen_recent_card_title);
        iconRes = R.drawable.recent_card_view_icon;
        cardModel = new RecentCardTypeProvider();
    }

    @Override
    public final Class<? extends CardRenderer> getHolderClass() {
        return RecentCardHolder.class;
    }

    @Override
    public final String getCardId() {
        return "RecentCard";
    }

    @Override
    public final String getStateKey() {
        // Fixed state key, unlike the usage card, whose key depends on usage access.
        return "locker_double_recently";
    }
}
