/*
 * Shows the weather for the current city in a pull-to-refresh list, with a native ad placed among
 * the weather cards and an interstitial ad shown on resume. initViews reads the current city and
 * loads cached weather through CacheInfoCallback, which either binds the result or shows
 * placeholders. Network refreshes post a RefreshTask that reports back through onSuccess or
 * onError; errors are retried, then fall back to locally stored weather. loadAds reuses or
 * requests ads held in shared singleton caches, throttled by stored request times, and release
 * detaches this view from those caches, the preferences and the main-thread handler.
 */
package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taldario.common.widget.BaseSuperView;
import com.taldario.common.widget.LinearLayoutManagerWrapper;
import com.taldario.screen.ScreenLifecycle;
import com.taldario.locker.sdk.R;
import com.taldario.weather.callback.WeatherCallback;
import com.taldario.weather.refresh.MaterialRefreshLayout;
import com.taldario.weather.refresh.MaterialRefreshListener;
import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import app.adapter.WeatherAdapter;
import app.model.WeatherPayload;
import app.flags.PendingRefreshFlag;
import app.ui.DimenHelper;
import org.uma.graphics.StatusBarUtils;
import app.pref.LongPrefStore;
import d.weather.CityHelper;
import d.weather.TemperatureViewUtils;
import d.weather.UpdateTimeHelper;
import d.weather.WeatherManager;
import app.ad.prefs.AdTimePrefs;
import app.ad.manager.NativeAdCache2;
import app.ad.manager.NativeAdCacheListener;
import app.ad.manager.InterstitialAdHolder;
import app.ad.manager.HolderAdLoadCallback;
import app.config.WeatherProp;
import ad.callback.InterstitialReadyListener;
import ad.callback.NativeAdListener2;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.bridevo.sharedpref.SharedPreferenceChangeListener;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

/**
 * Acts as its own WeatherCallback, receiving network results in onSuccess and onError, and as the
 * refresh layout's listener, so a pull gesture leads to onRefresh and a new request.
 */
