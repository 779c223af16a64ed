package com.taldario.weather.data;

/**
 * The weather part of the locker's configuration (LockerConfig.Builder.weatherConfig). The
 * weather cards take everything else from their own settings, so it holds no options yet.
 */
public class WeatherConfig {
}
