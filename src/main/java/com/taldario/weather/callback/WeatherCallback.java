package com.taldario.weather.callback;

import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * The answer of a refresh of the weather detail page.
 */
public interface WeatherCallback {
    void onSuccess(WeatherResultBean result);

    void onError(ServerException exception);
}
