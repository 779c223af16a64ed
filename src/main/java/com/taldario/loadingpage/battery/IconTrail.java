package com.taldario.loadingpage.battery;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.List;

/**
 * The icons stacked where they come from (a point the page may put in the animation's extras)
 * before they drop to the center of the burst.
 */
final class IconTrail {
    static final String KEY_POSITION = "trail_position";
    private static final int HALF_SIZE = 48;
    private static final int STEP = 12;

    final Point position;
    float alpha = 1f;
    private List<Drawable> icons;

    IconTrail(Point position) {
        this.position = position;
    }

    /** The trail's start point from the extras, or null when the page set none. */
    static Point getPosition(Bundle extras) {
        return extras == null ? null : (Point) extras.getParcelable(KEY_POSITION);
    }

    void setIcons(List<Drawable> icons) {
        this.icons = icons;
    }

    /** The icons stacked upward, each a little higher than the one before. */
    void draw(Canvas canvas) {
        if (icons == null) {
            return;
        }
        for (int i = icons.size() - 1; i >= 0; i--) {
            Drawable icon = icons.get(i);
            if (icon == null) {
                continue;
            }
            int y = position.y - i * STEP;
            icon.setBounds(position.x - HALF_SIZE, y - HALF_SIZE, position.x + HALF_SIZE, y + HALF_SIZE);
            icon.setAlpha((int) (255 * alpha));
            icon.draw(canvas);
        }
    }
}
