package app.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.CardEntry;

/**
 * The card entries shown in the locker's TOP place, as PendingItemRegistry keeps the UNTIME
 * ones: only the result for the id most recently passed to setCurrentId is kept.
 */
public final class TopCards {
    private static HashMap<Integer, CardEntry> itemsById = new HashMap<>();
    private static List<Integer> pendingIds = new ArrayList<>();
    private static int currentId;

    public static synchronized void setCurrentId(int id) {
        if (currentId != id) {
            itemsById.clear();
        }
        currentId = id;
        pendingIds.add(id);
    }

    public static synchronized boolean isPending(int id) {
        return pendingIds.contains(id);
    }

    public static synchronized void storeItem(int id, CardEntry cardEntry) {
        if (currentId == id) {
            itemsById.put(id, cardEntry);
        }
        pendingIds.remove(Integer.valueOf(id));
    }

    public static synchronized CardEntry getCurrentItem() {
        return itemsById.get(currentId);
    }

    public static synchronized boolean hasItems() {
        return itemsById.size() > 0;
    }

    public static synchronized void reset() {
        currentId = 0;
        itemsById.clear();
        pendingIds.clear();
    }
}
