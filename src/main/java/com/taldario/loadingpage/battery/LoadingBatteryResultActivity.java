/*
 * Runs the battery-optimization result screen, in three stages. First, a BatterySurfaceView
 * animates the scanned apps' icons, stepped once a second by a main-thread handler. When the
 * surface reports it has finished, the code waits 800 ms and shows a cached interstitial if one is
 * fresh; otherwise it fades the result page in straight away. At the end of that fade it preloads
 * an exit interstitial and shows either a cached native ad or an OK button. Back navigation shows
 * any preloaded exit ad, and onDestroy detaches listeners and releases ad objects held by shared
 * singletons.
 */
package com.taldario.loadingpage.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.common.view.TempMeteorView;
import com.taldario.loadingpage.LoadingResultActivity;
import com.taldario.locker.BoosterResultHelper;
import com.taldario.locker.sdk.R;

import app.ad.manager.InterstitialAdHelper;
import app.ad.manager.InterstitialAdManager;
import app.ad.manager.NativeAdCache;
import app.config.LoadingAnimInterstitialProp;
import app.config.LoadingBoosterAdProp;
import app.config.LoadingResultInterstitialProp;
import app.ad.prefs.AdTimePrefs;
import app.ui.DimenHelper;
import ad.callback.AppUtils;
import ad.callback.InterstitialReadyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.uma.GlobalContext;

/**
 * Fields used here but not declared, such as okButton, adRootStub, interstitialAd, adShown,
 * nativeAd, pendingAd, adContainer and the animators, are inherited from LoadingResultActivity.
 */
public class LoadingBatteryResultActivity extends LoadingResultActivity implements View.OnClickListener {
    /**
     * The same instance is added as a surface layer and read by onTouchEvent for its hit test, so
     * it must be created before any touch arrives.
     */
    private TouchArea touchArea;


    private FrameLayout boosterLayout;
    private LinearLayout titleLayout;
    private RelativeLayout resultLayout;
    private FrameLayout boosterTop;
    private ImageView backIcon;
    private ImageView closeButton;
    private TextView titleText;
    private TextView resultTime;
    private TempMeteorView meteorView;
    private FrameLayout adsLayout;
    private ImageView resultIcon;

    private BoosterResultHelper.Callback resultHelper;

    /**
     * Number of icons animated and the bound for progressHandler's message chain; it stays 0 when
     * the scan holder has no apps.
     */
    private int iconCount;

    BatterySurfaceView batterySurface;
    private AnimationConfig surfaceConfig;

