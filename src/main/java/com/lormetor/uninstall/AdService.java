package com.lormetor.uninstall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lormetor.uninstall.a.AdConfig;
import com.lormetor.uninstall.c.AdEventReporter;
import com.lormetor.uninstall.d.NativeAdManager;
import com.lormetor.uninstall.ui.CleanActivity;

import java.lang.ref.WeakReference;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.strategy.SourceStrategyProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

/**
 * 卸载清理广告服务
 *
 */
public class AdService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy. UninstallCleaner reads it to skip registration
     * while the service exists.
     */
    static boolean running;

    private Handler handler = new ServiceHandler(this);

    private AppUninstalledReceiver uninstallReceiver;

    /*卸载App包名*/
    private String packageName;

    /*配置skip标记，第一次不发送广告请求*/
    boolean skipNextStart;

    /**
     * Holds the service weakly so a pending delayed launch cannot keep a destroyed service alive;
     * in that case the message does nothing.
     */
    private static final class ServiceHandler extends Handler {

        WeakReference<AdService> serviceRef;

        ServiceHandler(AdService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (serviceRef != null && serviceRef.get() != null) {
                serviceRef.get().launchCleanActivity();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-zero flag means the system is redelivering or retrying a start, so the service
        // stops instead of requesting an ad.
        if (flags != 0) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // onCreate sets this, so the start that creates the service never requests an ad; only
        // later starts read the intent.
        if (skipNextStart) {
            skipNextStart = false;
        } else {
            // Serialises the ad request so two starts cannot build loaders at the same time.
            synchronized (AdService.class) {
                packageName = intent.getStringExtra("package_name");
                if (!TextUtils.isEmpty(packageName)) {
                    NativeAdManager adManager = NativeAdManager.getInstance(this);

                    // 1: 已有广告，直接展示；0: 已发起请求；-1: 不请求
                    int result;
                    if (adManager.isAdAvailable()) {
                        result = 1;
                    } else if (!(adManager.adLoader != null && adManager.adLoader.isLoading())) {
                        long lastRequestTime = SharedPref.getLong(adManager.appContext, "uninstall_clean_prefs",
                                String.valueOf("count_request".hashCode()), 0L);
                        long elapsed = System.currentTimeMillis() - lastRequestTime;
                        AdConfig intervalConfig = AdConfig.getInstance(adManager.appContext);
                        long defaultInterval = intervalConfig.getLong("interval.min", 5L);
                        long interval = intervalConfig.remoteConfig.getLong(intervalConfig.appContext, "fbuF1C",
                                defaultInterval);
                        // Throttle in minutes, with a negative interval treated as 5. With 5, a
                        // request needs more than 300000 ms since the stored time. The stored time
                        // defaults to 0, so the first request always passes.
                        if (elapsed > (interval < 0L ? 5L : interval) * 60000L) {
                            AdConfig strategyConfig = AdConfig.getInstance(adManager.appContext);
                            String strategy = StarkConfigUtils.getSourceStrategyString(strategyConfig,
                                    "stark.ad.id.strategy");
                            String defaultStrategy = TextUtils.isEmpty(strategy)
                                    ? SourceStrategyProp.getInstance(strategyConfig.appContext).get("stark.ad.id.strategy")
                                    : strategy;
                            String sourceStrategy = strategyConfig.remoteConfig.getSourceStrategyString(
                                    strategyConfig.appContext, "TsUFc4", "smaPxg", defaultStrategy);
                            AdConfig timeoutConfig = AdConfig.getInstance(adManager.appContext);
                            long defaultTimeout = timeoutConfig.getLong("stark.ad_source.timeout.second", 20L);
                            long timeout = timeoutConfig.remoteConfig.getLong(timeoutConfig.appContext, "SPg5pIi",
                                    defaultTimeout);
                            // Seconds to milliseconds, with a negative value treated as 20, giving
                            // 20000 ms.
                            long timeoutMillis = 1000L * (timeout < 0L ? 20L : timeout);
                            AdConfig waitingConfig = AdConfig.getInstance(adManager.appContext);
                            long defaultWaiting = waitingConfig.getLong("stark.ad.best.waiting.second", 5L);
                            long waiting = waitingConfig.remoteConfig.getLong(waitingConfig.appContext, "mHtZhl3",
                                    defaultWaiting);
                            long waitingMillis = 1000L * (waiting < 0L ? 5L : waiting);
                            AdConfig requestTypeConfig = AdConfig.getInstance(adManager.appContext);
                            int defaultRequestType = requestTypeConfig.getInt("stark.ad.request.type", 0);
                            int requestType = requestTypeConfig.remoteConfig.getInt(requestTypeConfig.appContext,
                                    "BaVFXGZ", defaultRequestType);
                            // Values outside 0..1 count as 0, so parallel requests run only for
                            // exactly 1.
                            boolean parallelRequest = (requestType > 1 || requestType < 0 ? 0 : requestType) == 1;
                            AdConfig checkFbConfig = AdConfig.getInstance(adManager.appContext);
                            int defaultCheckFb = checkFbConfig.getInt("stark.ad.check.fb", 1);
                            int checkFb = checkFbConfig.remoteConfig.getInt(checkFbConfig.appContext, "WjXrYH",
                                    defaultCheckFb);
                            // Clamped the same way as the request type; the local default of 1
                            // enables the check.
                            boolean checkFbApp = (checkFb > 1 || checkFb < 0 ? 0 : checkFb) == 1;
                            AdConfig expireConfig = AdConfig.getInstance(adManager.appContext);
                            String defaultExpire = expireConfig.getStringOrDefault("stark.ad.expire.strategy", "");
                            String expireStrategy = expireConfig.remoteConfig.getString(expireConfig.appContext,
                                    "sugaO3", defaultExpire);
                            // Listeners are detached before destroy so callbacks from the old
                            // loader or ad cannot reach the manager.
                            if (adManager.adLoader != null) {
                                adManager.adLoader.setNativeAdListener(null);
                                adManager.adLoader.destroy();
                            }
                            if (adManager.nativeAd != null) {
                                adManager.nativeAd.setNativeEventListener(null);
                                adManager.nativeAd.destroy();
                            }
                            adManager.adLoader = new NativeAdLoader.Builder(adManager.appContext, "M-UninstallClean-S-0033")
                                    .forNativeAdSourcesByStrategy(sourceStrategy, timeoutMillis)
                                    .withNativeAdOptions(new NativeAdOptions.Builder().setPrepareIcon(true)
                                            .setPrepareBanner(true).setParallelRequest(parallelRequest)
                                            .setBestWaitingTime(waitingMillis).setCheckFbApp(checkFbApp)
                                            .setAdSourceExpireTimeStrategy(expireStrategy).build())
                                    .build();
                            adManager.adLoader.setNativeAdListener(new NativeAdManager.AdLoadListener(adManager));
                            Context context = adManager.appContext;
                            long currentTimeMillis = System.currentTimeMillis();
                            // The time is saved before loading, so a failed load still starts a
                            // new throttle interval.
                            SharedPref.setLongVal(context, "uninstall_clean_prefs",
                                    String.valueOf("count_request".hashCode()), currentTimeMillis);
                            AdEventReporter.report(adManager.appContext, 2);
                            adManager.adLoader.loadAd();
                            result = 0;
                        } else {
                            result = -1;
                        }
                    } else {
                        result = -1;
                    }

                    if (result == 0) {
                        // The clean activity opens 2 s after a new request whatever the load
                        // outcome. It uses packageName as it is when the message fires, so a later
                        // start can change it.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 2 * 1000L);
                    } else if (result == 1) {
                        launchCleanActivity();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing until a start has supplied a non-empty package name.
     */
    final void launchCleanActivity() {
        if (!TextUtils.isEmpty(packageName)) {
            CleanActivity.start2(this, packageName);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        skipNextStart = true;
        uninstallReceiver = new AppUninstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered here and unregistered in onDestroy; keep the two paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(uninstallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(uninstallReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (uninstallReceiver != null)
            unregisterReceiver(uninstallReceiver);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
