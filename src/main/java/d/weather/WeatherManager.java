package d.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.taldario.weather.core.WeatherCallback;
import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.WeatherClient;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the chosen city's weather through the weather SDK's client for the weather cards, the
 * detail page and the locker's weather cards. A city set as "my location" is located first, from
 * the device's last known location. {@link #locating} is held while a load runs, so that one load
 * runs at a time.
 */
public final class WeatherManager {

    private static WeatherManager instance;

    public final Context context;
    public final WeatherClient weatherClient;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean locating = new AtomicBoolean(false);

    private WeatherManager(Context context) {
        this.context = context.getApplicationContext();
        this.weatherClient = new WeatherClient(this.context);
    }

    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context);
        }
        return instance;
    }

    /**
     * Shows the kept weather while it is fresh; otherwise fetches it, locating the device when no
     * city or "my location" is chosen.
     */
    public void loadWeather(final WeatherCallback callback, AtomicBoolean lock) {
        final CityInfo city = CityHelper.getCurrentCity(context);
        if (city == null || city.isAutoLocation()) {
            callback.startLoading();
            requestLocationWeather(callback, city, lock);
        } else if (!TemperatureViewUtils.needsRefresh(context, city)) {
            getCacheWeather(new IWeatherCallBack.IWeatherCacheInfo() {
                @Override
                public void onComplete(WeatherResultBean result) {
                    callback.onResult(result == null ? null : TemperatureViewUtils.applyCity(city, result));
                }
            }, city);
        } else if (!lock.getAndSet(true)) {
            callback.startLoading();
            weatherClient.getWeatherInfo(new CityWeatherCallback(this, callback, city, lock), city);
        }
    }

    /**
     * Locates the device and fetches the weather there. Without a location the load ends with a
     * null error, which shows the kept weather.
     */
    public void requestLocationWeather(WeatherCallback callback, CityInfo city, AtomicBoolean lock) {
        if (lock.getAndSet(true)) {
            return;
        }
        Location location = lastKnownLocation();
        if (location == null) {
            lock.set(false);
            callback.cancelLoading();
            callback.onError(null);
            return;
        }
        CityInfo located = new CityInfo(location.getLatitude(), location.getLongitude());
        if (city == null || city.isAutoLocation()) {
            CityHelper.setCurrentCity(context, located);
        }
        weatherClient.getWeatherInfo(new CityWeatherCallback(this, callback, located, lock), located);
    }

    /** The weather last fetched for the city, or null. */
    public void getCacheWeather(IWeatherCallBack.IWeatherCacheInfo callback, CityInfo city) {
        weatherClient.getLocalWeatherByCityInfo(callback, city);
    }

    /**
     * Called when the locker picks its weather card: true for the severe-weather warning, false
     * for the daily weather. The chosen city's weather is fetched and handed to the card.
     */
    public void setNotified(final boolean warning) {
        final CityInfo city = CityHelper.getCurrentCity(context);
        if (city == null) {
            return;
        }
        weatherClient.getWeatherInfo(new IWeatherCallBack.IWeatherInfo() {
            @Override
            public void onComplete(WeatherResultBean result) {
                UpdateTimeHelper.setLastUpdateTime(context, city, System.currentTimeMillis());
                TemperatureViewUtils.applyCity(city, result);
                if (warning) {
                    WeatherNotificationHelper.showWarning(context, result);
                } else {
                    WeatherNotificationHelper.postWeatherNotification(context, result);
                }
            }

            @Override
            public void onError(ServerException e) {
                WeatherNotificationHelper.clearWarning(context);
            }
        }, city);
    }

    /** Drops the pending work of a weather card that goes away. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Where the device was last located, or null. */
    public Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException ignored) {
            }
        }
        return best;
    }

    /**
     * Hands the server's answer for a city to a weather card, keeps the time of the answer and
     * frees the lock.
     */
    public static final class CityWeatherCallback implements IWeatherCallBack.IWeatherInfo {
        private final WeatherManager manager;
        private final WeatherCallback callback;
        private final CityInfo city;
        private final AtomicBoolean lock;

        public CityWeatherCallback(WeatherManager manager, WeatherCallback callback, CityInfo city, AtomicBoolean lock) {
            this.manager = manager;
            this.callback = callback;
            this.city = city;
            this.lock = lock;
        }

        @Override
        public void onComplete(WeatherResultBean result) {
            lock.set(false);
            UpdateTimeHelper.setLastUpdateTime(manager.context, city, System.currentTimeMillis());
            callback.cancelLoading();
            callback.onResult(TemperatureViewUtils.applyCity(city, result));
        }

        @Override
        public void onError(ServerException e) {
            lock.set(false);
            callback.cancelLoading();
            callback.onError(e);
        }
    }

    /**
     * A refresh of the weather detail page: the city's weather, located first for "my location".
     */
    public static final class RefreshTask implements Runnable {
        private final WeatherManager manager;
        private final com.taldario.weather.callback.WeatherCallback callback;
        private final CityInfo city;

        public RefreshTask(WeatherManager manager, com.taldario.weather.callback.WeatherCallback callback, CityInfo city) {
            this.manager = manager;
            this.callback = callback;
            this.city = city;
        }

        @Override
        public void run() {
            CityInfo target = city;
            if (city.isAutoLocation()) {
                Location location = manager.lastKnownLocation();
                if (location != null) {
                    target = new CityInfo(location.getLatitude(), location.getLongitude());
                    CityHelper.setCurrentCity(manager.context, target);
                }
            }
            final CityInfo asked = target;
            manager.weatherClient.getWeatherInfo(new IWeatherCallBack.IWeatherInfo() {
                @Override
                public void onComplete(WeatherResultBean result) {
                    UpdateTimeHelper.setLastUpdateTime(manager.context, asked, System.currentTimeMillis());
                    callback.onSuccess(TemperatureViewUtils.applyCity(asked, result));
                }

                @Override
                public void onError(ServerException e) {
                    callback.onError(e);
                }
            }, asked);
        }
    }
}
