package com.taldario.loadingpage.battery;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The battery page's icons: up to six slots on a ring around the center, each holding its share of
 * the icons (icon i goes to slot i % slots). A slot shows one icon at a time; cycling to the next
 * shows the following one. Drawn on the surface's render thread only.
 */
final class IconBurst {
    static final String KEY_ICONS = "extra_icons";
    private static final int SLOT_COUNT = 6;
    /** Scratch bounds for drawing. */
    static final Rect tmpRect = new Rect();

    final Point center;
    final List<Slot> items = new ArrayList<>();
    final List<Slot> sortedItems = new ArrayList<>();
    final ProgressAnimator burstAnimator = new ProgressAnimator(1000);
    IconTrail trail;
    /** The slot popped last; -1 before the first pop. */
    int currentIndex = -1;

    IconBurst(Point center) {
        this.center = center;
    }

    /** The icons the page put in the animation's properties, or null. */
    @SuppressWarnings("unchecked")
    static List<Drawable> getIcons(Map<String, Object> properties) {
        Object icons = properties == null ? null : properties.get(KEY_ICONS);
        return icons instanceof List ? (List<Drawable>) icons : null;
    }

    void setIcons(List<Drawable> icons) {
        items.clear();
        int slots = Math.min(SLOT_COUNT, icons.size());
        int radius = Math.max(1, center.x * 3 / 5);
        int half = Math.max(1, center.x / 8);
        for (int i = 0; i < slots; i++) {
            double angle = 2 * Math.PI * i / slots - Math.PI / 2;
            items.add(new Slot(new Point(center.x + (int) (radius * Math.cos(angle)),
                    center.y + (int) (radius * Math.sin(angle)))));
        }
        for (int i = 0; i < icons.size(); i++) {
            Slot slot = items.get(i % slots);
            Point p = slot.position;
            slot.states.add(new IconState(icons.get(i), new Rect(p.x - half, p.y - half, p.x + half, p.y + half)));
        }
    }

    void release() {
        burstAnimator.stop();
        items.clear();
        sortedItems.clear();
        trail = null;
    }

    /** A place on the ring; lower places are drawn over higher ones. */
    static final class Slot implements Comparable<Slot> {
        final Point position;
        final List<IconState> states = new ArrayList<>();
        /** How many icons of this slot have been popped. */
        int cycle;

        Slot(Point position) {
            this.position = position;
        }

        /** The icon shown now, or null once all were popped. */
        IconState current() {
            return cycle < states.size() ? states.get(cycle) : null;
        }

        @Override
        public int compareTo(Slot other) {
            return Integer.compare(position.y, other.position.y);
        }
    }

    /** An icon in its slot, with its pop (grow and fade) and show (grow in) animations. */
    static final class IconState {
        final Drawable drawable;
        final Rect bounds;
        final ProgressAnimator popAnimator = new ProgressAnimator(400);
        final ProgressAnimator showAnimator = new ProgressAnimator(300);

        IconState(Drawable drawable, Rect bounds) {
            this.drawable = drawable;
            this.bounds = bounds;
        }
    }
}
