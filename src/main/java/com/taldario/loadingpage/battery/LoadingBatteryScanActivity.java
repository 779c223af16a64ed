/*
 * Shows a spinning scan screen while two sources of app icons race, then opens
 * LoadingBatteryResultActivity with whichever list wins and finishes. onCreate starts a background
 * thread whose app list arrives through handler message 0, and a RunningAppScanner whose callback
 * carries the running apps; non-empty scanner results win, otherwise the loaded list is used once
 * both have reported. The list travels through the ScanResultHolder singleton rather than the
 * intent, with fromScan telling which source filled it. The flags backPressed and resultLaunched
 * keep a late report from opening the result screen after the user left or after it already
 * opened. onCreate also refreshes the cached native and interstitial ads.
 */
package com.taldario.loadingpage.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldario.locker.sdk.R;

import app.ad.manager.InterstitialAdManager;
import app.ad.manager.NativeAdCache;
import ad.callback.AppUtils.AppInfo;
import app.config.LoadingAnimInterstitialProp;
import app.config.LoadingBoosterAdProp;
import app.event.BusEvent;
import app.ad.prefs.AdTimePrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

public class LoadingBatteryScanActivity extends Activity implements OnClickListener {

    /**
     * Read from the launching intent's extras and forwarded unchanged to the result screen; null
     * when absent.
     */
    String fromSource;
    /**
     * Set by back, the close view and event 390; once it is set, no report launches the result
     * screen.
     */
    boolean backPressed;
    /**
     * Prevents a second launch of the result screen; also read by the rotation listener.
     */
    boolean resultLaunched;
    private ObjectAnimator rotationAnimator;
    private ImageView topCircle;
    /**
     * List from the background load; it stays null until message 0 is handled, which lets the
     * empty-scanner path tell whether it can fall back to it.
     */
    List<AppInfo> scanResults;
    /**
     * Set as soon as the scanner reports, whatever it found; the handler only launches once this
     * is true.
     */
    boolean scanDone;
    private FrameLayout closeView;
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_scan_layout);
        appContext = getApplicationContext();
        // Registered here and unregistered in onDestroy, so onEventMainThread is only delivered
        // while the activity exists.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromSource = extras.getString("fromSource");
        }
        topCircle = (ImageView) findViewById(R.id.top_circle);
        closeView = (FrameLayout) findViewById(R.id.scan_anim_close);
        closeView.setOnClickListener(this);
        // App loading runs off the main thread and hands its list to handler, so scanResults and
        // the launch decision are updated on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> result = CardUtils.getInstance(appContext).loadApps();
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
        // Half a turn per second, repeated without end.
        if (null == rotationAnimator) {
            rotationAnimator = ObjectAnimator.ofFloat(topCircle, "rotation", 0f, 180f);
        }
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setDuration(1000);
        rotationAnimator.start();
        // With INFINITE repeats onAnimationEnd runs only when the animator is ended, as onDestroy
        // does with end(); the repeat count is then cleared if the result screen was opened.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (resultLaunched) {
                    rotationAnimator.setRepeatCount(0);
                }
            }
        });

        // The listener must be set before startScan, because onScanFinished drops its results when
        // listener is null.
        RunningAppScanner scanner = new RunningAppScanner(appContext);
        scanner.listener = new RunningAppScanner.ResultListener() {
            @Override
            public void onResult(List<AppInfo> results) {
                scanDone = true;
                int size = results.size();
                // Non-empty scanner results win outright, even if the loaded list has already
                // arrived.
                if (size != 0) {
                    if (!backPressed) {
                        resultLaunched = true;
                        ScanResultHolder holder = ScanResultHolder.getInstance();
                        holder.apps = results;
                        holder.fromScan = true;
                        Intent intent = new Intent(LoadingBatteryScanActivity.this, LoadingBatteryResultActivity.class);
                        intent.putExtra("fromSource", fromSource);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // With no running apps, the loaded list is used if it has arrived; if not,
                    // scanDone lets the handler launch with it later.
                    if (scanResults != null) {
                        if (!backPressed) {
                            resultLaunched = true;
                            ScanResultHolder holder = ScanResultHolder.getInstance();
                            holder.apps = scanResults;
                            holder.fromScan = false;
                            Intent intent = new Intent(LoadingBatteryScanActivity.this, LoadingBatteryResultActivity.class);
                            intent.putExtra("fromSource", fromSource);
                            startActivity(intent);
                            finish();
                        }
                        // Any queued load message is removed, since the decision has already been
                        // made here.
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        scanner.checker.startScan(true);

        // nativeAds is created empty when null so the size check cannot throw; its first entry
        // becomes the current ad.
        NativeAdCache nativeAdCache = NativeAdCache.getInstance(appContext);
        if (nativeAdCache.nativeAds == null) {
            nativeAdCache.nativeAds = new ArrayList<>();
        }
        if (nativeAdCache.nativeAds.size() > 0) {
            nativeAdCache.nativeAd = nativeAdCache.nativeAds.get(0);
        }
        // only reload when there is no usable cached native ad
        if (LoadingBoosterAdProp.getInstance(nativeAdCache.context).isEnabled(2)
                && (nativeAdCache.nativeAd == null || nativeAdCache.nativeAd.isDestroyed()
                || nativeAdCache.nativeAd.isExpired() || nativeAdCache.nativeAd.isRecordedImpression())) {
            // With lastLoadTime 10,000, interval 60,000 and now 40,000, the gap of 30,000 is
            // within the interval and nothing loads; if now is earlier than lastLoadTime the check
            // does not block a load.
            long now = System.currentTimeMillis();
            long lastLoadTime = AdTimePrefs.getLong(nativeAdCache.context, "key_ad_battery_native");
            long loadInterval = LoadingBoosterAdProp.getInstance(nativeAdCache.context).getRequestIntervalMs(2);
            // skip while the last request is still within the configured interval
            if (!(now > lastLoadTime && now - lastLoadTime <= loadInterval)
                    && (nativeAdCache.loader == null || !nativeAdCache.loader.isLoading())) {
                String strategy = LoadingBoosterAdProp.getInstance(nativeAdCache.context).getStrategy(2);
                long strategyTimeout = LoadingBoosterAdProp.getInstance(nativeAdCache.context).getTimeoutMs(2);
                long bestWaitingTime = LoadingBoosterAdProp.getInstance(nativeAdCache.context).getBestWaitMs(2);
                boolean parallelRequest = LoadingBoosterAdProp.getInstance(nativeAdCache.context).isRequestTypeSet(2);
                String expireTimeStrategy = LoadingBoosterAdProp.getInstance(nativeAdCache.context).getExpireTimeStrategy(2);
                // The previous loader and ad lose their listeners before being destroyed, so their
                // late callbacks cannot reach the cache.
                if (nativeAdCache.loader != null) {
                    nativeAdCache.loader.setNativeAdListener(null);
                    nativeAdCache.loader.destroy();
                }
                if (nativeAdCache.nativeAd != null) {
                    nativeAdCache.nativeAd.setNativeEventListener(null);
                    nativeAdCache.nativeAd.destroy();
                }
                nativeAdCache.loader = new NativeAdLoader.Builder(nativeAdCache.context, nativeAdCache.placementId)
                        .forNativeAdSourcesByStrategy(strategy, strategyTimeout)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setParallelRequest(parallelRequest)
                                .setBestWaitingTime(bestWaitingTime)
                                .setAdSourceExpireTimeStrategy(expireTimeStrategy)
                                .build())
                        .build();
                nativeAdCache.loader.setNativeAdListener(new NativeAdCache.KeepLatestLoadListener(nativeAdCache));
                nativeAdCache.loader.loadAd();
                // The time is stored when the request starts, not when it succeeds, so failed
                // requests also count against the interval.
                AdTimePrefs.setLong(nativeAdCache.context, "key_ad_battery_native", System.currentTimeMillis());
            }
        }

        // Same refresh as the native ad, under its own enable flag, interval key and loader; a
        // wrapper that has already been shown counts as used up.
        InterstitialAdManager interstitialManager = InterstitialAdManager.getInstance(appContext);
        if (interstitialManager.adWrappers == null) {
            interstitialManager.adWrappers = new ArrayList<>();
        }
        if (interstitialManager.adWrappers.size() > 0) {
            interstitialManager.adWrapper = interstitialManager.adWrappers.get(0);
        }
        // only reload when there is no usable cached interstitial ad
        if (LoadingAnimInterstitialProp.getInstance(interstitialManager.context).isEnabled(2)
                && (interstitialManager.adWrapper == null || interstitialManager.adWrapper.isExpired()
                || interstitialManager.adWrapper.isShow())) {
            long now = System.currentTimeMillis();
            long lastLoadTime = AdTimePrefs.getLong(interstitialManager.context, "key_ad_battery_anim_end_inters");
            long loadInterval = LoadingAnimInterstitialProp.getInstance(interstitialManager.context).getRequestIntervalMs(2);
            // skip while the last request is still within the configured interval
            if (!(now > lastLoadTime && now - lastLoadTime <= loadInterval)
                    && (interstitialManager.loader == null || !interstitialManager.loader.isLoading())) {
                long bestWaitingTime = LoadingAnimInterstitialProp.getInstance(interstitialManager.context).getBestWaitMs(2);
                long strategyTimeout = LoadingAnimInterstitialProp.getInstance(interstitialManager.context).getTimeoutMs(2);
                boolean parallelRequest = LoadingAnimInterstitialProp.getInstance(interstitialManager.context).isRequestTypeSet(2);
                String expireTimeStrategy = LoadingAnimInterstitialProp.getInstance(interstitialManager.context).getExpireTimeStrategy(2);
                String strategy = LoadingAnimInterstitialProp.getInstance(interstitialManager.context).getStrategy(2);
                // Options are built first because the parameters embed them.
                interstitialManager.options = new InterstitialAdOptions.Builder()
                        .setBestWaitingTime(bestWaitingTime)
                        .setParallelRequest(parallelRequest)
                        .build();
                interstitialManager.parameters = new InterstitialAdParameters.Builder()
                        .setAdStrategy(strategy, strategyTimeout)
                        .setSourceExpireTimeStrategy(expireTimeStrategy)
                        .setInterstitialAdOptions(interstitialManager.options)
                        .build();
                interstitialManager.loader = new InterstitialLoader(interstitialManager.context,
                        interstitialManager.parameters, "YOUR_INTERSTITIAL_UNIT_ID");
                interstitialManager.loader.startLoad(new InterstitialAdManager.KeepLatestLoadCallback(interstitialManager));
                AdTimePrefs.setLong(interstitialManager.context, "key_ad_battery_anim_end_inters", System.currentTimeMillis());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(BusEvent event) {
        // Event code 390 acts like the close button: it marks backPressed so no pending report
        // opens the result screen, then finishes.
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 390:
                backPressed = true;
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the flag stops a scan report that arrives
        // later from launching the result screen.
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    protected void onDestroy() {
        // Ending the animator runs its listener once before removeAllListeners detaches it;
        // removing handler messages drops a load result that is still queued.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (rotationAnimator != null) {
            rotationAnimator.end();
            rotationAnimator.removeAllListeners();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created on the main thread along with the activity, so messages are handled there; only what
     * 0 is used.
     */
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Stored even when it is not used right away, so the scanner callback can fall
                    // back to it if it later reports an empty list.
                    scanResults = (List<AppInfo>) msg.obj;
                    // Opens the result screen only if the scanner has already reported and has not
                    // opened it with its own list; otherwise the scanner callback does it.
                    if (scanDone) {
                        if (!backPressed && !resultLaunched) {
                            resultLaunched = true;
                            ScanResultHolder holder = ScanResultHolder.getInstance();
                            holder.apps = (List<AppInfo>) msg.obj;
                            holder.fromScan = false;
                            Intent intent = new Intent(LoadingBatteryScanActivity.this, LoadingBatteryResultActivity.class);
                            intent.putExtra("fromSource", fromSource);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, and clicking it behaves like back.
        int viewId = v.getId();
        if (viewId == R.id.scan_anim_close) {
            backPressed = true;
            finish();
        }

    }
}
