package helper.card;

import android.content.Context;
import android.text.TextUtils;

import com.taldario.lock.throne.config.CardSettings;
import com.taldario.lock.throne.prop.SceneCardProp;
import com.taldario.throne.card.adapter.calendar.CalendarCard;
import com.taldario.throne.card.adapter.launcher_recent.recentcard.RecentCardItem;
import com.taldario.throne.card.usage.usagecard.UsageCardItem;
import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.BaseCardViewHolder;

import helper.page.ThronePageManager;
import helper.util.PrefUtils;

import org.cardlist.widget.CardRenderer;
import org.cardlist.widget.DefaultCardList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The throne page's cards: those scene_card_se.prop names, from the locker's card settings (its
 * lead card, its cards, its trail card) or made here, in the order and with the on/off state the user saved in the card manager, SP("sc",
 * "card_order") as "id:1,id:0,..." (1 on, 0 off).
 */
public final class CardHelper {

    public static final String KEY_ORDER = "card_order";

    private static final Map<String, BaseCard> OWN_CARDS = new HashMap<>();

    private CardHelper() {
    }

    /**
     * Every card of the names scene_card_se.prop lists (the lead card first, the trail card
     * last), the ones turned on first, each part in the saved order.
     */
    public static List<BaseCard> loadAllCards(Context context) {
        List<BaseCard> cards = new ArrayList<>();
        CardSettings settings = CardSettings.current;
        BaseCard lead = settings == null ? null : settings.leadCard;
        BaseCard trail = settings == null ? null : settings.trailCard;
        List<String> names = java.util.Arrays.asList(SceneCardProp.getInstance(context).getCardNames());
        if (lead != null && names.contains(lead.getCardId())) {
            cards.add(lead);
        }
        for (String name : names) {
            BaseCard card = middleCard(context, settings, name);
            if (card != null && card != lead && card != trail) {
                cards.add(card);
            }
        }
        if (trail != null && names.contains(trail.getCardId())) {
            cards.add(trail);
        }
        Map<String, Integer> rank = new HashMap<>();
        Map<String, Boolean> on = new HashMap<>();
        String saved = PrefUtils.getString(context, KEY_ORDER, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String item : saved.split(",")) {
                int colon = item.lastIndexOf(':');
                if (colon > 0) {
                    rank.put(item.substring(0, colon), rank.size());
                    on.put(item.substring(0, colon), !"0".equals(item.substring(colon + 1)));
                }
            }
        }
        List<BaseCard> onCards = new ArrayList<>();
        List<BaseCard> offCards = new ArrayList<>();
        for (BaseCard card : cards) {
            Boolean isOn = on.get(card.getCardId());
            card.collapsed = isOn != null && !isOn;
            (card.collapsed ? offCards : onCards).add(card);
        }
        sortByRank(onCards, rank);
        sortByRank(offCards, rank);
        onCards.addAll(offCards);
        return onCards;
    }

    /** The cards the page shows: turned on, available, and not closed since the page's reset. */
    public static List<BaseCard> loadDisplayCards(Context context) {
        List<BaseCard> shown = new ArrayList<>();
        for (BaseCard card : loadAllCards(context)) {
            if (!card.collapsed && card.isEnabled()
                    && !ThronePageManager.getInstance().dismissedCards.contains(card.getStateKey())) {
                shown.add(card);
            }
        }
        return shown;
    }

    /** The card of that name among the settings' cards, else the page's own card of it. */
    private static BaseCard middleCard(Context context, CardSettings settings, String name) {
        if (settings != null && settings.cards != null) {
            for (BaseCard card : settings.cards) {
                if (name.equals(card.getCardId())) {
                    return card;
                }
            }
        }
        BaseCard card = OWN_CARDS.get(name);
        if (card == null) {
            if ("Usage".equals(name)) {
                card = new UsageCardItem(context.getApplicationContext());
            } else if ("RecentCard".equals(name)) {
                card = new RecentCardItem(context.getApplicationContext());
            } else if ("LauncherSchedule".equals(name)) {
                card = new CalendarCard(context.getApplicationContext());
            }
            if (card != null) {
                OWN_CARDS.put(name, card);
            }
        }
        return card;
    }

    public static String toOrderString(List<BaseCard> cards) {
        StringBuilder order = new StringBuilder();
        for (BaseCard card : cards) {
            if (order.length() > 0) {
                order.append(',');
            }
            order.append(card.getCardId()).append(':').append(card.collapsed ? '0' : '1');
        }
        return order.toString();
    }

    public static void saveOrder(Context context, String order) {
        PrefUtils.setString(context, KEY_ORDER, order);
    }

    /** Binds the list's cards again. */
    public static void refresh(DefaultCardList cardList) {
        if (cardList != null) {
            cardList.delegate.itemStore.adapter.notifyDataSetChanged();
        }
    }

    /** Tells each card of the list that the page came into sight or left it. */
    public static void setVisible(DefaultCardList cardList, boolean visible) {
        if (cardList == null) {
            return;
        }
        for (Class<? extends CardRenderer> type : cardList.delegate.getCardTypes()) {
            for (CardRenderer card : cardList.delegate.findCards(type, true)) {
                if (card instanceof BaseCardViewHolder) {
                    ((BaseCardViewHolder) card).setCardVisible(visible);
                }
            }
        }
    }

    private static void sortByRank(List<BaseCard> cards, final Map<String, Integer> rank) {
        java.util.Collections.sort(cards, new java.util.Comparator<BaseCard>() {
            @Override
            public int compare(BaseCard a, BaseCard b) {
                Integer ra = rank.get(a.getCardId());
                Integer rb = rank.get(b.getCardId());
                return Integer.compare(ra == null ? Integer.MAX_VALUE : ra, rb == null ? Integer.MAX_VALUE : rb);
            }
        });
    }
}
