package locker.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taldario.battery.CardAdapter;
import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.taldario.locker.sdk.R;

import app.guide.GuideCardManager;
import app.locker.model.CustomContentEntry;
import app.locker.model.CustomOneEntry;
import app.locker.model.CustomSecondEntry;
import app.locker.model.DisableSystemLockEntry;
import app.locker.model.HangUpCallEntry;
import app.locker.model.NotificationCleanEntry;
import app.model.CardEntry;

/**
 * The lock screen's card list: the cards that the guide, the scanners and the bus hand in, in
 * the order CardAdapter keeps (TOP, UNTIME, TIMELINE).
 */
public final class CardList {

    public final Context context;
    public RecyclerView recyclerView;
    public CardAdapter adapter;

    public CardList(Context context, ViewGroup contentLayout) {
        this.context = context;
        recyclerView = (RecyclerView) contentLayout.findViewById(R.id.rv_locker_cards);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        adapter = new CardAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The card entry that shows a guide card, or null for a card that needs data of its own (the
     * weather and boost cards, built by their loaders).
     */
    public static CardEntry createItem(Context context, GuideCardManager.CardInfo info) {
        CardEntry entry;
        if (info.view != null) {
            entry = new CustomContentEntry();
        } else if (info.type > 500) {
            entry = TextUtils.isEmpty(info.payload) ? new CustomOneEntry() : new CustomSecondEntry();
        } else if (info.type == 1) {
            entry = new DisableSystemLockEntry();
        } else if (info.type == 7) {
            entry = new HangUpCallEntry();
        } else if (info.type == 8) {
            entry = new NotificationCleanEntry();
        } else if (info.type == 18) {
            entry = new CardEntry(19);
        } else {
            return null;
        }
        entry.info = info;
        return entry;
    }

    /** Takes the first shown card of this type off the list and returns it, or null. */
    public CardEntry getItemByType(int type) {
        if (adapter != null) {
            synchronized (adapter) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    CardEntry entry = adapter.items.get(i);
                    if (entry != null && entry.getType() == type) {
                        return adapter.removeItem(i);
                    }
                }
            }
        }
        return null;
    }

    public void refreshItem(CardEntry entry) {
        if (adapter != null) {
            adapter.addItem(entry);
        }
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }
}
