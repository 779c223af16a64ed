/*
 * Describes the weather entry of the card list: its title and icon come from resources,
 * WeatherCardItem renders it, and it reports fixed strings for the card id and state key.
 */
package com.taldario.weather.throne;

import android.content.Context;

import com.taldario.locker.sdk.R;
import com.taldario.throne.card.BaseCard;

import org.cardlist.widget.CardRenderer;

public final class WeatherCardInfo extends BaseCard {
    public WeatherCardInfo(Context context) {
        super();
        this.title = context.getResources().getString(R.string.throne_weather_title);
        this.iconRes = R.drawable.ic_throne_weather;
    }

    @Override
    public final Class<? extends CardRenderer> getHolderClass() {
        return WeatherCardItem.class;
    }

    @Override
    public String getCardId() {
        return "Weather";
    }

    @Override
    public String getStateKey() {
        return "locker_double_weather";
    }


}
