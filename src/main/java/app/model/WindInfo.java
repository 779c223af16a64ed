package app.model;

import android.graphics.drawable.Drawable;

/**
 * One detail row of the weather cards: its icon, its label (for the wind, where it comes from)
 * and its value (for the wind, its speed).
 */
public class WindInfo {
    public Drawable icon;
    public String windFrom;
    public String windSpeed;
}
