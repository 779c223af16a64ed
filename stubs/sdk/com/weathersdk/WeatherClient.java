package com.weathersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WarnBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;
import com.weathersdk.weather.utils.WeatherUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement of the weather SDK's client (the SDK is outside code; its server is not in the
 * tree). It asks the weather server replacement (stubs/server, com.weathersdk.server.WeatherServer)
 * {@code GET <url>?city=NAME} or {@code ?lat=..&lon=..} for an auto-located city, builds the beans
 * from the JSON answer and keeps the last answer per city for {@link #getLocalWeatherByCityInfo}.
 * The server's URL is the setting {@code weather.server.url} of {@code weather_sdk.prop}: a copy in
 * the app's files dir wins over the asset. Callbacks run on the main thread.
 */
public class WeatherClient {

    public static final String PROP_FILE = "weather_sdk.prop";
    public static final String KEY_SERVER_URL = "weather.server.url";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WeatherClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void getWeatherInfo(final IWeatherCallBack.IWeatherInfo callback, final CityInfo city) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WeatherResultBean result = null;
                ServerException error = null;
                try {
                    String answer = request(city);
                    result = parse(answer);
                    cache().edit().putString(cacheKey(city), answer).apply();
                } catch (ServerException e) {
                    error = e;
                } catch (Exception e) {
                    error = new ServerException(-1, String.valueOf(e.getMessage()));
                }
                final WeatherResultBean done = result;
                final ServerException failed = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            callback.onError(failed);
                        } else {
                            callback.onComplete(done);
                        }
                    }
                });
            }
        });
    }

    public void getLocalWeatherByCityInfo(final IWeatherCallBack.IWeatherCacheInfo callback, final CityInfo city) {
        WeatherResultBean result = null;
        String answer = city == null ? null : cache().getString(cacheKey(city), null);
        if (answer != null) {
            try {
                result = parse(answer);
            } catch (Exception ignored) {
            }
        }
        callback.onComplete(result);
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences("weather_sdk_cache", Context.MODE_PRIVATE);
    }

    private static String cacheKey(CityInfo city) {
        return city.isAutoLocation() ? "auto" : String.valueOf(city.getName()).toLowerCase(Locale.ROOT);
    }

    private String serverUrl() {
        Properties props = new Properties();
        File newer = new File(context.getFilesDir(), PROP_FILE);
        try (InputStream in = newer.exists() ? new FileInputStream(newer) : context.getAssets().open(PROP_FILE)) {
            props.load(in);
        } catch (Exception ignored) {
        }
        return props.getProperty(KEY_SERVER_URL, "").trim();
    }

    private String request(CityInfo city) throws Exception {
        String url = serverUrl();
        if (TextUtils.isEmpty(url)) {
            throw new ServerException(-1, "no weather server set");
        }
        String query = city.isAutoLocation()
                ? "lat=" + city.getLatitude() + "&lon=" + city.getLongitude()
                : "city=" + URLEncoder.encode(String.valueOf(city.getName()), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new ServerException(status, connection.getResponseMessage());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static WeatherResultBean parse(String answer) throws Exception {
        JSONObject root = new JSONObject(answer);
        JSONObject w = root.getJSONObject("weather");
        int code = w.optInt("code", WeatherUtils.CODE_NOT_AVAILABLE);
        WeatherBean bean = new WeatherBean(w.getInt("temp"), code, code, w.optString("date"),
                WeatherUtils.getDailyDescByConvertCode(null, code));
        JSONObject atmosphere = w.optJSONObject("atmosphere");
        JSONObject wind = w.optJSONObject("wind");
        JSONObject astronomy = w.optJSONObject("astronomy");
        JSONObject warn = w.optJSONObject("warn");
        List<ForecastBean> forecast = new ArrayList<>();
        JSONArray days = w.optJSONArray("forecast");
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            forecast.add(new ForecastBean(d.getString("date"), d.optInt("code", -1), d.getInt("max"),
                    d.getInt("min"), d.optInt("direction", -1)));
        }
        List<Hour24WthBean> hours = null;
        JSONArray hourly = w.optJSONArray("hour24_wth");
        if (hourly != null) {
            hours = new ArrayList<>();
            for (int i = 0; i < hourly.length(); i++) {
                JSONObject h = hourly.getJSONObject(i);
                hours.add(new Hour24WthBean(h.getString("time"), h.getInt("temp"), h.optInt("code", -1),
                        h.optInt("isTimeOut")));
            }
        }
        bean.setDetails(
                atmosphere == null ? null : new AtmosphereBean((float) atmosphere.optDouble("humidity"),
                        atmosphere.optDouble("visibility")),
                wind == null ? null : new WindBean(wind.optInt("chill"), wind.optInt("direction"),
                        wind.optInt("speed"), wind.optString("unit", "km/h")),
                astronomy == null ? null : new AstronomyBean(astronomy.optString("sunrise"), astronomy.optString("sunset")),
                warn == null ? null : new WarnBean(warn.optString("title"), warn.optString("desc"),
                        warn.optInt("code"), warn.optString("iconUrl")),
                forecast, hours);
        WeatherResultBean result = new WeatherResultBean(root.getString("city"), bean);
        // the shown code follows the time of day at the city
        bean.setConvertCode(WeatherUtils.changeCode(result, code));
        return result;
    }
}
