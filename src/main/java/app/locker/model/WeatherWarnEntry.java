package app.locker.model;

import android.graphics.Bitmap;

import app.model.CardEntry;

/**
 * Card list item of an extreme-weather warning: its icon, title, summary and the time it came.
 */
public class WeatherWarnEntry extends CardEntry {
    public final long time;
    public final String title;
    public final String summary;
    public final Bitmap icon;

    public WeatherWarnEntry(long time, String title, String summary, Bitmap icon) {
        super(14);
        this.time = time;
        this.title = title;
        this.summary = summary;
        this.icon = icon;
    }
}
