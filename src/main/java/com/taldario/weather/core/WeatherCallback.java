package com.taldario.weather.core;

import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * What a weather card hears of a load: its start, its end without an answer, the answer, or the
 * error (null when no city or location could be had).
 */
public interface WeatherCallback {
    void startLoading();

    void cancelLoading();

    void onResult(WeatherResultBean result);

    void onError(ServerException e);
}