public class WeatherInfoView extends BaseSuperView implements WeatherCallback,
        MaterialRefreshListener {
    /**
     * Main-thread handler used for error retries, the delayed interstitial show and preference
     * reactions; release removes all of its pending messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    public WeatherAdapter adapter;
    private TextView titleView;
    private CityInfo cityInfo;
    /**
     * Counts consecutive failed requests; onError retries while it is below 3, and onSuccess
     * resets it to 0.
     */
    protected int retryCount = 0;
    /**
     * Last result accepted by bindWeather, so it always has non-null weather; it stays null until
     * the first bind, which is what loadAds and onError check.
     */
    private WeatherResultBean weatherResult;
    private PrefChangeListener prefListener;
    private CloseListener closeListener;

    /**
     * Created in initViews and resumed on every onResume.
     */
    private ScreenLifecycle.Listener lifecycleListener;

    public interface CloseListener {
        void onClose();
    }

    /**
     * Set by the native ad listener in loadAds and inserted into the list by refreshNativeAd.
     */
    NativeAd nativeAd;
    /**
     * Set when an interstitial is ready; onResume shows it if it is unshown and not expired.
     */
    InterstitialAdWrapper interstitialAd;

    public WeatherInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherInfoView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.sl_weather_detail_frag_cardview;
    }

    /**
     * The adapter is attached before requestWeather runs, because both showPlaceholder and
     * bindWeather write into adapter.items. refreshCityName also runs first, because
     * requestWeather needs cityInfo; with no current city only placeholders appear.
     */
    @Override
    protected final void initViews() {
        refreshLayout = findViewById(R.id.sfl_refresh);
        recyclerView = findViewById(R.id.erv_weather);
        adapter = new WeatherAdapter(getContext());
        titleView = findViewById(R.id.tv_title);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setMaterialRefreshListener(this);
        View view = findViewById(R.id.view_top_space);
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        view.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());
        refreshCityName();
        requestWeather();
        prefListener = new PrefChangeListener();
        // Both stores share one listener, which reacts only to the city-list and temperature-unit
        // keys.
        LongPrefStore.register("lw_city_id", context, prefListener);
        LongPrefStore.register("mod_charg", context, prefListener);
        lifecycleListener = ScreenLifecycle.create();
    }

    /**
     * Reads only the cached weather, with no network request; with no city yet it fills the list
     * with placeholders instead.
     */
    private void requestWeather() {
        if (cityInfo == null) {
            showPlaceholder();
        } else {
            WeatherManager
                    .getInstance(getContext())
                    .getCacheWeather(new CacheInfoCallback(this), cityInfo);
        }
    }

    /**
     * When CityHelper returns null, cityInfo and the title keep their previous values.
     */
    private void refreshCityName() {
        CityInfo city = CityHelper.getCurrentCity(getContext());
        if (city != null) {
            cityInfo = city;
            if (cityInfo.isAutoLocation()) {
                // mutate() gives this drawable its own state, so the white color filter does not
                // tint other uses of the same resource.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_auto_location).mutate();
                drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                setTitleRightCompoundDrawable(drawable);
            } else {
                setTitleRightCompoundDrawable(null);
            }
            titleView.setText(city.getName());
        }
    }

    private void setTitleRightCompoundDrawable(Drawable drawable) {
        if (titleView != null) {
            if (drawable == null) {
                titleView.setCompoundDrawables(null, null, null, null);
            } else {
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable's
                // minimum size is used as its bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, drawable, null);
                titleView.setCompoundDrawablePadding(DimenHelper.dp2px(getContext(), 8.0F));
            }
        }
    }

    /**
     * Only stores the city; nothing is reloaded until a later request uses it.
     */
    public void setCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    /**
     * Runs two independent blocks with the same pattern, native then interstitial: reuse the
     * cached ad if it is still usable, otherwise request a new one if the configured interval has
     * passed and no load is running. It then schedules a weather refresh when the last update is
     * stale, and a one-time refresh while the pending flag is set.
     */
    public final void loadAds() {
        final NativeAdCache2 nativeCache = NativeAdCache2.getInstance(context);
        NativeAdListener2 nativeAdListener2 = new NativeAdListener2() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                WeatherInfoView.this.nativeAd = nativeAd;
                refreshNativeAd();
            }
        };
        int nativeEnable = WeatherProp.getInstance(nativeCache.appContext).getIntSetting("weather.native.ad.enable", "", 1);
        // values outside 0..1 count as enabled
        if ((nativeEnable < 0 || nativeEnable > 1 ? 1 : nativeEnable) == 1) {
            // A cached native ad is reused only if it is not destroyed, expired, clicked or
            // already counted as an impression; otherwise it is destroyed and a new request is
            // considered.
            boolean success = false;
            if (nativeCache.nativeAd != null) {
                if (nativeCache.nativeAd != null &&
                        !nativeCache.nativeAd.isDestroyed() &&
                        !nativeCache.nativeAd.isExpired() &&
                        !nativeCache.nativeAd.isClicked() &&
                        !nativeCache.nativeAd.isRecordedImpression()) {
                    // Delivering through the listener stores the ad in this view and inserts it
                    // into the list right away.
                    nativeAdListener2.onNativeAdLoaded(nativeCache.nativeAd);
                    nativeCache.bindEventListener(nativeCache.nativeAd);
                    success = true;
                } else if (nativeCache.nativeAd != null) {
                    NativeAdCache2.destroyAd(nativeCache.nativeAd);
                }
            }
            if (!success) {
                long currentTimeMillis = System.currentTimeMillis();
                long previousRequestTime = AdTimePrefs.getLong(nativeCache.appContext, "key_ad_weather_request_time");
                WeatherProp weatherProp = WeatherProp.getInstance(nativeCache.appContext);

                long interval;
                interval = weatherProp.getDurationMillis("weather.native.ad.interval.sec", "", 0L);
                // With the default interval of 0, any time after the previous request passes,
                // since the difference only has to be greater than 0.
                interval = interval < 0 ? 0 : interval;
                // also requests again when the clock went back
                boolean longPassed = currentTimeMillis <= previousRequestTime || (currentTimeMillis - previousRequestTime) > interval;
                // At most one native load runs at a time; while the shared loader is loading, no
                // new request starts.
                if (longPassed && (nativeCache.adLoader == null || !nativeCache.adLoader.isLoading())) {
                    String strategy;
                    long timeout;
                    long bestWait;
                    boolean parallelRequest;
                    String expireTimeStrategy;

                    strategy = weatherProp.getStrategyString("weather.native.ad.strategy", "", "", "");
                    timeout = weatherProp.getDurationMillis("weather.native.ad.time.out.sec", "", 20L);
                    // Negative timeouts fall back to 20 and negative best-wait values to 5, the
                    // same numbers used as defaults.
                    timeout = timeout < 0L ? 20L : timeout;
                    bestWait = weatherProp.getDurationMillis("weather.native.ad.best.wait.sec", "", 5L);
                    bestWait = bestWait < 0L ? 5L : bestWait;
                    parallelRequest = weatherProp.getIntSetting("weather.native.ad.request.type", "", 0) == 1;
                    expireTimeStrategy = weatherProp.getStringSetting("weather.native.ad.expire.time.strategy", "RaTPPRY", "");

                    // The old loader and ad are detached and destroyed before the singleton fields
                    // are overwritten, so their callbacks cannot reach the listener after
                    // replacement.
                    if (nativeCache.adLoader != null) {
                        nativeCache.adLoader.setNativeAdListener(null);
                        nativeCache.adLoader.destroy();
                    }
                    if (nativeCache.nativeAd != null) {
                        nativeCache.nativeAd.setNativeEventListener(null);
                        nativeCache.nativeAd.destroy();
                    }
                    nativeCache.adLoader = new NativeAdLoader.Builder(nativeCache.appContext, "M-SmartLockerFiv-WeatherDetailNative-0009")
                            .forNativeAdSourcesByStrategy(strategy, timeout)
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .setParallelRequest(parallelRequest)
                                    .setBestWaitingTime(bestWait)
                                    .setAdSourceExpireTimeStrategy(expireTimeStrategy)
                                    .build())
                            .build();

                    // nativeAdListener2 is handed to NativeAdCacheListener together with the
                    // cache, and is the path by which this view can receive the loaded ad.
                    nativeCache.adLoader.setNativeAdListener(new NativeAdCacheListener(nativeCache, nativeAdListener2));
                    nativeCache.adLoader.loadAd();

                    // The time is stored when the request starts, not when it finishes, so the
                    // interval throttles attempts whether or not they succeed.
                    AdTimePrefs.setLong(nativeCache.appContext, "key_ad_weather_request_time", System.currentTimeMillis());
                }
            }
        }

        final InterstitialAdHolder interstitialAdCache = InterstitialAdHolder.getInstance(context);
        InterstitialReadyListener listener = new InterstitialReadyListener() {
            @Override
            public void onAdReady(InterstitialAdWrapper adWrapper) {
                WeatherInfoView.this.interstitialAd = adWrapper;
            }
        };

        int interstitialEnable = WeatherProp.getInstance(interstitialAdCache.appContext).getIntSetting("weather.interstitial.ad.enable", "", 1);
        if ((interstitialEnable < 0 || interstitialEnable > 1 ? 1 : interstitialEnable) == 1) {
            boolean success = false;
            // A cached interstitial is reused only if it is neither expired nor already shown;
            // otherwise it is destroyed and a new request is considered.
            if (interstitialAdCache.adWrapper != null) {
                if (interstitialAdCache.adWrapper != null
                        && !interstitialAdCache.adWrapper.isExpired()
                        && !interstitialAdCache.adWrapper.isShow()) {
                    // Reusing it stores the wrapper in interstitialAd, which onResume later shows.
                    listener.onAdReady(interstitialAdCache.adWrapper);
                    interstitialAdCache.registerEventListener(listener);
                    success = true;
                } else if (interstitialAdCache.adWrapper != null) {
                    interstitialAdCache.adWrapper.destroy();
                }
            }
            if (!success) {
                long currentTimeMillis = System.currentTimeMillis();
                long previousRequestTime = AdTimePrefs.getLong(interstitialAdCache.appContext, "key_ad_weather_inters_request_time");
                WeatherProp weatherProp = WeatherProp.getInstance(interstitialAdCache.appContext);
                // Starts from a 120-minute default, lets remote config override the count, then
                // converts minutes to milliseconds; for example 120 becomes 120 × 60 × 1000 =
                // 7,200,000 ms.
                long interval = weatherProp.getLong("weather.interstitial.ad.interval.min", 120L);
                // minutes to milliseconds
                interval = weatherProp.remoteConfig.getLong(weatherProp.context, "", interval) * 60 * 1000;
                interval = interval < 0 ? 120 : interval;
                boolean longPassed = currentTimeMillis <= previousRequestTime || (currentTimeMillis - previousRequestTime) > interval;
                if (longPassed && (interstitialAdCache.loader == null || !interstitialAdCache.loader.isLoading())) {
                    // The holder's callback is set to this view's listener before the load starts.
                    interstitialAdCache.callback = listener;

                    long timeout;
                    long bestWaitSec;
                    boolean parallelRequest;
                    String expireTimeStrategy;
                    String strategy;

                    bestWaitSec = WeatherProp.getInstance(interstitialAdCache.appContext).getDurationMillis("weather.interstitial.ad.best.wait.sec", "", 5L);
                    bestWaitSec = bestWaitSec < 0L ? 5L : bestWaitSec;
                    timeout = WeatherProp.getInstance(interstitialAdCache.appContext).getDurationMillis("weather.interstitial.ad.time.out.sec", "", 20L);
                    timeout = timeout < 0L ? 20L : timeout;
                    parallelRequest = WeatherProp.getInstance(interstitialAdCache.appContext).getIntSetting("weather.interstitial.ad.request.type", "", 0) == 1;
                    expireTimeStrategy = WeatherProp.getInstance(interstitialAdCache.appContext).getStringSetting("weather.interstitial.ad.expire.time.strategy", "", "");
                    strategy = WeatherProp.getInstance(interstitialAdCache.appContext).getStrategyString("weather.interstitial.ad.strategy", "", "", "");

                    // Options are built first because the parameters embed them, and the loader is
                    // built from the parameters.
                    interstitialAdCache.options = new InterstitialAdOptions.Builder()
                            .setBestWaitingTime(bestWaitSec)
                            .setParallelRequest(parallelRequest)
                            .build();
                    interstitialAdCache.parameters = new InterstitialAdParameters.Builder()
                            .setAdStrategy(strategy, timeout)
                            .setSourceExpireTimeStrategy(expireTimeStrategy)
                            .setInterstitialAdOptions(interstitialAdCache.options)
                            .build();
                    interstitialAdCache.loader = new InterstitialLoader(interstitialAdCache.appContext, interstitialAdCache.parameters,
                            "M-SmartLockerFiv-WeatherDetailBackInter-0010");
                    interstitialAdCache.loader.startLoad(new HolderAdLoadCallback(interstitialAdCache));
                    AdTimePrefs.setLong(interstitialAdCache.appContext, "key_ad_weather_inters_request_time", System.currentTimeMillis());
                }
            }
        }
        // Refreshes when there was never an update (time 0), when the last update was not today,
        // or when the current hour is at least one past the last update hour. For example, last
        // update at 09:40 and now 10:05 gives 10 ≥ 10, so it refreshes; at 09:59 it gives 9 ≥ 10,
        // so it does not.
        long lastUpdateTime = UpdateTimeHelper.getLastUpdateTime(getContext(), cityInfo);
        boolean updateTime = lastUpdateTime == 0;
        if (!updateTime) {
            updateTime = !DateUtils.isToday(lastUpdateTime);
        }
        if (!updateTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            calendar.setTimeInMillis(lastUpdateTime);
            int lastUpdateHour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= lastUpdateHour + 1) {
                updateTime = true;
            }
        }
        if (updateTime) {
            // 延迟500ms刷新
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With nothing shown yet, refresh() starts the refresh layout's auto-refresh
                    // task; when a result is already shown, the request goes straight to
                    // requestWeatherByCity.
                    if (weatherResult == null) {
                        refresh();
                    } else {
                        requestWeatherByCity();
                    }
                }
            }, 500);
        }
        // The flag defaults to true, so the first call triggers a refresh and then clears it.
        if (PendingRefreshFlag.get(getContext(), "", true)) {
            refresh();
            PendingRefreshFlag.set(getContext(), "", false);
        }
    }

    /**
     * Every resume resumes the lifecycle listener, schedules the interstitial check 500 ms later
     * on the handler, and notifies the close listener.
     */
    public final void onResume() {
        if (lifecycleListener != null) {
            lifecycleListener.resume();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    if (!interstitialAd.isShow() && !interstitialAd.isExpired()) {
                        interstitialAd.show();
                    }
                }
            }
        }, 500);

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Does nothing until weather has been bound, so an ad that arrives earlier appears only when
     * bindWeather calls this again. The last argument is 1 when the forecast has more than 5
     * entries and hourly data exists, otherwise 2. Banners pass 23 and other ads pass 4; for
     * example, a non-banner ad with 7 forecast entries and hourly data gives addNativeAd(ad, 4,
     * 1).
     */
    final void refreshNativeAd() {
        if (weatherResult != null) {
            WeatherBean weatherBean = weatherResult.getWeather();
            // getWeather() is non-null here because bindWeather stores only results whose weather
            // is set.
            List<ForecastBean> forecastBean = weatherBean.getForecast();
            List<Hour24WthBean> hour24WthBeans = weatherBean.getHour24_wth();

            // Both branches skip ads that are destroyed or expired.
            if (forecastBean == null || forecastBean.size() <= 5 || hour24WthBeans == null) {
                if (nativeAd != null && !nativeAd.isDestroyed() && !nativeAd.isExpired()) {
                    if (nativeAd.isBanner()) {
                        adapter.addNativeAd(nativeAd, 23, 2);
                    } else {
                        adapter.addNativeAd(nativeAd, 4, 2);
                    }
                }
            } else {
                if (nativeAd != null && !nativeAd.isDestroyed() && !nativeAd.isExpired()) {
                    if (nativeAd.isBanner()) {
                        adapter.addNativeAd(nativeAd, 23, 1);
                    } else {
                        adapter.addNativeAd(nativeAd, 4, 1);
                    }
                }
            }
        }
    }

    /**
     * Ignores results without weather and otherwise rebuilds the whole list in a fixed order:
     * cards 1 and 2, the header payload, the native ad if one is usable, then cards 7, 6 and 5. It
     * expects cityInfo to be set, since the result's city name is written into it.
     */
    public final void bindWeather(WeatherResultBean result) {
        if (result == null || result.getWeather() == null) {
            return;
        }
        weatherResult = result;

        // The header takes the current temperature and speed units, so rebinding the same result
        // after a unit change updates the displayed values.
        WeatherPayload header = new WeatherPayload(result, TemperatureViewUtils.getTemperatureUnit(getContext()),
                TemperatureViewUtils.getSpeedUnit(getContext()));
        cityInfo.setName(weatherResult.getCity());

        // Clearing first means repeated binds replace the list instead of appending duplicate
        // cards.
        adapter.items.clear();

        adapter.addWeatherCard(weatherResult, cityInfo, 1);
        adapter.addWeatherCard(weatherResult, cityInfo, 2);
        adapter.addPayload(header);

        refreshNativeAd();

        adapter.addWeatherCard(weatherResult, cityInfo, 7);
        adapter.addWeatherCard(weatherResult, cityInfo, 6);
        adapter.addWeatherCard(weatherResult, cityInfo, 5);

        // The full notify is skipped only when the list is computing layout while also not idle.
        if ((recyclerView != null && !recyclerView.isComputingLayout()) || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
        // Runs last, so the title and location icon are reset from CityHelper's current city
        // rather than from the name just written.
        refreshCityName();
    }

    /**
     * Shows three payloads of types 20, 21 and 22 with no weather data, used when no city or no
     * cached weather exists.
     */
    private void showPlaceholder() {
        adapter.items.clear();
        WeatherPayload header = new WeatherPayload(null, 20);
        WeatherPayload payload = new WeatherPayload(null, 21);
        WeatherPayload life = new WeatherPayload(null, 22);
        adapter.addPayload(header);
        adapter.addPayload(payload);
        adapter.addPayload(life);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the layout's auto-refresh task 100 ms later rather than refreshing immediately.
     */
    public final void refresh() {
        if (refreshLayout != null) {
            MaterialRefreshLayout layout = refreshLayout;
            layout.postDelayed(new MaterialRefreshLayout.AutoRefreshTask(layout), 100L);
        }
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The task runs on WeatherManager's handler with this view as the callback, so the result
     * comes back through onSuccess or onError.
     */
    private void requestWeatherByCity() {
        if (cityInfo != null) {
            WeatherManager manager = WeatherManager.getInstance(getContext());
            CityInfo info = cityInfo;
            if (info != null) {
                manager.handler.post(new WeatherManager.RefreshTask(manager, this, info));
            }
        }
    }

    @Override
    public final void onRefresh() {
        requestWeatherByCity();
    }

    @Override
    public final void onPullDown() {
    }

    @Override
    public final void onPullUp() {
    }

    /**
     * Stops the spinner before binding and resets the retry count only after a successful bind.
     */
    @Override
    public final void onSuccess(WeatherResultBean result) {
        stopRefresh();
        bindWeather(result);
        retryCount = 0;
    }

    /**
     * Retries up to 3 times, 5 seconds apart, counting attempts since the last success; for
     * example, the fourth consecutive error skips retrying. A null exception also skips retrying.
     */
    @Override
    public final void onError(ServerException exception) {
        stopRefresh();
        if (exception != null && retryCount < 3) {
            retryCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestWeatherByCity();
                }
            }, 5000);
        } else {
            // fall back to the locally cached weather when nothing is shown yet
            if (weatherResult == null && cityInfo != null) {
                WeatherManager
                        .getInstance(getContext())
                        .weatherClient
                        .getLocalWeatherByCityInfo(new LocalCacheCallback(this), cityInfo);
            }
        }

    }

    /**
     * Holds the view only weakly, so a pending cache lookup does not keep a released view alive. A
     * missing result or one without weather shows placeholders; otherwise the result is passed
     * through TemperatureViewUtils.applyCity with the view's city before binding.
     */
    private static final class CacheInfoCallback implements IWeatherCallBack.IWeatherCacheInfo {
        WeakReference<WeatherInfoView> viewRef;

        CacheInfoCallback(WeatherInfoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onComplete(WeatherResultBean weatherResult) {
            if (viewRef != null) {
                WeatherInfoView view = viewRef.get();
                if (view != null) {
                    if (weatherResult == null || weatherResult.getWeather() == null) {
                        view.showPlaceholder();
                    } else {
                        weatherResult = TemperatureViewUtils.applyCity(view.cityInfo, weatherResult);
                        view.bindWeather(weatherResult);
                    }
                }
            }
        }
    }

    /**
     * Handles the local-storage lookup started by onError the same way as CacheInfoCallback:
     * placeholders for an empty result, otherwise applyCity followed by bindWeather.
     */
    private static final class LocalCacheCallback implements IWeatherCallBack.IWeatherCacheInfo {
        WeakReference<WeatherInfoView> viewRef;

        LocalCacheCallback(WeatherInfoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onComplete(WeatherResultBean weatherResult) {
            if (viewRef != null) {
                WeatherInfoView view = viewRef.get();
                if (view != null) {
                    if (weatherResult == null || weatherResult.getWeather() == null) {
                        view.showPlaceholder();
                    } else {
                        weatherResult = TemperatureViewUtils.applyCity(view.cityInfo, weatherResult);
                        view.bindWeather(weatherResult);
                    }
                }
            }
        }
    }

    /**
     * This view's own native ad is destroyed only once it is destroyed, expired or impressed, so
     * an unused ad can still be reused. In the shared cache, the loader is always destroyed, while
     * the cached ad is only detached and cleared. It is dropped only when it was clicked,
     * impressed, expired or destroyed, so a fresh unused ad stays for the next loadAds. The
     * interstitial is detached but not destroyed.
     */
    @Override
    public final void release() {
        super.release();
        if (nativeAd != null) {
            if (nativeAd.isDestroyed() || nativeAd.isExpired() || nativeAd.isRecordedImpression()) {
                nativeAd.destroy();
                nativeAd.clear(null);
            }
        }

        closeListener = null;
        final NativeAdCache2 nativeAdCache = NativeAdCache2.getInstance(context);
        if (nativeAdCache.adLoader != null) {
            nativeAdCache.adLoader.setNativeAdListener(null);
            nativeAdCache.adLoader.destroy();
        }
        if (nativeAdCache.nativeAd != null) {
            nativeAdCache.nativeAd.setNativeEventListener(null);
            nativeAdCache.nativeAd.clear(null);

            if (nativeAdCache.nativeAd.isClicked() || nativeAdCache.nativeAd.isRecordedImpression()
                    || nativeAdCache.nativeAd.isExpired() || nativeAdCache.nativeAd.isDestroyed()) {
                nativeAdCache.nativeAd.destroy();
                nativeAdCache.nativeAd = null;
            }
        }
        if (nativeAdCache.callback != null) {
            nativeAdCache.callback = null;
        }


        final InterstitialAdHolder interstitialAdCache = InterstitialAdHolder.getInstance(context);
        if (interstitialAdCache.adWrapper != null) {
            interstitialAdCache.adWrapper.setInterstitialAdEventListener(null);
            interstitialAdCache.adWrapper.clear(null);
        }
        if (interstitialAdCache.callback != null) {
            interstitialAdCache.callback = null;
        }

        LongPrefStore.unregister("lw_city_id", context, prefListener);
        LongPrefStore.unregister("mod_charg", context, prefListener);
        // Removing all handler messages cancels pending error retries, the delayed interstitial
        // show and queued preference reactions, so none of them run after release.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (refreshLayout != null) {
            refreshLayout.setMaterialRefreshListener(null);
        }
    }

    /**
     * Reactions are posted to the main-thread handler. A change to the city list refreshes the
     * title, reloads cached weather and reloads ads; a unit change rebinds the last result with
     * the new units, which bindWeather ignores if nothing is bound yet.
     */
    private final class PrefChangeListener extends SharedPreferenceChangeListener {
        @Override
        protected final void onSharedPreferenceChanged(String sharedPreferenceName, String key) {
            if (TextUtils.equals(key, "key_weather_city_ids")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCityName();
                        requestWeather();
                        loadAds();
                    }
                });
            } else if (TextUtils.equals(key, "key_weather_temperature_unit")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindWeather(weatherResult);
                    }
                });
            }
        }
    }

    /**
     * The listener is called on every onResume and dropped in release.
     */
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
