package app.locker.card;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The card of the weather in the locker's list.
 */
public final class WeatherViewHolder extends TextCardHolder {

    public WeatherViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
