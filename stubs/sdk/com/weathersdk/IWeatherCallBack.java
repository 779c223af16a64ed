package com.weathersdk;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * Replacement of the weather SDK's callbacks (the SDK is outside code). Both are called on the
 * main thread.
 */
public interface IWeatherCallBack {

    /** A fresh answer of the weather server. */
    interface IWeatherInfo {
        void onComplete(WeatherResultBean result);

        void onError(ServerException e);
    }

    /** The last answer kept for a city, or null when there is none. */
    interface IWeatherCacheInfo {
        void onComplete(WeatherResultBean result);
    }
}
