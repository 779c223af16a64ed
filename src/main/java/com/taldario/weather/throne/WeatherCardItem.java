/*
 * Hosts a ThroneWeatherView in a card list entry and ties it to the card lifecycle. onCardShown
 * finds the title and weather views and connects the close button and weather taps to usage
 * tracking. setCardVisible reloads when a refresh is due. onCardUpdated tears the view down by
 * reaching into its package-private fields.
 */
package com.taldario.weather.throne;

import android.content.Context;
import android.view.View;

import com.taldario.locker.sdk.R;
import com.taldario.throne.tracker.UsageTracker;
import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.BaseCardViewHolder;
import com.taldario.throne.ui.ThroneCardTitle;

import app.locker.track.AdClickTracker;
import d.weather.CityHelper;
import d.weather.TemperatureViewUtils;
import d.weather.WeatherManager;

import org.af.cardlist.core.CardModel;
import org.cardlist.widget.CardSource;
import org.greenrobot.eventbus.EventBus;

public class WeatherCardItem extends BaseCardViewHolder {
    private Context context;
    private ThroneWeatherView weatherView;

    /**
     * Both overloads cast to WeatherCardInfo, so binding any other card type throws
     * ClassCastException.
     */
    @Override
    public final void bindCard(BaseCard card, int position) {
        super.bindCard((WeatherCardInfo) card, position);
    }

    @Override
    public final void bindCard(CardModel cardModel, int position) {
        super.bindCard((WeatherCardInfo) cardModel, position);
    }

    public WeatherCardItem(Context context, CardSource source) {
        super(context, source);
        this.context = context;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_throne_weather_item;
    }

    @Override
    public final void onCardShown(View cardView) {
        super.onCardShown(cardView);
        ThroneCardTitle title = (ThroneCardTitle) cardView.findViewById(R.id.throne_card_title);
        title.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickTracker.trackClick(context, 9);
                // Closing records click 9 and reports the close before the usage tracking call.
                reportClose();
                UsageTracker.getInstance().track(context);
            }
        });

        // weatherView is assigned only here, so setCardVisible and onCardUpdated do nothing before
        // the card has first been shown.
        weatherView = (ThroneWeatherView) cardView.findViewById(R.id.throne_weather);
        weatherView.setOnThroneWeatherListener(new ThroneWeatherView.WeatherViewListener() {
            @Override
            public void onCardClick() {
                UsageTracker.getInstance().track(context);
            }

            @Override
            public void onCityEmptyClick() {
                UsageTracker.getInstance().track(context);
            }
        });
    }

    @Override
    public final void onCardUpdated() {
        if (weatherView != null) {
            ThroneWeatherView view = weatherView;
            EventBus.getDefault().unregister(view);
            WeatherManager.getInstance(view.context).release();
            if (view.handler != null) {
                view.handler.removeCallbacksAndMessages(null);
            }
            view.listener = null;
            if (view.weatherAnimator != null) {
                view.weatherAnimator.removeAllUpdateListeners();
                view.weatherAnimator.cancel();
            }
        }
    }

    @Override
    public final void setCardVisible(boolean visible) {
        // Nothing happens when the card becomes hidden.
        if (weatherView != null && visible) {
            // When a refresh is due for the current city, a located reload starts and the label
            // switches to updating. Otherwise only the "updated ago" label is refreshed.
            if (TemperatureViewUtils.needsRefresh(weatherView.context, CityHelper.getCurrentCity(weatherView.context))) {
                weatherView.loadWeather(true);
                weatherView.setUpdateText(true);
            } else {
                weatherView.setUpdateText(false);
            }
        }
    }
}