    private List<AppUtils.AppInfo> apps;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread creating the
     * activity. Each message's what is an icon index; the chain starts at 0 and each step posts
     * what + 1 after 1000 ms. For example, with iconCount 3, indexes 0, 1 and 2 arrive at 1, 2 and
     * 3 seconds, and index 3 at 4 seconds takes the finish branch.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < iconCount) {
                // move the surface on to the next icon
                surfaceConfig.priority = msg.what;
                BatterySurfaceView view = batterySurface;
                int what = msg.what;
                // If the render thread's handler is not ready yet, that icon step is skipped, but
                // the chain below still advances.
                if (what >= 0 && view.renderHandler != null) {
                    view.renderHandler.sendMessage(view.renderHandler.obtainMessage(10002, what, 1));
                }
                Message temp = progressHandler.obtainMessage(msg.what + 1, 10, 1);
                sendMessageDelayed(temp, 1000);
            } else {
                // Reached once per chain, when the index equals iconCount.
                BatterySurfaceView view = batterySurface;
                if (view.renderHandler != null) {
                    // The direct switch to state 2 happens only when the surface is in state 1 and
                    // the animation's repeat mode is neither 1 nor 2. In every other case the
                    // finish is left to message 10003.
                    if (view.batteryState.repeatMode != 2 && view.batteryState.repeatMode != 1 && view.renderState == 1) {
                        view.setRenderState(2);
                        view.renderHandler.redrawRequested.set(true);
                    } else {
                        view.renderHandler.sendEmptyMessage(10003);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_battery);

        GlobalContext.init(context);
        Bundle bundle = getIntent().getExtras();
        String fromSource = "";
        if (bundle != null) {
            // Bundle.getString returns null when the key is absent, so fromSource can be null in
            // the log call.
            fromSource = bundle.getString("fromSource");
        }
        ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_battery_optimize_result_ui", fromSource);

        titleLayout = (LinearLayout) findViewById(R.id.booster_title_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);

        meteorView = (TempMeteorView) findViewById(R.id.battery_result_meteor);
        meteorView.startAnimation();
        boosterLayout = (FrameLayout) findViewById(R.id.booster_layout);

        batterySurface = (BatterySurfaceView) findViewById(R.id.battery_view);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        boosterTop = (FrameLayout) findViewById(R.id.booster_top);
        closeButton = (ImageView) findViewById(R.id.button_close);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        adRootStub = (ViewStub) findViewById(R.id.ad_root_viewstub);
        bannerAdRootStub = (ViewStub) findViewById(R.id.banner_ad_root_viewstub);
        okButton = (TextView) findViewById(R.id.ok_button);
        resultTime = (TextView) findViewById(R.id.result_time);
        titleText.setText(getResources().getString(R.string.loading_page_battery_title));
        adsLayout = (FrameLayout) findViewById(R.id.ads_layout);
        backIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // In right-to-left languages the back arrow must point right.
        final boolean isRtl = AppUtils.isRtlLanguage();
        if (isRtl) {
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
        } else {
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
        }
        resultHelper = BoosterResultHelper.get();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.locker_loading_tick);
        // Wrapping lets DrawableCompat apply the tint on platform versions without native drawable
        // tinting.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.sl_blue));
        resultIcon.setImageDrawable(drawable);

        // when the battery animation finishes, show the interstitial or the result page
        batterySurface.finishListener = new BatterySurfaceView.OnFinishListener() {
            @Override
            public void onFinished() {
                // Posted to the main looper so the ad and view calls below run on the UI thread,
                // 800 ms after the surface finishes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAdManager manager = InterstitialAdManager.getInstance(context);
                        InterstitialAdWrapper wrapper = null;
                        // Only the first wrapper in the manager's list is considered. It is used
                        // only when the feature is enabled for key 2 and the ad is neither expired
                        // nor already shown; otherwise wrapper stays null and the entrance
                        // animation starts at once.
                        if (LoadingAnimInterstitialProp.getInstance(manager.context).isEnabled(2)
                                && manager.adWrappers != null && manager.adWrappers.size() > 0) {
                            InterstitialAdWrapper first = manager.adWrappers.get(0);
                            if (first != null && !first.isExpired() && !first.isShow()) {
                                wrapper = first;
                            }
                        }
                        interstitialAd = wrapper;
                        if (interstitialAd != null) {
                            interstitialAd.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
                                @Override
                                public void onInterstitialAdClosed() {
                                    // onDestroy clears adShown. Because of that, an interstitial
                                    // closed after the activity is gone does not start the
                                    // animation.
                                    if (adShown) {
                                        playEntranceAnimation();
                                    }
                                }

                                @Override
                                public void onInterstitialAdClicked() {

                                }

                                @Override
                                public void onInterstitialAdShow() {

                                }
                            });
                            interstitialAd.show();
                            // With adShown true, the entrance animation waits for
                            // onInterstitialAdClosed instead of starting below.
                            adShown = true;
                        } else {
                            adShown = false;
                        }
                        batterySurface.setVisibility(View.GONE);
                        if (!adShown) {
                            playEntranceAnimation();
                        }
                    }
                }, 800);

            }
        };


        // init components for background surface
        touchArea = new TouchArea();
        // Layers are added in order, with the touch area before the burst effect.
        batterySurface.addLayer(touchArea);
        batterySurface.addLayer(new BurstAnimationEffect());

        // animation config for the surface
        surfaceConfig = new AnimationConfig();

        // battery item shared by every card, lasting five minutes
        List extra = new ArrayList();
        BatteryItem batteryState = new BatteryItem();

        batteryState.duration = TimeUnit.MINUTES.toMillis(5);
        apps = ScanResultHolder.getInstance().apps;
        boolean isClosed = ScanResultHolder.getInstance().fromScan;
        // When fromScan is true, up to 20 icons are shown. Otherwise the count is random: 4 apps
        // give 4; 8 apps give nextInt(3) + 5, so 5 to 7; 15 apps give nextInt(7) + 5, so 5 to 11.
        // The icons always come from the front of the list.
        if (apps != null && apps.size() > 0) {
            if (isClosed) {
                iconCount = apps.size() > 20 ? 20 : apps.size();
            } else {
                Random random = new Random();
                if (apps.size() <= 5) {
                    iconCount = apps.size();
                } else if (apps.size() <= 12) {
                    iconCount = random.nextInt(apps.size() - 5) + 5;
                } else {
                    iconCount = random.nextInt(7) + 5;
                }
            }

            for (int i = 0; i < iconCount; i++) {
                extra.add(apps.get(i).icon);
                TimelineCards action = new TimelineCards();
                // Every card points at the same BatteryItem object rather than a copy.
                action.batteryItem = batteryState;
                surfaceConfig.items.add(action);
            }
            surfaceConfig.properties.put("extra_icons", extra);

            // Two hours expressed in milliseconds, 7,200,000.
            surfaceConfig.startTime = TimeUnit.HOURS.toMillis(2);

            batterySurface.setBatteryState(surfaceConfig);
            // Starts the chain with index 0, one second after setup.
            progressHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // With no scanned apps the surface animation is skipped, so onFinished never fires and
            // the result page is shown here instead.
            batterySurface.setVisibility(View.GONE);
            if (!adShown) {
                playEntranceAnimation();
            }
        }
    }

    /**
     * Fades the header and the result layout in together over 800 ms. The end listener then
     * decides between the native-ad layout and the OK-button layout. The exit interstitial is
     * preloaded only when no entry interstitial was shown.
     */
    final void playEntranceAnimation() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        ObjectAnimator ai = ObjectAnimator.ofFloat(boosterTop, "alpha", 0, 1);
        ObjectAnimator aii = ObjectAnimator.ofFloat(resultLayout, "alpha", 0, 1);
        animatorSet.play(ai).with(aii);
        animatorSet.setDuration(800);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (meteorView != null) {
                    meteorView.stopAnimation();
                }

                if (!adShown) {
                    preloadExitAd(LoadingBatteryResultActivity.this);
                }
                NativeAdCache nativeAdCache = NativeAdCache.getInstance(context);
                NativeAd cachedAd;
                // The cache's nativeAd is set to the first entry before the freshness checks. As a
                // result, onDestroy sees that ad even when it is rejected here.
                if (LoadingBoosterAdProp.getInstance(nativeAdCache.context).isEnabled(2)
                        && nativeAdCache.nativeAds != null && nativeAdCache.nativeAds.size() > 0) {
                    nativeAdCache.nativeAd = nativeAdCache.nativeAds.get(0);
                    if (!nativeAdCache.nativeAd.isExpired() && !nativeAdCache.nativeAd.isRecordedImpression()
                            && !nativeAdCache.nativeAd.isDestroyed()) {
                        NativeAd currentAd = nativeAdCache.nativeAd;
                        // Wraps the ad's events in the cache's listener; onDestroy later clears it
                        // with setNativeEventListener(null).
                        currentAd.setNativeEventListener(new NativeAdCache.CachedAdEventListener(nativeAdCache, currentAd));
                        cachedAd = nativeAdCache.nativeAd;
                    } else {
                        cachedAd = null;
                    }
                } else {
                    cachedAd = null;
                }
                nativeAd = cachedAd;
                if (nativeAd != null) {
                    // show ad
                    okButton.setVisibility(View.GONE);
                    showAdLayout();
                    if (adsAnimatorSet == null) {
                        adsAnimatorSet = new AnimatorSet();
                    }
                    // The ad panel slides up from 1000 px below while fading in. The header moves
                    // up by a fifth of the screen height, for example −384 px on a 1920 px screen.
                    ObjectAnimator transObj = ObjectAnimator.ofFloat(adsLayout, "translationY", 1000, 0);
                    ObjectAnimator alphaObj = ObjectAnimator.ofFloat(adsLayout, "alpha", 0, 1);
                    ObjectAnimator transHeaderObj = ObjectAnimator.ofFloat(boosterTop, "translationY", 0, -DimenHelper.getScreenHeight(context) / 5);

                    adsAnimatorSet.play(transObj).with(alphaObj).with(transHeaderObj);
                    adsAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The ad is bound to adContainer only after the slide ends, and only
                            // when the holder exists. The close button appears at the same time.
                            if (nativeAd != null && adContainer != null) {
                                nativeAd.prepare(adContainer);
                            }
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    });
                    adsAnimatorSet.setDuration(500);
                    adsAnimatorSet.start();
                } else {
                    // show ok button
                    showNoAdLayout();
                    okButton.setVisibility(View.VISIBLE);
                    // Created once and reused on later calls.
                    if (alphaAnimator == null) {
                        alphaAnimator = ObjectAnimator.ofFloat(adsLayout, "alpha", 0, 1);
                    }
                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    alphaAnimator.setDuration(500);
                    alphaAnimator.start();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon goes through exitWithAd, which can show the preloaded interstitial
        // 500 ms later. The close and OK buttons just log and finish.
        int id = v.getId();
        if (id == R.id.back_icon) {
            exitWithAd();
            finish();
        } else if (id == R.id.button_close) {
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "close_btn", "sl_battery_optimize_result_ui");
            finish();
        } else if (id == R.id.ok_button) {
            ProxyAlexLogger.logSimpleXALClick("smart_locker", "ok_btn", "sl_battery_optimize_result_ui");
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batterySurface != null) {
            batterySurface.finishListener = null;
        }
        if (progressHandler != null) {
            // The exit-ad runnable posted by exitWithAd runs on its own handler, so it still shows.
            progressHandler.removeCallbacksAndMessages(null);
        }
        adShown = false;
        InterstitialAdManager manager = InterstitialAdManager.getInstance(context);
        if (manager.adWrapper != null) {
            manager.adWrapper.setInterstitialAdEventListener(null);
            manager.adWrapper.clear(null);
        }
        InterstitialAdHelper helper = InterstitialAdHelper.getInstance(context);
        if (helper.adWrapper != null) {
            helper.adWrapper.setInterstitialAdEventListener(null);
            helper.adWrapper.clear(null);
        }
        if (helper.callback != null) {
            helper.callback = null;
        }
        NativeAdCache nativeAdCache = NativeAdCache.getInstance(context);
        if (nativeAdCache.loader != null) {
            nativeAdCache.loader.setNativeAdListener(null);
            nativeAdCache.loader.destroy();
        }
        // An unused native ad (not clicked, no recorded impression, not expired or destroyed)
        // stays in the cache with its listener cleared, for later reuse. Any other ad is destroyed
        // and dropped.
        if (nativeAdCache.nativeAd != null) {
            nativeAdCache.nativeAd.setNativeEventListener(null);
            nativeAdCache.nativeAd.clear(null);
            if (nativeAdCache.nativeAd.isClicked() || nativeAdCache.nativeAd.isRecordedImpression()
                    || nativeAdCache.nativeAd.isExpired() || nativeAdCache.nativeAd.isDestroyed()) {
                nativeAdCache.nativeAd.destroy();
                nativeAdCache.nativeAd = null;
            }
        }
    }

    // set when a touch goes down inside the touch area; the page closes on release
    boolean touchStarted = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchArea != null) {
                    TouchArea area = touchArea;
                    float x = event.getX();
                    float y = event.getY();
                    float left = area.width / 2 - area.radius;
                    float right = area.radius * 2.0F + left;
                    float bottom = area.height - area.bottomMargin;
                    float top = bottom - area.radius * 2.0F;
                    if (x > left && x < right && y > top && y < bottom) {
                        touchStarted = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The page closes on release only when the press started inside the box.
                if (touchStarted) {
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // exitWithAd is called before super.onBackPressed finishes the activity, so the delayed
        // runnable is queued first.
        exitWithAd();
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "back_btn", "sl_battery_optimize_result_ui");
        super.onBackPressed();
    }

    /**
     * Static, with the activity passed in. A ready ad is written to activity.pendingAd,
     * and exitWithAd shows it later.
     */
    private static void preloadExitAd(LoadingBatteryResultActivity activity) {
        InterstitialAdHelper helper = InterstitialAdHelper.getInstance(activity.context);
        InterstitialReadyListener listener;
        listener = new InterstitialReadyListener() {
            @Override
            public void onAdReady(InterstitialAdWrapper adWrapper) {
                activity.pendingAd = adWrapper;
            }
        };
        // Everything below is gated on the result-interstitial setting for key 2.
        if (LoadingResultInterstitialProp.getInstance(helper.context).isEnabled(2)) {
            if (helper.adWrapper != null) {
                boolean ready;
                // A helper wrapper that is neither expired nor shown is handed to the listener at
                // once, so pendingAd is set synchronously. A stale wrapper is destroyed, and a new
                // load is attempted.
                if (helper.adWrapper != null && !helper.adWrapper.isExpired()
                        && !helper.adWrapper.isShow()) {
                    listener.onAdReady(helper.adWrapper);
                    helper.bindListener(listener);
                    ready = true;
                } else {
                    if (helper.adWrapper != null) {
                        helper.adWrapper.destroy();
                    }
                    ready = false;
                }
                if (ready) {
                    return;
                }
            }
            // A load starts only if the stored timestamp is in the future or older than the
            // interval, and no load is running. For example, with an interval of 60000, a last
            // load at 100000 and now at 130000, nothing is loaded; at 170000 a load starts.
            long now = System.currentTimeMillis();
            long lastLoadTime = AdTimePrefs.getLong(helper.context, "key_ad_battery_result_inters");
            long interval = LoadingResultInterstitialProp.getInstance(helper.context).getRequestIntervalMs(2);
            // load again only when the interval has passed and no load is running
            if ((now <= lastLoadTime || now - lastLoadTime > interval)
                    && (helper.loader == null || !helper.loader.isLoading())) {
                // Stored on the shared helper so the load result can reach this activity;
                // onDestroy sets it back to null.
                helper.callback = listener;
                long bestWaitingTime = LoadingResultInterstitialProp.getInstance(helper.context).getBestWaitMs(2);
                long strategyTimeout = LoadingResultInterstitialProp.getInstance(helper.context).getTimeoutMs(2);
                boolean parallelRequest = LoadingResultInterstitialProp.getInstance(helper.context).isRequestTypeSet(2);
                String expireStrategy = LoadingResultInterstitialProp.getInstance(helper.context).getExpireTimeStrategy(2);
                String adStrategy = LoadingResultInterstitialProp.getInstance(helper.context).getStrategy(2);
                // The options are built first because the parameters embed them.
                helper.options = new InterstitialAdOptions.Builder().setBestWaitingTime(bestWaitingTime)
                        .setParallelRequest(parallelRequest).build();
                helper.parameters = new InterstitialAdParameters.Builder().setAdStrategy(adStrategy, strategyTimeout)
                        .setSourceExpireTimeStrategy(expireStrategy).setInterstitialAdOptions(helper.options).build();
                helper.loader = new InterstitialLoader(helper.context, helper.parameters, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                helper.loader.startLoad(new InterstitialAdHelper.ReadyLoadCallback(helper));
                // The timestamp is written when the load starts, not when it succeeds, so a failed
                // load still blocks retries for one interval.
                AdTimePrefs.setLong(helper.context, "key_ad_battery_result_inters", System.currentTimeMillis());
            }
        }
    }

    /**
     * Closes the booster result callback, then shows pendingAd after 500 ms if the preload
     * supplied one by that time.
     */
    private void exitWithAd() {
        if (resultHelper != null) {
            resultHelper.close();
        }
        if (progressHandler != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingAd != null) {
                        pendingAd.show();
                    }
                }
            }, 500);
        }
    }
}
