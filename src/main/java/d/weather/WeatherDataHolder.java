package d.weather;

import com.taldario.main.LockerManager;
import com.taldario.weather.core.WeatherProvider;

@SuppressWarnings("unused")
public final class WeatherDataHolder {
    /**
     * Lazily created with no synchronization. The weather value is captured once, so it stays null
     * if LockerManager.config was null at first access.
     */
    private static WeatherDataHolder instance;

    public WeatherProvider weather;

    private WeatherDataHolder() {
        weather = LockerManager.config == null ? null : LockerManager.config.weather;
    }

    public static WeatherDataHolder getInstance() {
        if (instance == null) {
            instance = new WeatherDataHolder();
        }

        return instance;
    }
}
