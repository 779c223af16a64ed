package app.guide;

import java.util.ArrayList;
import java.util.List;

import app.model.CardEntry;

/**
 * The card entries placed on the locker's timeline, in the order they came.
 */
public final class TimelineCards {
    private static final List<CardEntry> entries = new ArrayList<>();

    public static synchronized void add(CardEntry entry) {
        entries.add(entry);
    }

    public static synchronized void remove(CardEntry entry) {
        entries.remove(entry);
    }

    /**
     * A copy, so that the events posted for the entries may change the timeline.
     */
    public static synchronized List<CardEntry> getAll() {
        return new ArrayList<>(entries);
    }

    public static synchronized int size() {
        return entries.size();
    }

    public static synchronized void reset() {
        entries.clear();
    }
}
