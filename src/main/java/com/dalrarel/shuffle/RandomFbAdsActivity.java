/*
 * Shows a treasure-box loading animation while an ad loads, then either finishes as soon as an
 * interstitial reports it is ready or renders a native ad into a card with a pop-in animation.
 * loadAd picks the path: the interstitial path builds loader options from local properties
 * overridden by remote config, and the native path goes through NativeAdManager with adCallback.
 * The refresh button hides the card, destroys the current native ad, restarts the animation and
 * reloads, keeping at least about one second after the last ad was shown. The fields nativeAd,
 * lastShownTime and destroyed are shared across callbacks, and destroyed makes late native
 * callbacks return early after onDestroy. A broadcast receiver is registered in onResume and
 * unregistered in onPause, and its close listener ends the activity.
 */
package com.dalrarel.shuffle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.shuffle.hub.NativeAdHub;
import com.dalrarel.shuffle.util.DensityUtil;
import com.dalrarel.shuffle.widget.RandomAdFrameLayout;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView.ShowBoxListener;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView.ShowTreasureListener;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView.ShowFloatingListener;
import com.dalrarel.shuffle.widget.TreasureBoxAdLoadingView.StopAnimatingListener;

import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.RenderNativeAd;
import org.galvalor.stark.nativeads.view.MediaView;

