/*
 * Screen shown after a memory boost: it plays the booster animation, then reveals the result and,
 * when one is ready, a native ad. onCreate wires the views and starts a native ad load and an
 * interstitial load through shared singletons, throttled by saved request times. It also schedules
 * the animationDone flag and starts a process scan unless a recent boost is still in its cooldown.
 * When BoosterAnimView reports the end, a loaded interstitial is shown first and the result
 * animation waits for its dismissal. Without one, the result animation plays at once. The result
 * animation then preloads an exit interstitial that back navigation shows. onDestroy detaches this
 * screen's callbacks from the shared ad singletons.
 */
package com.taldario.loadingpage.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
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
import com.sword.taskmanager.processclear.ProcessRunningInfo;
import com.sword.taskmanager.processclear.RunningProcessChecker;

import app.ad.manager.InterstitialAdPreloader;
import app.ad.manager.LockerAdLoadCallback;
import app.ad.manager.InterstitialLockerAds;
import app.ad.manager.PreloadAdLoadCallback;
import app.ad.manager.NativeAdEventListener;
import app.ad.manager.NativeAdLoadListener;
import app.ad.manager.NativeAdManager2;
import app.ad.prefs.AdTimePrefs;
import app.config.LoadingAnimInterstitialProp;
import app.config.LoadingBoosterAdProp;
import app.config.LoadingResultInterstitialProp;
import app.config.LockerParamProp;
import app.ui.DimenHelper;
import ad.callback.AppUtils;
import ad.callback.InterstitialCallback;
import ad.callback.InterstitialReadyListener;
import storage.charge.ChargePrefsBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

