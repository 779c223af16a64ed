/*
 * Lazily created singleton that captures the weather config from LockerManager's config at first
 * use, or null if that config isn't set yet.
 */
package d.weather;

import com.taldario.locker.LockerManager;
import com.taldario.weather.data.WeatherConfig;

@SuppressWarnings("unused")
public final class WeatherDataHolder {
    private static WeatherDataHolder instance;

    public WeatherConfig weather;

    private WeatherDataHolder() {
        // Reads the config only once, so later changes to LockerManager.config don't reach an
        // existing holder.
        weather = LockerManager.config == null ? null : LockerManager.config.weatherConfig;
    }

    public static WeatherDataHolder getInstance() {
        if (instance == null) {
            instance = new WeatherDataHolder();
        }

        return instance;
    }
}