public class RandomFbAdsActivity extends Activity {
    private RenderNativeAd nativeAd;
    private RandomAdFrameLayout rootFrameLayout;
    private CardView rootCardView;
    private View progressView;
    private ReceiverRegistrar receiverHelper;
    /**
     * Set in onDestroy; adCallback checks it first so a result that arrives after teardown touches
     * no views.
     */
    private boolean destroyed;
    private ImageView updateButton;
    /**
     * Time in milliseconds when the last native ad became visible; 0 means none yet, which makes
     * the first refresh load at once.
     */
    private long lastShownTime;
    private TreasureBoxAdLoadingView loadingView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_banner_dialog);

        // The hub listener is told "failed" as soon as the screen opens, before any load has
        // started.
        if (NativeAdHub.listener != null) {
            NativeAdHub.listener.notifyFailed();
        }

        rootFrameLayout = (RandomAdFrameLayout) findViewById(R.id.root_framelayout);
        rootCardView = (CardView) findViewById(R.id.root_view);
        progressView = findViewById(R.id.progress_loading);

        loadingView = (TreasureBoxAdLoadingView) findViewById(R.id.loading_view);
        updateButton = (ImageView) findViewById(R.id.button_update);
        // Refresh handler: notifies the hub, hides the current card, destroys its ad and restarts
        // the loading animation before requesting a new ad.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (NativeAdHub.listener != null) {
                    NativeAdHub.listener.notifyStart();
                }
                rootCardView.setVisibility(View.INVISIBLE);
                destroyNativeAd();
                startLoadingAnimation();
                final long currentTime = System.currentTimeMillis();
                // 防止本地时间错误
                boolean shouldAdd = true;
                // Loads at once if no ad was shown in the last second, or if lastShownTime lies in
                // the future because the clock went back; e.g. lastShownTime 0 gives a gap over
                // 1000 ms and loads immediately.
                if (lastShownTime >= currentTime || currentTime - lastShownTime > 1000) {
                    shouldAdd = false;
                }
                if (!shouldAdd) {
                    loadAd();
                } else {
                    // Waits out the rest of the one-second gap, e.g. last shown at 10,000 ms and
                    // clicked at 10,400 ms gives about 600 ms; adCallback.onLoaded clears this
                    // pending runnable with removeCallbacksAndMessages.
                    final long bufferTime = 1000 - (System.currentTimeMillis() - lastShownTime);
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            loadAd();
                        }
                    }, bufferTime);
                }
            }
        });

        receiverHelper = new ReceiverRegistrar(this);
        // A close broadcast hides the loading view and ends the activity.
        receiverHelper.closeListener = new ReceiverRegistrar.CloseListener() {
            @Override public void onClose() {
                hideLoading();
                finish();
            }
        };

        // The first load is posted rather than called inline, so it runs after onCreate has
        // returned.
        lastShownTime = 0;
        rootCardView.setVisibility(View.INVISIBLE);
        startLoadingAnimation();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                loadAd();
            }
        }, 0);

        // Hands the back-press handler and the non-null content views to RandomAdFrameLayout; a
        // back press there finishes the activity.
        RandomAdFrameLayout frameLayout = rootFrameLayout;
        RandomAdFrameLayout.BackPressedListener backPressedListener = new RandomAdFrameLayout.BackPressedListener() {
            @Override public void onBackPressed() {
                finish();
            }
        };
        View[] contentViews = {rootCardView, updateButton};
        frameLayout.backPressedListener = backPressedListener;
        for (View contentView : contentViews) {
            if (contentView != null) {
                frameLayout.contentViews.add(contentView);
            }
        }
    }

    /**
     * Returns after starting an asynchronous load; the result arrives through the interstitial
     * callback or adCallback.
     */
    public final void loadAd() {
        // Only the value 1 selects the interstitial path; any other value uses the native path.
        if (InterstitialProp.getInstance(this).shouldUseCombAd() == 1) {
            InterstitialManager manager = InterstitialManager.getInstance(this);
            // When an interstitial is ready, this screen hides its loading view and closes.
            manager.callback = new InterstitialManager.InterstitialCallback() {
                @Override
                public void onAdReady() {
                    hideLoading();
                    finish();
                }
            };

            // Each setting below follows the same pattern: a local property or default, overridden
            // by a remote config key of the same type.
            InterstitialProp waitingProp = InterstitialProp.getInstance(manager.context);
            int defaultWaitingSecond = waitingProp.getInt("shuffle.inters.best.waiting.second", 5);
            int waitingSecond = waitingProp.remoteConfig.getInt(waitingProp.context, "zG1w9Mx", defaultWaitingSecond);
            // non-positive values fall back to five seconds
            long bestWaitingTime = (waitingSecond > 0 ? waitingSecond : 5) * 1000L;

            InterstitialProp timeoutProp = InterstitialProp.getInstance(manager.context);
            int defaultTimeoutSecond = timeoutProp.getInt("shuffle.inters.load.timeout.second", 20);
            int timeoutSecond = timeoutProp.remoteConfig.getInt(timeoutProp.context, "dHC7nCS", defaultTimeoutSecond);
            // Negative timeouts are clamped to 0; 20 gives 20000 ms.
            long loadTimeout = (timeoutSecond < 0 ? 0 : timeoutSecond) * 1000L;

            InterstitialProp requestTypeProp = InterstitialProp.getInstance(manager.context);
            int defaultRequestType = requestTypeProp.getInt("shuffle.inters.request.type", 0);
            int requestType = requestTypeProp.remoteConfig.getInt(requestTypeProp.context, "EjLX86", defaultRequestType);
            // values outside 0..1 count as 0
            boolean parallelRequest = (requestType > 1 || requestType < 0 ? 0 : requestType) == 1;

            InterstitialProp checkFbProp = InterstitialProp.getInstance(manager.context);
            int defaultCheckFb = checkFbProp.getInt("shuffle.interstitial.check.fb.app.enable", 1);
            int checkFb = checkFbProp.remoteConfig.getInt(checkFbProp.context, "9HHUfBh", defaultCheckFb);
            // Same 0..1 clamp as parallelRequest: only a value of exactly 1 turns the check on.
            boolean checkFbApp = (checkFb > 1 || checkFb < 0 ? 0 : checkFb) == 1;

            InterstitialProp expireProp = InterstitialProp.getInstance(manager.context);
            String localExpireStrategy = expireProp.get("shuffle.inters.expire.strategy");
            String defaultExpireStrategy = !TextUtils.isEmpty(localExpireStrategy) ? localExpireStrategy : "";
            String expireStrategy = expireProp.remoteConfig.getString(expireProp.context, "1GV9GCM",
                    defaultExpireStrategy);

            InterstitialProp strategyProp = InterstitialProp.getInstance(manager.context);
            // The local strategy string is resolved from InterstitialProp with the
            // SourceStrategyProp value for the same key passed in, and the remote config can then
            // replace it.
            String localStrategy = StarkConfigUtils.getSourceStrategyString(strategyProp,
                    "shuffle.interstitial.strategy",
                    org.galvalor.strategy.SourceStrategyProp.getInstance(strategyProp.context).get("shuffle.interstitial.strategy"));
            String adStrategy = strategyProp.remoteConfig.getSourceStrategyString(strategyProp.context, "Iae3p1w",
                    "QIaiCj", localStrategy);

            // Options must be built before params, since params embed them.
            manager.options = new InterstitialAdOptions.Builder().setBestWaitingTime(bestWaitingTime)
                    .setAdSourceExpiredTimeStrategy(expireStrategy).setCheckFbApp(checkFbApp)
                    .setParallelRequest(parallelRequest).build();
            manager.params = new InterstitialAdParameters.Builder().setAdStrategy(adStrategy, loadTimeout)
                    .setInterstitialAdOptions(manager.options).build();
            // The loader reports through InterstitialManagerCallback, which is given the manager
            // whose callback was set above.
            manager.loader = new InterstitialLoader(manager.context, manager.params, "M-Shuffle-FullScreen-0039");
            manager.loader.startLoad(new InterstitialManagerCallback(manager));
        } else {
            NativeAdManager.getInstance().loadAd(RandomFbAdsActivity.this, adCallback);
        }
    }


    /**
     * Native-path result handler. A non-null ad is rendered into the card; a null ad and
     * onLoadFailed both show the same custom toast, destroy any held ad, hide loading and finish.
     */
    NativeAdManager.NativeAdCallback adCallback = new NativeAdManager.NativeAdCallback() {
        @Override
        public void onLoaded(final RenderNativeAd ad) {
            if (destroyed) {
                return;
            }
            if (ad != null) {
                nativeAd = ad;

                hideLoading();
                NativeAdManager adManager = NativeAdManager.getInstance();
                // The ad is now owned by this activity through nativeAd, so the manager's cached
                // reference to the same ad is dropped.
                if (ad.equals(adManager.nativeAd)) {
                    adManager.nativeAd = null;
                }

                View nativeAdView = ad.createAdView(null);
                // Replaces whatever the card held from a previous ad before adding the new view.
                rootCardView.removeAllViews();
                rootCardView.addView(nativeAdView);
                // make it enable to call click
                ad.prepare(nativeAdView);
                ad.renderAdView(nativeAdView);

                FrameLayout mShuffleLayout = (FrameLayout) findViewById(R.id.shuffle_cancel_layout);
                mShuffleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finish();
                    }
                });

                MediaView mediaViewBanner = (MediaView) findViewById(R.id.mediaview_banner);
                mediaViewBanner.setVisibility(View.VISIBLE);

                Button installButton = (Button) findViewById(R.id.button_install);
                // Without a call-to-action text the install button falls back to a local download
                // label.
                if (TextUtils.isEmpty(ad.getStaticNativeAd().getCallToAction())) {
                    installButton.setText(getResources().getString(R.string.app_plus__download));
                }

                ImageView imageView = (ImageView) findViewById(R.id.imageView_icon);
                // Fb 某些情况下不会提供 imageview
                if (imageView != null) {
                    // The icon is shown only if rendering left a drawable in it; otherwise it is
                    // removed from layout.
                    Drawable drawable = imageView.getDrawable();

                    // 如果 app icon 获取失败,设置 imagview is gone.
                    if (drawable == null) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                // Drops any delayed loadAd still queued by the refresh button, so an ad already on
                // screen is not replaced by it.
                handler.removeCallbacksAndMessages(null);
                // Recorded for the refresh button's one-second spacing.
                lastShownTime = System.currentTimeMillis();
                rootCardView.setVisibility(View.VISIBLE);
                ad.setNativeEventListener(new NativeAd.NativeEventListener() {
                    @Override public void onImpression(View view) {
                        if (NativeAdHub.listener != null) {
                            NativeAdHub.listener.notifyImpression();
                        }
                    }

                    // A click reports the ad to the hub, releases it and closes this screen.
                    @Override public void onClick(View view) {
                        NativeAdHub.onClick(ad);
                        destroyNativeAd();
                        RandomFbAdsActivity.this.finish();
                    }
                });

                // Pop-in: alpha 0 to 1 over 250 ms while scale 0 to 1 runs over 500 ms, with the
                // overshoot interpolator briefly passing full size.
                AnimatorSet mAnimatorSet = new AnimatorSet();
                ObjectAnimator alpha = ObjectAnimator.ofFloat(rootCardView, View.ALPHA, 0f, 1f);
                alpha.setDuration(250);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootCardView, View.SCALE_X, 0f, 1f);
                scaleX.setDuration(500);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootCardView, View.SCALE_Y, 0f, 1f);
                scaleY.setDuration(500);
                mAnimatorSet.playTogether(alpha, scaleX, scaleY);
                mAnimatorSet.setInterpolator(new OvershootInterpolator(1.0f));

                mAnimatorSet.start();
            } else {
                // show toast
                String text = getResources().getString(R.string.toast_fb_no_ad);
                Toast toast = new Toast(RandomFbAdsActivity.this);
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.toast_layout,
                        null);
                TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
                toastText.setText(text);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                destroyNativeAd();
                hideLoading();
                finish();
            }
        }

        @Override
        public void onLoadFailed() {
            if (destroyed) {
                return;
            }
            // Same handling as a null ad in onLoaded.
            String text = getResources().getString(R.string.toast_fb_no_ad);
            Toast toast = new Toast(RandomFbAdsActivity.this);
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.toast_layout,
                    null);
            TextView toastText = (TextView) layout.findViewById(R.id.toast_text);
            toastText.setText(text);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            destroyNativeAd();
            hideLoading();
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when registered, and clears the flag so a second pause does not
        // unregister again.
        if (receiverHelper != null) {
            ReceiverRegistrar registrar = receiverHelper;
            if (registrar.receiver != null && registrar.registered) {
                registrar.context.unregisterReceiver(registrar.receiver);
                registrar.registered = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (receiverHelper != null) {
            ReceiverRegistrar registrar = receiverHelper;
            // Marks the receiver registered before registering it; onPause relies on this flag.
            if (registrar.receiver != null) {
                registrar.registered = true;
                registrar.context.registerReceiver(registrar.receiver, registrar.intentFilter);
            }
        }
    }

    /**
     * Shows the progress overlay and chains the box animation on loadingView: box pop (700 ms),
     * lid shake (1000 ms), then the open set whose longest parts last 2000 ms, then an endless
     * float and pulse.
     */
    private void startLoadingAnimation() {
        progressView.setVisibility(View.VISIBLE);
        TreasureBoxAdLoadingView view = loadingView;
        view.findViewById(R.id.treasure_box_rootview).setVisibility(View.VISIBLE);
        view.reset();
        // The glow layers start invisible; the open set fades them in.
        view.haloView.setAlpha(0f);
        view.lightView.setAlpha(0f);
        view.shineView.setAlpha(0f);
        // Hardware layers are set on the animated views before the animators start.
        view.haloView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.lightView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.shineView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.boxView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.treasureView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.lidView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // the box pops up
        ObjectAnimator boxScaleX = ObjectAnimator.ofFloat(view.boxView, View.SCALE_X, 0f, 1.5f, 1f);
        boxScaleX.setDuration(700);
        ObjectAnimator boxScaleY = ObjectAnimator.ofFloat(view.boxView, View.SCALE_Y, 0f, 1.5f, 1f);
        boxScaleY.setDuration(700);
        AnimatorSet boxAppearSet = new AnimatorSet();
        boxAppearSet.playTogether(boxScaleX, boxScaleY);
        boxAppearSet.addListener(new ShowBoxListener(view));

        // the lid shakes, then opens
        view.lidView.setPivotX(0f);
        // The lid rotates about its left edge, 30 dp down, so the negative rotation turns it
        // around that corner.
        view.lidView.setPivotY(DensityUtil.dip2px(view.getContext(), 30f));
        // Rotation goes 0 to -10 and back; its listener fires ShowTreasureListener.
        ObjectAnimator lidShake = ObjectAnimator.ofFloat(view.lidView, View.ROTATION, 0f, -10f, 0f);
        lidShake.setDuration(1000);
        lidShake.setInterpolator(new AccelerateInterpolator());
        lidShake.addListener(new ShowTreasureListener(view));
        ObjectAnimator lidOpen = ObjectAnimator.ofFloat(view.lidView, View.ROTATION, 0f, -180f);
        lidOpen.setDuration(500);
        lidOpen.setInterpolator(new AccelerateDecelerateInterpolator());
        new AnimatorSet().playSequentially(lidShake, lidOpen);

        ObjectAnimator treasureRise = ObjectAnimator.ofFloat(view.treasureView, View.TRANSLATION_Y,
                0f, -DensityUtil.dip2px(view.getContext(), 10f));
        treasureRise.setDuration(2000);
        ObjectAnimator shineRise = ObjectAnimator.ofFloat(view.shineView, View.TRANSLATION_Y,
                0f, -DensityUtil.dip2px(view.getContext(), 10f));
        shineRise.setDuration(2000);
        ObjectAnimator shineFadeIn = ObjectAnimator.ofFloat(view.shineView, View.ALPHA, 0f, 1f);
        shineFadeIn.setDuration(2000);
        AnimatorSet shineSet = new AnimatorSet();
        shineSet.playTogether(shineRise, shineFadeIn);
        ObjectAnimator lightRise = ObjectAnimator.ofFloat(view.lightView, View.TRANSLATION_Y,
                0f, -DensityUtil.dip2px(view.getContext(), 10f));
        lightRise.setDuration(2000);
        ObjectAnimator lightFadeIn = ObjectAnimator.ofFloat(view.lightView, View.ALPHA, 0f, 1f);
        lightFadeIn.setDuration(2000);
        AnimatorSet lightSet = new AnimatorSet();
        lightSet.playTogether(lightRise, lightFadeIn);
        ObjectAnimator haloScaleX = ObjectAnimator.ofFloat(view.haloView, View.SCALE_X, 1f, 1.8f);
        haloScaleX.setDuration(2000);
        ObjectAnimator haloScaleY = ObjectAnimator.ofFloat(view.haloView, View.SCALE_Y, 1f, 1.8f);
        haloScaleY.setDuration(2000);
        ObjectAnimator haloFadeIn = ObjectAnimator.ofFloat(view.haloView, View.ALPHA, 0f, 1f);
        haloFadeIn.setDuration(2000);
        AnimatorSet haloSet = new AnimatorSet();
        haloSet.playTogether(haloScaleX, haloScaleY, haloFadeIn);
        AnimatorSet openSet = new AnimatorSet();
        // Lid opening, treasure rise and the three glow effects all start together.
        openSet.playTogether(lidOpen, treasureRise, shineSet, haloSet, lightSet);

        // endless floating and pulsing while loading
        ObjectAnimator lightFloat = ObjectAnimator.ofFloat(view.lightView, View.TRANSLATION_Y,
                -DensityUtil.dip2px(view.getContext(), 10f), 0f, -DensityUtil.dip2px(view.getContext(), 10f));
        lightFloat.setDuration(4000);
        lightFloat.setRepeatCount(ValueAnimator.INFINITE);
        lightFloat.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator floatingViewFloat = ObjectAnimator.ofFloat(view.floatingView, View.TRANSLATION_Y,
                -DensityUtil.dip2px(view.getContext(), 10f), 0f, -DensityUtil.dip2px(view.getContext(), 10f));
        floatingViewFloat.setDuration(4000);
        floatingViewFloat.setRepeatCount(ValueAnimator.INFINITE);
        floatingViewFloat.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator lightPulse = ObjectAnimator.ofFloat(view.lightView, View.ALPHA, 1f, 0.5f, 1f);
        lightPulse.setDuration(4000);
        lightPulse.setRepeatCount(ValueAnimator.INFINITE);
        lightPulse.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator haloPulse = ObjectAnimator.ofFloat(view.haloView, View.ALPHA, 1f, 0.5f, 1f);
        haloPulse.setDuration(4000);
        haloPulse.setRepeatCount(ValueAnimator.INFINITE);
        haloPulse.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator treasureFloat = ObjectAnimator.ofFloat(view.treasureView, View.TRANSLATION_Y,
                -DensityUtil.dip2px(view.getContext(), 10f), 0f, -DensityUtil.dip2px(view.getContext(), 10f));
        treasureFloat.setDuration(4000);
        treasureFloat.setRepeatCount(ValueAnimator.INFINITE);
        treasureFloat.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator shineFloat = ObjectAnimator.ofFloat(view.shineView, View.TRANSLATION_Y,
                -DensityUtil.dip2px(view.getContext(), 10f), 0f, -DensityUtil.dip2px(view.getContext(), 10f));
        shineFloat.setDuration(4000);
        shineFloat.setRepeatCount(ValueAnimator.INFINITE);
        shineFloat.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator shinePulse = ObjectAnimator.ofFloat(view.shineView, View.ALPHA, 1f, 0.5f, 1f);
        shinePulse.setDuration(4000);
        shinePulse.setRepeatCount(ValueAnimator.INFINITE);
        shinePulse.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet loopSet = new AnimatorSet();
        loopSet.playTogether(lightFloat, floatingViewFloat, lightPulse, haloPulse, treasureFloat, shineFloat,
                shinePulse);
        loopSet.addListener(new ShowFloatingListener(view));

        view.animatorSet = new AnimatorSet();
        // The four stages run one after another: about 700 + 1000 + 2000 ms before the loop
        // begins.
        view.animatorSet.playSequentially(boxAppearSet, lidShake, openSet, loopSet);
        view.animatorSet.addListener(new StopAnimatingListener(view));
        view.animatorSet.start();
        // Marks the view as animating right after the sequence starts.
        view.animating = true;
        // Sends message 0 to the view's handler 3500 ms after the start, which falls during the
        // open stage.
        view.handler.sendEmptyMessageDelayed(0, 3500);
    }

    /**
     * Leaving the foreground tears the ad down and finishes the activity, so this screen does not
     * survive being backgrounded.
     */
    @Override protected void onStop() {
        super.onStop();
        hideLoading();
        destroyNativeAd();
        hideLoading();
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any native callback arriving later returns early.
        destroyed = true;
        // Detaches and destroys the shared native loader and listener so the singletons stop
        // calling back into this activity.
        if (NativeAdManager.getInstance().loader != null) {
            NativeAdManager.getInstance().loader.setRenderNativeAdListener(null);
            NativeAdManager.getInstance().loader.destroy();
        }
        if (NativeAdManager.getInstance().nativeAd != null) {
            NativeAdManager.getInstance().nativeAd.setNativeEventListener(null);
        }
        NativeAdManager.getInstance().callback = null;
        // Clears the static hub listener so it is no longer reached from later screens.
        if (NativeAdHub.listener != null) {
            NativeAdHub.listener = null;
        }
        // Releases the interstitial loader and wrapper held by the InterstitialManager singleton.
        InterstitialManager instance = InterstitialManager.getInstance(this);
        if (instance.loader != null) {
            instance.loader.destroy();
        }

        if (instance.wrapper != null) {
            instance.wrapper.setInterstitialAdEventListener(null);
            instance.wrapper.clear(null);
            instance.wrapper.setInterstitialAdEventListener(null);
        }
        destroyNativeAd();

        if (receiverHelper != null) {
            receiverHelper.closeListener = null;
        }
        hideLoading();
        // Reset so a new instance starts without refresh spacing.
        lastShownTime = 0;
    }

    /**
     * Detaches the event listener before destroying, so no click or impression from the released
     * ad reaches this activity.
     */
    final void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(null);
            nativeAd.destroy();
        }
    }

    /**
     * Used on every exit path and after a native ad loads: hides the overlay and resets the
     * loading view.
     */
    private void hideLoading() {
        progressView.setVisibility(View.INVISIBLE);
        loadingView.reset();
    }
}