public class LoadingBoosterResultActivity extends LoadingResultActivity
implements View.OnClickListener, BoosterAnimView.BoosterAnimDetectionListener {

	private RelativeLayout resultLayout;
	private LinearLayout titleLayout;
	BoosterAnimView animView;
	private FrameLayout boosterLayout;

	private TextView titleText;
	private ImageView backIcon;
	private ImageView closeButton;
	private ImageView resultIcon;

	private FrameLayout boosterTop;
	private TempMeteorView meteorView;
	private FrameLayout adsLayout;

	/**
	 * Created only when the boost is out of cooldown; ProcessScanListener calls startClear on it
	 * once the scan ends.
	 */
	private RunningProcessChecker processChecker;
	/**
	 * Set to the size that the process scan reports.
	 */
	private long successTime = 0;
	/**
	 * Closed in showPendingAd before the exit interstitial is shown.
	 */
	private BoosterResultHelper.Callback boostAd;
	/**
	 * This handler holds the animationDone runnable, so clearing its queue in onDestroy drops that
	 * runnable.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading_booster);

		Bundle bundle = getIntent().getExtras();
		// Stays empty when the intent has no extras; with extras but no "fromSource" key,
		// Bundle.getString gives null.
		String source = "";
		if (bundle != null) {
			source = bundle.getString("fromSource");
		}
		ProxyAlexLogger.logSimpleXALShow("smart_locker","sl_boost_result_ui",source);

		//init view
		titleLayout = (LinearLayout) findViewById(R.id.booster_title_layout);
		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
		meteorView = (TempMeteorView) findViewById(R.id.boost_result_meteor);
		boosterLayout = (FrameLayout) findViewById(R.id.booster_layout);
		animView = (BoosterAnimView) findViewById(R.id.booster_view);
		backIcon = (ImageView) findViewById(R.id.back_icon);
		boosterTop = (FrameLayout) findViewById(R.id.booster_top);
		closeButton = (ImageView) findViewById(R.id.button_close);
		titleText = (TextView) findViewById(R.id.title_bar_title);
		resultIcon = (ImageView) findViewById(R.id.result_icon);
		adsLayout = (FrameLayout) findViewById(R.id.ads_layout);
        adRootStub = (ViewStub) findViewById(R.id.ad_root_viewstub);
        bannerAdRootStub = (ViewStub) findViewById(R.id.banner_ad_root_viewstub);
        okButton = (TextView) findViewById(R.id.ok_button);

		titleText.setText(getResources().getString(R.string.loading_page_booster_title));

		backIcon.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		animView.setBoosterAnimDetectionListener(this);

		// In right-to-left layouts the right-pointing icon is used, so the back arrow points
		// toward the start side.
		if (AppUtils.isRtlLanguage()){
			backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
		}else{
			backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
		}

		boostAd = BoosterResultHelper.get();

		// Result Icon
		final Drawable tickIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.locker_loading_tick));
		// The drawable is wrapped before tinting so that DrawableCompat.setTint also works on
		// older API levels.
		final int colorForIcon = ContextCompat.getColor(context, R.color.sl_blue);
		DrawableCompat.setTint(tickIcon, colorForIcon);
		resultIcon.setImageDrawable(tickIcon);

		// preload the native ad shown under the result, unless a usable one is cached
		NativeAdManager2 nativeAdManager = NativeAdManager2.getInstance(context);
		// An empty list keeps the size check below from failing on a fresh manager.
		if (nativeAdManager.loadedAds == null) {
			nativeAdManager.loadedAds = new ArrayList<>();
		}
		if (nativeAdManager.loadedAds.size() > 0) {
			nativeAdManager.nativeAd = nativeAdManager.loadedAds.get(0);
		}
		LoadingBoosterAdProp nativeProp = LoadingBoosterAdProp.getInstance(nativeAdManager.appContext);
		// The double negative reads as: load when enabled and the current ad is null, destroyed,
		// expired or has already recorded an impression.
		if (nativeProp.isEnabled(1) && (nativeAdManager.nativeAd == null
				|| !(!nativeAdManager.nativeAd.isDestroyed() && !nativeAdManager.nativeAd.isExpired()
				&& !nativeAdManager.nativeAd.isRecordedImpression()))) {
			long now = System.currentTimeMillis();
			long lastLoadTime = AdTimePrefs.getLong(nativeAdManager.appContext, "key_ad_booster_native");
			long interval = nativeProp.getRequestIntervalMs(1);
			// Requests are throttled. now <= lastLoadTime lets a load through if the clock moved
			// back. With a 60000 ms interval and a load 30 s ago, nothing is requested. A loader
			// that is still loading also blocks a new request.
			if ((now <= lastLoadTime || now - lastLoadTime > interval)
					&& (nativeAdManager.adLoader == null || !nativeAdManager.adLoader.isLoading())) {
				String adStrategy = nativeProp.getStrategy(1);
				long strategyTimeout = nativeProp.getTimeoutMs(1);
				long bestWaitingTime = nativeProp.getBestWaitMs(1);
				boolean parallelRequest = nativeProp.isRequestTypeSet(1);
				String expireStrategy = nativeProp.getExpireTimeStrategy(1);
				// The old loader and ad are detached before being destroyed, so their callbacks no
				// longer reach the manager once the new loader replaces them.
				if (nativeAdManager.adLoader != null) {
					nativeAdManager.adLoader.setNativeAdListener(null);
					nativeAdManager.adLoader.destroy();
				}
				if (nativeAdManager.nativeAd != null) {
					nativeAdManager.nativeAd.setNativeEventListener(null);
					nativeAdManager.nativeAd.destroy();
				}
				nativeAdManager.adLoader = new NativeAdLoader.Builder(nativeAdManager.appContext, nativeAdManager.placementId)
						.forNativeAdSourcesByStrategy(adStrategy, strategyTimeout)
						.withNativeAdOptions(new NativeAdOptions.Builder().setParallelRequest(parallelRequest)
						.setBestWaitingTime(bestWaitingTime).setAdSourceExpireTimeStrategy(expireStrategy).build())
						.build();
				nativeAdManager.adLoader.setNativeAdListener(new NativeAdLoadListener(nativeAdManager));
				nativeAdManager.adLoader.loadAd();
				// The time is saved when the request starts, not when it succeeds, so a failed
				// load still counts toward the interval.
				AdTimePrefs.setLong(nativeAdManager.appContext, "key_ad_booster_native", System.currentTimeMillis());
			}
		}

		// interstitial shown when the booster animation ends
		InterstitialLockerAds animEndAds = InterstitialLockerAds.getInstance(context);
		// onLoaded stores the ad for onBoosterAnimationEnd to show. onDismissed plays the result
		// animation only when adShown is set, that is, when the ad really was shown at the end of
		// the booster animation.
		InterstitialCallback animEndCallback = new InterstitialCallback() {
			@Override
			public void onLoaded(InterstitialAdWrapper adWrapper) {
				if (adWrapper != null) {
					interstitialAd = adWrapper;
				}
			}

			@Override
			public void onDismissed() {
				if (adShown) {
					playResultAnimation();
				}
			}
		};
		LoadingAnimInterstitialProp animEndProp = LoadingAnimInterstitialProp.getInstance(animEndAds.appContext);
		if (animEndProp.isEnabled(1)) {
			boolean usedCachedAd = false;
			// A cached interstitial is reused only if it has not expired or been shown. It is
			// registered for its close event so dismissal triggers the result animation. Otherwise
			// it is destroyed and a throttled new load may start.
			if (animEndAds.adWrapper != null) {
				if (!animEndAds.adWrapper.isExpired() && !animEndAds.adWrapper.isShow()) {
					animEndCallback.onLoaded(animEndAds.adWrapper);
					animEndAds.registerCloseListener(animEndCallback);
					usedCachedAd = true;
				} else {
					animEndAds.adWrapper.destroy();
				}
			}
			if (!usedCachedAd) {
				long now = System.currentTimeMillis();
				long lastLoadTime = AdTimePrefs.getLong(animEndAds.appContext, "key_ad_booster_anim_end_inters");
				long interval = animEndProp.getRequestIntervalMs(1);
				if ((now <= lastLoadTime || now - lastLoadTime > interval)
						&& (animEndAds.loader == null || !animEndAds.loader.isLoading())) {
					// The callback is placed on the shared instance before the load starts, so the
					// result can reach this screen.
					animEndAds.callback = animEndCallback;
					long bestWaitingTime = animEndProp.getBestWaitMs(1);
					long strategyTimeout = animEndProp.getTimeoutMs(1);
					boolean parallelRequest = animEndProp.isRequestTypeSet(1);
					String expireStrategy = animEndProp.getExpireTimeStrategy(1);
					String adStrategy = animEndProp.getStrategy(1);
					animEndAds.options = new InterstitialAdOptions.Builder().setBestWaitingTime(bestWaitingTime)
							.setParallelRequest(parallelRequest).build();
					animEndAds.parameters = new InterstitialAdParameters.Builder()
							.setAdStrategy(adStrategy, strategyTimeout).setSourceExpireTimeStrategy(expireStrategy)
							.setInterstitialAdOptions(animEndAds.options).build();
					animEndAds.loader = new InterstitialLoader(animEndAds.appContext, animEndAds.parameters,
							"M-SmartLockerFiv-AccelerResInter-0004");
					animEndAds.loader.startLoad(new LockerAdLoadCallback(animEndAds));
					AdTimePrefs.setLong(animEndAds.appContext, "key_ad_booster_anim_end_inters", System.currentTimeMillis());
				}
			}
		}

		final LockerParamProp prop = LockerParamProp.getInstance(context);
		// The duration is in seconds, with a default of 5, and the remote config may override it.
		// Zero or negative values fall back to 5.
		long duration = prop.getLong("loading.result.anim.duration", 5L);
		duration = prop.remoteConfig.getLong(prop.context, "WGkIIej", duration);
		//duration not less than 0
		if (duration <= 0L) {
			duration = 5L;
		}
		// This converts to milliseconds, one less than the full span: 5 s becomes 4999 ms, after
		// which animView.animationDone is set.
		duration = duration * 1000L - 1L;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animView.animationDone = true;
			}
		}, duration);
		Context appCxt = getApplicationContext();
		// A missing success time reads as -1, which makes diff huge, so a first boost is never in
		// cooldown.
		final long lastSuccessTime = ChargePrefsBase.getLong(appCxt, "locker_boost_success_time", -1);
		final long diff = System.currentTimeMillis() - lastSuccessTime;
		// A missing interval reads as -1 and the second read then supplies the 60000 ms default.
		long cdInterval = ChargePrefsBase.getLong(appCxt, "locker_boost_cd_interval", -1);
		if (cdInterval < 0) {
			cdInterval = ChargePrefsBase.getLong(appCxt, "locker_boost_cd_interval", 60 * 1000);
		}
		// Intervals under 30 s are raised to 60 s, and diff >= 0 ignores success times in the
		// future. For example, a boost 40 s ago with a 20000 ms interval gives a 60 s window, so
		// this is in cooldown and no scan starts.
		final boolean inCD = diff >=0 && diff < ((cdInterval < 30 * 1000) ? 60 * 1000 : cdInterval);
		if (!inCD) {
			processChecker = new RunningProcessChecker(this, new ProcessScanListener(this));
			processChecker.startScan(true);
		}
	}


	@Override
	public void onBackPressed() {
		// The delayed show is queued before super finishes the activity, and it runs on its own
		// handler, so finishing does not cancel it.
		showPendingAd();

		ProxyAlexLogger.logSimpleXALClick("smart_locker","back_btn","sl_boost_result_ui");

		super.onBackPressed();
	}

	// preloads the interstitial shown when leaving the result page
	private void preloadResultInterstitial() {
		InterstitialAdPreloader preloader = InterstitialAdPreloader.getInstance(context);
		InterstitialReadyListener readyListener = new InterstitialReadyListener() {
			@Override
			public void onAdReady(InterstitialAdWrapper adWrapper) {
				pendingAd = adWrapper;
			}
		};
		LoadingResultInterstitialProp resultProp = LoadingResultInterstitialProp.getInstance(preloader.appContext);
		if (resultProp.isEnabled(1)) {
			if (preloader.adWrapper != null) {
				boolean usedCachedAd;
				if (!preloader.adWrapper.isExpired() && !preloader.adWrapper.isShow()) {
					readyListener.onAdReady(preloader.adWrapper);
					preloader.registerEventListener(readyListener);
					usedCachedAd = true;
				} else {
					preloader.adWrapper.destroy();
					usedCachedAd = false;
				}
				if (usedCachedAd) {
					return;
				}
			}
			long now = System.currentTimeMillis();
			long lastLoadTime = AdTimePrefs.getLong(preloader.appContext, "key_ad_booster_result_inters");
			long interval = resultProp.getRequestIntervalMs(1);
			if ((now <= lastLoadTime || now - lastLoadTime > interval)
					&& (preloader.loader == null || !preloader.loader.isLoading())) {
				preloader.callback = readyListener;
				long bestWaitingTime = resultProp.getBestWaitMs(1);
				long strategyTimeout = resultProp.getTimeoutMs(1);
				boolean parallelRequest = resultProp.isRequestTypeSet(1);
				String expireStrategy = resultProp.getExpireTimeStrategy(1);
				String adStrategy = resultProp.getStrategy(1);
				preloader.options = new InterstitialAdOptions.Builder().setBestWaitingTime(bestWaitingTime)
						.setParallelRequest(parallelRequest).build();
				preloader.parameters = new InterstitialAdParameters.Builder()
						.setSourceExpireTimeStrategy(expireStrategy).setAdStrategy(adStrategy, strategyTimeout)
						.setInterstitialAdOptions(preloader.options).build();
				preloader.loader = new InterstitialLoader(preloader.appContext, preloader.parameters,
						"M-SmartLockerFiv-AccelerResBackInter-0005");
				preloader.loader.startLoad(new PreloadAdLoadCallback(preloader));
				AdTimePrefs.setLong(preloader.appContext, "key_ad_booster_result_inters", System.currentTimeMillis());
			}
		}
	}

	/**
	 * Fades boosterTop and resultLayout in together over 800 ms. The shared animatorSet is reused,
	 * and each call adds another end listener to it. It is called directly when no interstitial
	 * was shown, or from onDismissed after one.
	 */
	void playResultAnimation() {

		ObjectAnimator bgObjAnim = null;
		ObjectAnimator contentObjAnim = null;

		if (animatorSet == null) {
			animatorSet = new AnimatorSet();
		}
		bgObjAnim = ObjectAnimator.ofFloat(boosterTop, "alpha", 0.0f, 1.0f);
		contentObjAnim = ObjectAnimator.ofFloat(resultLayout, "alpha", 0.0F, 1.0F);
		animatorSet.play(bgObjAnim).with(contentObjAnim);
		animatorSet.setDuration(800);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator paramAnonymousAnimator) {
				super.onAnimationEnd(paramAnonymousAnimator);
				animView.setVisibility(View.GONE);
				if (meteorView != null) {
					meteorView.onResultShown();
				}
				// The exit interstitial is preloaded only when no interstitial was shown at the
				// end of the booster animation.
				if (!adShown) {
					preloadResultInterstitial();
				}
				NativeAdManager2 nativeAdManager = NativeAdManager2.getInstance(context);
				NativeAd readyAd = null;
				// Only the first loaded native ad is considered, and it is kept only if it has not
				// expired, recorded an impression or been destroyed. It then gets an event
				// listener bound to the manager.
				if (LoadingBoosterAdProp.getInstance(nativeAdManager.appContext).isEnabled(1)
						&& nativeAdManager.loadedAds != null && nativeAdManager.loadedAds.size() > 0) {
					nativeAdManager.nativeAd = nativeAdManager.loadedAds.get(0);
					if (nativeAdManager.nativeAd != null && !nativeAdManager.nativeAd.isExpired()
							&& !nativeAdManager.nativeAd.isRecordedImpression()
							&& !nativeAdManager.nativeAd.isDestroyed()) {
						NativeAd cachedAd = nativeAdManager.nativeAd;
						cachedAd.setNativeEventListener(new NativeAdEventListener(nativeAdManager, cachedAd));
						readyAd = nativeAdManager.nativeAd;
					}
				}
				// nativeAd stays null when no fresh ad exists, which sends the flow to the no-ad
				// layout below.
				nativeAd = readyAd;
				if (nativeAd != null) {
					okButton.setVisibility(View.GONE);
					showAdLayout();
					if (adsAnimatorSet == null) {
						adsAnimatorSet = new AnimatorSet();
					}
					// The ad slides up from 1000 px below while fading in. Meanwhile the top area
					// moves up by one fifth of DimenHelper.getScreenHeight(context).
					ObjectAnimator adIn = ObjectAnimator.ofFloat(adsLayout, "translationY", 1000,0);
					ObjectAnimator adAlphaIn = ObjectAnimator.ofFloat(adsLayout, "alpha", 0.0f, 1.0f);
					// For a screen height of 1920 the top area moves up 1920/5 = 384 px, making
					// room for the ad.
					ObjectAnimator slideBoostLayout = ObjectAnimator.ofFloat(boosterTop, "translationY", 0.0f, -(DimenHelper.getScreenHeight(context)/5));
					adsAnimatorSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							//add ad content view
							if (nativeAd != null && adContainer != null) {
								// The ad is bound to its container only after the slide finishes,
								// and the close button appears at the same point.
								nativeAd.prepare(adContainer);
							}
							closeButton.setVisibility(View.VISIBLE);
						}
					});
					adsAnimatorSet.play(adIn).with(adAlphaIn).with(slideBoostLayout);
					adsAnimatorSet.setDuration(500);
					adsAnimatorSet.start();

				} else {
					// Without an ad, the OK button is the way out, and the ads layout fades in
					// over 500 ms.
					showNoAdLayout();
					okButton.setVisibility(View.VISIBLE);
					if (alphaAnimator == null) {
						alphaAnimator = ObjectAnimator.ofFloat(adsLayout, "alpha", 0.0f, 1.0f);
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
	public void onClick(View view) {
		// Only the back icon shows the pending interstitial; close and OK just log the click and
		// finish.
		int id = view.getId();
		if (id == R.id.back_icon) {
			showPendingAd();
			finish();
		} else if (id == R.id.button_close) {
			ProxyAlexLogger.logSimpleXALClick("smart_locker", "close_btn", "sl_boost_result_ui");
			finish();
		} else if (id == R.id.ok_button) {
			ProxyAlexLogger.logSimpleXALClick("smart_locker", "ok_btn", "sl_boost_result_ui");
			finish();
		}
	}

	@Override
	public void onBoosterAnimationEnd() {
		if (animView != null) {
			animView.stopAnimation();
		}
		if (interstitialAd != null) {
			interstitialAd.show();
			adShown = true;
		} else {
			adShown = false;
		}
		if (meteorView != null) {
			meteorView.onBoostFinished();
		}
		if (!adShown) {
			playResultAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		// The ad managers are singletons that outlive this screen, so its listeners and callbacks
		// are removed to stop them calling into a destroyed activity.
		super.onDestroy();
		InterstitialLockerAds animEndAds = InterstitialLockerAds.getInstance(context);
		if (animEndAds.adWrapper != null) {
			animEndAds.adWrapper.setInterstitialAdEventListener(null);
			animEndAds.adWrapper.clear(null);
		}
		if (animEndAds.loader != null) {
			animEndAds.loader.setInterstitialAdCallback(null);
		}
		if (animEndAds.callback != null) {
			animEndAds.callback = null;
		}
		InterstitialAdPreloader preloader = InterstitialAdPreloader.getInstance(context);
		if (preloader.adWrapper != null) {
			preloader.adWrapper.setInterstitialAdEventListener(null);
			preloader.adWrapper.clear(null);
		}
		if (preloader.loader != null) {
			preloader.loader.setInterstitialAdCallback(null);
		}
		if (preloader.callback != null) {
			preloader.callback = null;
		}
		NativeAdManager2 nativeAdManager = NativeAdManager2.getInstance(context);
		if (nativeAdManager.adLoader != null) {
			nativeAdManager.adLoader.setNativeAdListener(null);
			nativeAdManager.adLoader.destroy();
		}
		if (nativeAdManager.nativeAd != null) {
			nativeAdManager.nativeAd.setNativeEventListener(null);
			nativeAdManager.nativeAd.clear(null);
			// An unused native ad is kept on the manager, while one that was clicked, shown,
			// expired or destroyed is destroyed and cleared.
			if (nativeAdManager.nativeAd.isClicked() || nativeAdManager.nativeAd.isRecordedImpression()
					|| nativeAdManager.nativeAd.isExpired() || nativeAdManager.nativeAd.isDestroyed()) {
				nativeAdManager.nativeAd.destroy();
				nativeAdManager.nativeAd = null;
			}
		}
		if (nativeAdManager.callback != null) {
			nativeAdManager.callback = null;
		}
		if (handler != null) {
			// Drops pending runnables, including the animationDone flag. A queued interstitial
			// show runs on its own handler.
			handler.removeCallbacksAndMessages(null);
		}
		// Listeners are removed before cancel because cancelling an Animator also fires
		// onAnimationEnd, which would otherwise start ad work after destroy.
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}
		if (animView != null) {
			animView.setBoosterAnimDetectionListener(null);
			animView.stopAnimation();
		}
		if (alphaAnimator != null) {
			alphaAnimator.removeAllListeners();
		}
		if (animatorSet != null) {
			animatorSet.removeAllListeners();
		}
	}

	/**
	 * pendingAd is read when the runnable runs, so an ad that becomes ready within the 500 ms is
	 * still shown. A fresh Handler is used, so onDestroy does not remove this runnable.
	 */
	private void showPendingAd() {
		if (boostAd != null) {
			boostAd.close();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pendingAd != null) {
					pendingAd.show();
				}
			}
		}, 500);
	}

	/**
	 * Holds the activity weakly so a running scan does not keep a finished screen in memory.
	 */
	private static final class ProcessScanListener implements RunningProcessChecker.ProcessScanCallback {
		private WeakReference<LoadingBoosterResultActivity> activityRef;

		ProcessScanListener(LoadingBoosterResultActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onScanFinished(long size, int count, List<ProcessRunningInfo> list) {
			if (activityRef == null || activityRef.get() == null) {
				return;
			}
			final LoadingBoosterResultActivity activity = activityRef.get();
			// The size is stored before the finishing checks, so it is recorded even when clearing
			// is skipped.
			activity.successTime = size;
			if (activity.isFinishing()) {
				return;
			}
			// Activity.isDestroyed exists from API 17 on, hence the version check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
				return;
			}
			// Saving the success time starts the cooldown that onCreate checks before scanning
			// again.
			activity.processChecker.startClear();
			ChargePrefsBase.putLong(activity, "locker_boost_success_time", System.currentTimeMillis());
		}
	}
}
