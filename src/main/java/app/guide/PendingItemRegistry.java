/*
 * Tracks one current id, a list of ids still pending, and the entry stored for the current id. All
 * members are synchronized on the class, so they share state across threads.
 */
package app.guide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.CardEntry;

public final class PendingItemRegistry {
    private static HashMap<Integer, CardEntry> itemsById = new HashMap<>();
    private static List<Integer> pendingIds = new ArrayList<>();
    private static int currentId;

    /**
     * Changing to a different id drops the stored entry. Re-setting the same id keeps it but adds
     * a duplicate to the pending list.
     */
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
        // Entries for ids other than the current one are discarded.
        if (currentId == id) {
            itemsById.put(id, cardEntry);
        }
        // Integer.valueOf selects remove(Object) rather than remove(int index). Only one
        // occurrence is removed, so an id set twice stays pending.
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
