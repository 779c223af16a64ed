/*
 * Shows the current weather and a four-slot forecast strip, fetching data through the
 * WeatherManager singleton. The constructor inflates the layout, registers with EventBus and
 * starts a load. The manager reports back through a WeakWeatherListener, which spins the loading
 * icon and forwards results to onWeatherLoaded or errors to onWeatherError. showWeather renders
 * results. A null error falls back to cached weather, while a real error schedules up to three
 * delayed retries. Button clicks and the sticky bus event with code 388 start reloads, and
 * WeatherCardItem tears down the bus registration, pending callbacks and animator.
 */
package com.taldario.weather.throne;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.battery.ChargingManager;
import com.taldario.locker.sdk.R;
import com.taldario.weather.core.TemperatureConverter;
import com.taldario.weather.core.WeatherCallback;
import com.taldario.weather.activity.LockerWeatherSettingActivity;
import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.utils.WeatherUtils;

import app.ui.DimenHelper;
import app.event.BusEvent;
import com.lorvovia.org.common.TimeFormatter;
import app.lock.LockerLauncher;
import lockersdk.weathermodel.WeatherSummary;
import app.locker.track.AdClickTracker;
import d.weather.CityHelper;
import d.weather.TemperatureViewUtils;
import d.weather.UpdateTimeHelper;
import d.weather.WeatherCardFactory;
import d.weather.WeatherIconHelper;
import d.weather.WeatherManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThroneWeatherView extends FrameLayout implements View.OnClickListener {
    Context context;
    private TextView regionText;
    ImageView loadingView;
    private ImageView iconView;
    private TextView tempText;
    private TextView descText;
    private TextView cityText;
    private TextView updateText;
    private ImageView weekIcon1;
    private ImageView weekIcon2;
    private ImageView weekIcon3;
    private ImageView weekIcon4;
    private TextView weekTitle1;
    private TextView weekTitle2;
    private TextView weekTitle3;
    private TextView weekTitle4;
    private TextView weekRegion1;
    private TextView weekRegion2;
    private TextView weekRegion3;
    private TextView weekRegion4;
    /**
     * Runs the delayed retries on the main thread; WeatherCardItem clears every queued callback on
     * teardown.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts consecutive retries after server errors, capped at 3; onWeatherLoaded resets it to 0
     * on a non-null result.
     */
    protected int retryCount = 0;
    /**
     * Created lazily by the first startLoading and reused by later ones; null until then.
     */
    ValueAnimator weatherAnimator;
    WeatherViewListener listener;
    /**
     * Remembers the argument of the last loadWeather call so onWeatherLoaded can tell a located
     * reload from a plain one.
     */
    private boolean locateOnLoad;

    /**
     * Holding the view through a WeakReference means a callback kept by the manager does not keep
     * the view reachable; every callback does nothing once the view has been collected.
     */
    private static final class WeakWeatherListener implements WeatherCallback {
        WeakReference<ThroneWeatherView> viewRef;

        WeakWeatherListener(ThroneWeatherView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void startLoading() {
            if (viewRef != null) {
                final ThroneWeatherView view = viewRef.get();
                if (view != null) {
                    // The animator is built only once and only if the loading icon exists: it
                    // turns the icon from 0 to 360 degrees every 800 ms, repeating forever from
                    // the start.
                    if (view.weatherAnimator == null && view.loadingView != null) {
                        view.weatherAnimator = ValueAnimator.ofFloat(0f, 360f);
                        view.weatherAnimator.setInterpolator(new LinearInterpolator());
                        view.weatherAnimator.setDuration(800L);
                        view.weatherAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        view.weatherAnimator.setRepeatMode(ValueAnimator.RESTART);
                        view.weatherAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Stopping as soon as the view is hidden ends the endless spin,
                                // and stopAnimation also switches the label back out of the
                                // updating state.
                                if (view.getVisibility() != View.VISIBLE) {
                                    view.stopAnimation();
                                } else {
                                    float progress = (float) animation.getAnimatedValue();
                                    if (view.loadingView != null) {
                                        view.loadingView.setRotation(progress);
                                    }
                                }
                            }
                        });
                    }
                    // A running animator is left alone, so repeated startLoading calls neither
                    // restart the spin nor rewrite the label; with no animator (no loading icon)
                    // only the updating text is shown.
                    if (view.weatherAnimator == null || view.weatherAnimator.isRunning() == false) {
                        if (view.weatherAnimator != null) {
                            view.weatherAnimator.start();
                        }
                        view.setUpdateText(true);
                    }
                }
            }
        }

        @Override
        public void cancelLoading() {
            if (viewRef != null) {
                ThroneWeatherView view = viewRef.get();
                if (view != null) {
                    view.stopAnimation();
                }
            }
        }

        @Override
        public void onResult(WeatherResultBean weatherResultBean) {
            if (viewRef != null) {
                ThroneWeatherView view = viewRef.get();
                if (view != null) {
                    view.onWeatherLoaded(weatherResultBean);
                }
            }
        }

        @Override
        public void onError(ServerException e) {
            if (viewRef != null) {
                ThroneWeatherView view = viewRef.get();
                if (view != null) {
                    view.onWeatherError(e);
                }
            }
        }

    }

    public ThroneWeatherView(@NonNull Context context) {
        this(context, null);
    }

    public ThroneWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThroneWeatherView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated before the findViewById lookups below, or they would return
        // null.
        LayoutInflater.from(context).inflate(R.layout.layout_throne_weather_view, this);
        this.context = context;
        regionText = (TextView) findViewById(R.id.text_throne_temp_region);
        loadingView = (ImageView) findViewById(R.id.img_throne_loading);
        iconView = (ImageView) findViewById(R.id.img_throne_icon);
        tempText = (TextView) findViewById(R.id.text_throne_temp);
        descText = (TextView) findViewById(R.id.text_throne_desc);
        cityText = (TextView) findViewById(R.id.text_throne_city);
        updateText = (TextView) findViewById(R.id.tv_throne_update);
        weekIcon1 = (ImageView) findViewById(R.id.img_throne_w_week_icon1);
        weekIcon2 = (ImageView) findViewById(R.id.img_throne_w_week_icon2);
        weekIcon3 = (ImageView) findViewById(R.id.img_throne_w_week_icon3);
        weekIcon4 = (ImageView) findViewById(R.id.img_throne_w_week_icon4);
        weekTitle1 = (TextView) findViewById(R.id.tv_throne_w_week_title1);
        weekTitle2 = (TextView) findViewById(R.id.tv_throne_w_week_title2);
        weekTitle3 = (TextView) findViewById(R.id.tv_throne_w_week_title3);
        weekTitle4 = (TextView) findViewById(R.id.tv_throne_w_week_title4);
        weekRegion1 = (TextView) findViewById(R.id.tv_throne_w_week_region1);
        weekRegion2 = (TextView) findViewById(R.id.tv_throne_w_week_region2);
        weekRegion3 = (TextView) findViewById(R.id.tv_throne_w_week_region3);
        weekRegion4 = (TextView) findViewById(R.id.tv_throne_w_week_region4);
        findViewById(R.id.ll_throne_weather_root).setOnClickListener(this);
        findViewById(R.id.rl_throne_btn_city).setOnClickListener(this);
        findViewById(R.id.rl_throne_btn_update).setOnClickListener(this);
        
        // Because onEventMainThread is a sticky subscriber, registering can deliver an already
        // posted event at once and trigger an extra load. The registration is undone only by
        // WeatherCardItem.onCardUpdated.
        EventBus.getDefault().register(this);
        setCityView(getResources().getString(R.string.weather_edit_city));
        TemperatureViewUtils.fitText(descText);
        setUpdateText(false);
        // The first load uses the manager's normal path without locating; the label and city
        // prompt above are placeholders until a callback arrives.
        loadWeather(false);
    }

    /**
     * With locating, the spinner starts before any request. With no current city or an
     * auto-located city, the manager resolves the location itself. For a fixed city the weather is
     * fetched directly only if the shared locating flag was false, and getAndSet marks it busy in
     * the same atomic step so a second request cannot start alongside. If the flag was already set
     * or there is no client, no request is issued from here.
     */
    final void loadWeather(boolean locateOnLoad) {
        this.locateOnLoad = locateOnLoad;
        WeatherManager manager = WeatherManager.getInstance(getContext());
        WeatherCallback callback = new WeakWeatherListener(this);
        if (locateOnLoad) {
            // The manager's shared busy flag; onClick also reads it and ignores every click while
            // it is set.
            AtomicBoolean mLockLocating = manager.locating;
            CityInfo currentCity = CityHelper.getCurrentCity(manager.context);
            callback.startLoading();
            if (currentCity == null || currentCity.isAutoLocation()) {
                manager.requestLocationWeather(callback, currentCity, mLockLocating);
            } else if (manager.weatherClient != null && !mLockLocating.getAndSet(true)) {
                manager.weatherClient.getWeatherInfo(new WeatherManager.CityWeatherCallback(manager, callback, currentCity, mLockLocating), currentCity);
            }
        } else {
            manager.loadWeather(callback, manager.locating);
        }
    }

    private void setCityView(String name) {
        if (cityText != null) {
            Drawable locationDrawable;
            // A non-empty name gets the open GPS icon; an empty or null name gets the closed one.
            if (!TextUtils.isEmpty(name)) {
                locationDrawable = getResources().getDrawable(R.drawable.icon_gps_open);
            } else {
                locationDrawable = getResources().getDrawable(R.drawable.icon_gps_close);
            }
            cityText.setText(name);
            TemperatureViewUtils.applyDrawable(cityText, locationDrawable);
            // The bounds are 70% of the drawable's minimum size, e.g. 40x40 becomes 28x28. They
            // must be set before setCompoundDrawables, which uses the drawable's existing bounds
            // rather than its intrinsic size.
            locationDrawable.setBounds(0, 0, (int) (locationDrawable.getMinimumWidth() * 0.7), (int) (locationDrawable.getMinimumHeight() * 0.7));
            cityText.setCompoundDrawables(locationDrawable, null, null, null);
            TemperatureViewUtils.fitText(cityText);
        }
    }

    private void setWeatherDesc(String name) {
        if (descText != null) {
            descText.setText(name);
        }
        // The description is capped at 100 dp before being fitted.
        TemperatureViewUtils.setMaxTextWidth(descText, DimenHelper.dp2px(context, 100.0F));
        TemperatureViewUtils.fitText(descText);
    }

    /**
     * Shows the placeholder icon, a no-data description and a placeholder temperature. With a null
     * city the label falls back to the edit-city prompt.
     */
    protected final void showEmptyState(CityInfo cityInfo) {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.weather_3200);
        }
        setWeatherDesc(getResources().getString(R.string.no_city_temperature));
        showNoTemperature();
        if (cityInfo == null) {
            setCityView(getResources().getString(R.string.weather_edit_city));
        } else {
            setCityView(cityInfo.getName());
        }
    }

    /**
     * Besides setting the placeholder text, this makes the temperature view visible; showWeather
     * calls it first so the view is visible even though its text is replaced a few lines later.
     */
    private void showNoTemperature() {
        if (tempText != null) {
            tempText.setText(R.string.no_temperature);
            tempText.setVisibility(VISIBLE);
        }
    }

    protected final void showWeather(WeatherResultBean result) {
        // A null result, a missing weather bean or a convert code of -1 all count as no data and
        // show the empty state with the edit-city prompt.
        if (result == null) {
            showEmptyState(null);
        } else {
            WeatherBean bean = result.getWeather();
            if (bean == null || bean.getConvertCode() == -1) {
                showEmptyState(null);
            } else {
                showNoTemperature();
                int code = bean.getConvertCode();
                int temp = TemperatureConverter.convert(context, bean.getTemp());
                int iconRes = WeatherIconHelper.getIconResId(context, getContext().getResources(), code);
                WeatherSummary weatherSummary = WeatherCardFactory.createWeatherSummary(context, result);
                WeatherCardFactory.createHumidityItem(context, bean);
                String desc = weatherSummary.desc;
                CityInfo cityInfo = CityHelper.getCurrentCity(context);
                // When the last update was not today, show today's forecast instead of the stale current weather
                if (cityInfo != null && bean.getForecast() != null && !DateUtils.isToday(UpdateTimeHelper.getLastUpdateTime(context, cityInfo))) {
                    List<ForecastBean> forecasts = bean.getForecast();
                    for (ForecastBean forecastBean : forecasts) {
                        boolean isToday = DateUtils.isToday(TemperatureConverter.parseDate(forecastBean.getDate()).getTime());
                        if (isToday) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(System.currentTimeMillis());
                            int forecastCode = forecastBean.getCode();
                            // A forecast code of -1 falls back to the current weather's code
                            // before WeatherUtils.changeCode adjusts it.
                            if (forecastCode == -1) {
                                forecastCode = bean.getCode();
                            }
                            forecastCode = WeatherUtils.changeCode(result, forecastCode);
                            int hour = cal.get(Calendar.HOUR_OF_DAY);
                            // Between 06:00 and 17:59 the day's maximum is shown, otherwise its
                            // minimum; at 14:00 the max applies, at 18:00 or 05:59 the min.
                            if (hour >= 6 && hour < 18) {
                                temp = TemperatureConverter.convert(context, forecastBean.getMax());
                            } else {
                                temp = TemperatureConverter.convert(context, forecastBean.getMin());
                            }
                            iconRes = WeatherIconHelper.getIconResId(context, getContext().getResources(), forecastCode);
                            desc = WeatherUtils.getDailyDescByConvertCode(context, forecastCode);
                            // Only the first forecast dated today is used.
                            break;
                        }
                    }
                }
                // A non-positive resource id leaves the previous icon in place.
                if (iconRes > 0 && iconView != null) {
                    iconView.setImageResource(iconRes);
                }
                if (tempText != null) {
                    String ss = String.valueOf(temp) + getResources().getString(R.string.temperature_unit_symbol);
                    tempText.setText(ss);
                }
                regionText.setText(weatherSummary.tempRange);
                setWeatherDesc(desc);
                setCityView(result.getCity());
                List<ForecastBean> forecasts = bean.getForecast();
                // The strip is filled only when at least five forecasts exist, although just the
                // first four are shown; with fewer, the slots keep their old content.
                if (forecasts != null && forecasts.size() >= 5) {
                    // The first two slots get fixed today/tomorrow titles, and the last two get
                    // weekday names from bindForecast.
                    weekTitle1.setText(R.string.weather_today_title);
                    bindForecast(forecasts.get(0), weekIcon1, weekTitle1, weekRegion1, false);

                    weekTitle2.setText(R.string.weather_tomorrow_title);
                    bindForecast(forecasts.get(1), weekIcon2, weekTitle2, weekRegion2, false);

                    bindForecast(forecasts.get(2), weekIcon3, weekTitle3, weekRegion3, true);
                    bindForecast(forecasts.get(3), weekIcon4, weekTitle4, weekRegion4, true);
                }
                setUpdateText(false);
            }
        }
    }

    /**
     * In loading mode it shows the updating text. Otherwise it reads the current city's last
     * update time, where 0 means never updated and shows the retry tip instead of an "updated ago"
     * text.
     */
    public final void setUpdateText(boolean loading) {
        String tip;
        if (loading) {
            tip = context.getString(R.string.throne_weather_updating);
        } else {
            CityInfo cityInfo = CityHelper.getCurrentCity(context);
            long lastTime = UpdateTimeHelper.getLastUpdateTime(context, cityInfo);
            String ago = TimeFormatter.formatTime(context, UpdateTimeHelper.getLastUpdateTime(context, cityInfo));
            if (lastTime == 0) {
                tip = context.getString(R.string.retry_tip);
            } else {
                tip = context.getString(R.string.weather_update_time, ago);
            }
        }
        updateText.setText(tip);
    }

    private void bindForecast(ForecastBean forecast, ImageView weekIcon, TextView weekTitle, TextView weekRegion,
            boolean withWeekTitle) {
        // "EEEE" gives the full weekday name in the default locale, such as "Monday".
        SimpleDateFormat dateFmt = new SimpleDateFormat("EEEE", Locale.getDefault());
        if (withWeekTitle) {
            String weekDate = null;
            try {
                weekDate = dateFmt.format(TemperatureConverter.parseDate(forecast.getDate()));
            } catch (Exception ignore) {
            }
            // A date that fails to parse leaves weekDate null, so the title shows "--".
            weekTitle.setText((TextUtils.isEmpty(weekDate) ? "--" : weekDate));
        }
        int iconRes = WeatherIconHelper.getIconResId(context, context.getResources(), forecast.getCode());
        if (iconRes > 0) {
            weekIcon.setImageResource(iconRes);
        }
        final int max = TemperatureConverter.convert(context, forecast.getMax());
        final int min = TemperatureConverter.convert(context, forecast.getMin());
        // The range string receives the converted maximum first, then the minimum.
        weekRegion.setText(context.getString(R.string.temperature_range, max, min));
    }

    /**
     * Every click is ignored while the manager's locating flag is set. The root tap records 7 and
     * notifies the listener. The city button records 8 and notifies the listener when no city is
     * set, and otherwise opens the weather settings screen. The update button reloads with
     * locating.
     */
    @Override
    public void onClick(View v) {
        AtomicBoolean lock = WeatherManager.getInstance(context).locating;
        if (!lock.get()) {
            if (v.getId() == R.id.ll_throne_weather_root) {
                AdClickTracker.trackClick(context, 7);
                if (listener != null) {
                    listener.onCardClick();
                }
            } else if (v.getId() == R.id.rl_throne_btn_city) {
                CityInfo city = CityHelper.getCurrentCity(getContext());
                if (city == null) {
                    AdClickTracker.trackClick(context, 8);
                    if (listener != null) {
                        listener.onCityEmptyClick();
                    }
                } else {
                    LockerLauncher.getInstance().startActivitySafely(context, new Intent(context, LockerWeatherSettingActivity.class));
                }
            } else if (v.getId() == R.id.rl_throne_btn_update) {
                loadWeather(true);
            }
        }
    }

    /**
     * Cancels the spin and returns the label to its "updated ago" or retry text; safe to call
     * before any animator exists.
     */
    public final void stopAnimation() {
        if (weatherAnimator != null) {
            weatherAnimator.cancel();
        }
        setUpdateText(false);
    }

    public final void onWeatherLoaded(WeatherResultBean weatherResultBean) {
        // A null result is ignored and does not reset the retry count.
        if (weatherResultBean == null) {
            return;
        }

        showWeather(weatherResultBean);
        // Resetting after a success gives a later run of errors three fresh retries.
        retryCount = 0;
        // Event 392 is posted only after a load started with locateOnLoad and only while
        // ChargingManager reports enabled.
        if (locateOnLoad && ChargingManager.getInstance(context).isEnabled()) {
            EventBus.getDefault().post(new BusEvent(392));
        }
    }

    /**
     * A null exception falls back to the cache: with no city the empty state is shown; otherwise
     * cached weather for that city is rendered, or the empty state when the cache has no weather.
     * A non-null exception schedules a plain reload 5 s later, at most three times. For example,
     * after three failures the fourth error schedules nothing until a success resets the count.
     */
    public final void onWeatherError(ServerException e) {
        if (e == null) {
            final CityInfo cityInfo = CityHelper.getCurrentCity(context);
            if (cityInfo == null) {
                showEmptyState(null);
            } else {
                WeatherManager.getInstance(context).getCacheWeather(new IWeatherCallBack.IWeatherCacheInfo() {
                    @Override
                    public void onComplete(WeatherResultBean weatherResultBean) {
                        if (weatherResultBean != null && weatherResultBean.getWeather() != null) {
                            // TemperatureViewUtils.applyCity processes the cached result with the
                            // current city before it is rendered.
                            showWeather(TemperatureViewUtils.applyCity(cityInfo, weatherResultBean));
                        } else {
                            showEmptyState(cityInfo);
                        }

                    }
                }, cityInfo);
            }
        } else {
            if (retryCount < 3) {
                retryCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWeather(false);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Sticky delivery means the most recently posted event also reaches this method when the view
     * registers. Only code 388 is handled, with a reload that does not locate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(BusEvent event) {
        if (event != null) {
            if (event.code == 388) {
                loadWeather(false);
            }
        }
    }

    /**
     * Callbacks for a tap on the card body and for a tap on the city button while no city is set;
     * neither fires while the manager is locating.
     */
    public interface WeatherViewListener {
        void onCardClick();

        void onCityEmptyClick();
    }

    /**
     * Holds a single listener and replaces any previous one; WeatherCardItem sets it to null
     * during teardown.
     */
    public void setOnThroneWeatherListener(WeatherViewListener l) {
        this.listener = l;
    }

}
