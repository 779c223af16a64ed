/*
 * Runs the splash screen. onCreate installs an anonymous dispatcher into the SplashManager
 * singleton and reads the maximum wait and the ad sequence from config. It then either finishes at
 * once when splash is disabled, or posts handler messages and starts an AdSequencer. The
 * dispatcher swaps a fragment into R.id.parent for each ad type it is given, and finishes the
 * activity when told to. onDestroy clears the pending messages and detaches the listeners of every
 * loader. finish tells the host through SplashSdk's callback. SplashManager's fields (canShow,
 * ready, dispatcher, sequencer, pendingAd) carry the state shared between these steps.
 */
package org.galvalor.splash.sdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import java.util.Arrays;
import java.util.List;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.config.SplashFunctionProp;
import org.galvalor.splash.sdk.ads.loader.InterstitialAdManager;
import org.galvalor.splash.sdk.ads.loader.NativeAdManager;
import org.galvalor.splash.sdk.config2.SplashConfig;
import org.galvalor.splash.sdk.config2.SplashSdk;
import org.galvalor.splash.sdk.dispatch.InterstitialAdLoader2;
import org.galvalor.splash.sdk.dispatch.NativeAdLoader2;
import org.galvalor.splash.sdk.dispatch.SplashAdDispatcher;
import org.galvalor.splash.sdk.loader.AdSequencer;
import org.galvalor.splash.sdk.loader.SplashDispatcher;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.galvalor.splash.sdk.adtype.AdType;
import org.galvalor.splash.sdk.prefs.SplashSettings;
import org.galvalor.splash.sdk.view2.BaseSplashFragment;
import org.galvalor.splash.sdk.view2.BottomSplashFragment;
import org.galvalor.splash.sdk.view2.BrandSplashFragment;
import org.galvalor.splash.sdk.view2.EventSplashFragment;
import org.galvalor.splash.sdk.view2.FullscreenSplashFragment;
import org.galvalor.splash.sdk.view2.InterstitialSplashFragment;
import org.galvalor.splash.sdk.view2.NativeSplashFragment;
import org.galvalor.splash.sdk.view2.UpdateSplashFragment;

public class SplashMainActivity extends Activity{

    /**
     * Set to the application context in onCreate; both the dispatcher and onDestroy use it to
     * reach the singletons.
     */
    private Context context;
    /**
     * Registered as manager.dispatcher in onCreate. onDestroy clears that field only if it still
     * holds this instance, so a newer activity's dispatcher is left alone.
     */
    private SplashDispatcher listener = new SplashDispatcher() {
        @Override
        public final void dispatchAd(AdType type) {
            Context ctx = context;
            int container = R.id.parent;
            FragmentManager fm = getFragmentManager();
            BaseSplashFragment fragment = null;
            // Matches the type's tag against each category label in turn. A tag that matches none
            // leaves fragment null, and nothing is shown. The BRAND_AD tag shows
            // NativeSplashFragment, while WELCOME shows BrandSplashFragment.
            if (AdCategory.BRAND_AD.label.equals(type.getTag())) {
                fragment = new NativeSplashFragment();
            } else if (AdCategory.NATIVE_AD.label.equals(type.getTag())) {
                // The local value comes first and the remote key overrides it; the default is 1.
                // Anything outside 0..1 becomes 1, so 2 gives the bottom layout and 0 gives
                // fullscreen.
                int layout = SplashFunctionProp.getInstance(ctx).getIntValue("sw.n.layout.t", "AGDdQDZ", 1);
                layout = layout < 0 || layout > 1 ? 1 : layout;
                boolean isShowFromBottom = layout == 1;
                fragment = isShowFromBottom ? new BottomSplashFragment() : new FullscreenSplashFragment();
            } else if (AdCategory.INTERSTITIAL_AD.label.equals(type.getTag())) {
                fragment = new InterstitialSplashFragment();
            } else if (AdCategory.EVENT.label.equals(type.getTag())) {
                fragment = new EventSplashFragment();
            } else if (AdCategory.UPDATE.label.equals(type.getTag())) {
                fragment = new UpdateSplashFragment();
            } else if (AdCategory.WELCOME.label.equals(type.getTag())) {
                fragment = new BrandSplashFragment();
            }
            if (fragment != null) {
                try {
                    // replace keeps a single splash fragment in the container.
                    // commitAllowingStateLoss lets the swap go through after state has been saved.
                    // Any exception is caught and ignored, which leaves the current fragment in
                    // place.
                    fm.beginTransaction()
                            .replace(container, fragment)
                            .commitAllowingStateLoss();
                } catch (Exception e) {

                }
            }
        }

        @Override
        public final void dispatch() {
            // Finishing here also fires the host's onFinished through the finish override below.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getApplicationContext();

        setContentView(R.layout.activity_splash_layout);

        // Resets the shared manager for a new run: this dispatcher, showing allowed, not yet
        // ready.
        SplashManager manager = SplashManager.getInstance(context);
        manager.dispatcher = listener;
        manager.canShow = true;
        manager.ready = false;
        SplashFunctionProp prop = SplashFunctionProp.getInstance(manager.appContext);
        boolean enabled = SplashSettings.getInstance(manager.appContext).isEnabled();
        // The local default is 5 seconds, and the remote key can override it. A negative result
        // falls back to 5, while 0 is kept, so message 1 is then posted with no delay.
        long maxWaitSec = prop.getLong("sw.m.w.sec", 5L);
        maxWaitSec = prop.remoteConfig.getLong(prop.context, "gG4yCXm", maxWaitSec);
        if (maxWaitSec < 0L) {
            maxWaitSec = 5L;
        }
        // comma separated ad sequence, e.g. "na:3,br:2"
        String value = prop.get("sw.p.str");
        // An empty or missing local value falls back to the built-in sequence before the remote
        // lookup.
        String localSequence = !TextUtils.isEmpty(value) ? value : "na:3,br:2";
        String sequence = prop.remoteConfig.getString(prop.context, "SHydqhN", localSequence);
        // When disabled, no messages are posted and no sequencer is built; dispatch finishes the
        // activity straight away.
        if (!enabled) {
            manager.dispatcher.dispatch();
        } else {
            // The message codes are handled by the manager's handler; message 0 is sent at once on
            // every enabled start.
            manager.handler.sendEmptyMessage(0);
            // With no sequence at all, message 3 is posted after one second instead of starting a
            // sequencer.
            if (TextUtils.isEmpty(sequence)) {
                manager.handler.sendEmptyMessageDelayed(3, 1000L);
            } else {
                List<String> items = Arrays.asList(sequence.split(","));
                // split drops trailing empty strings, so a sequence such as ",,," gives an empty
                // list and takes this path.
                if (items.isEmpty()) {
                    manager.handler.sendEmptyMessageDelayed(3, 1000L);
                } else {
                    // Message 2 follows after one second. Message 1 fires after maxWaitSec
                    // seconds, for example 5 × 1000 = 5000 ms.
                    manager.handler.sendEmptyMessageDelayed(2, 1000L);
                    // fires once the maximum wait time has passed
                    manager.handler.sendEmptyMessageDelayed(1, 1000L * maxWaitSec);
                    // The callback is set before processNextStep, so that the first step's result
                    // already reaches the manager.
                    manager.sequencer = new AdSequencer(manager.appContext, items, maxWaitSec);
                    manager.sequencer.callback = manager;
                    manager.sequencer.processNextStep();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SplashManager manager = SplashManager.getInstance(context);
        // Marks the manager as no longer able to show, before any further cleanup runs.
        manager.canShow = false;
        if (manager.handler != null) {
            // Passing null removes every pending message, including the max-wait timer posted in
            // onCreate.
            manager.handler.removeCallbacksAndMessages(null);
        }
        if (manager.sequencer != null) {
            AdSequencer sequencer = manager.sequencer;
            if (sequencer.brandController != null) {
                SplashAdDispatcher dispatcher = sequencer.brandController;
                if (dispatcher.handler != null) {
                    dispatcher.handler.removeCallbacksAndMessages(null);
                }
            }
            if (sequencer.nativeController != null) {
                NativeAdLoader2 nativeLoader = sequencer.nativeController;
                if (nativeLoader.handler != null) {
                    nativeLoader.handler.removeCallbacksAndMessages(null);
                }
                // The listener is detached before destroy, so the loader's teardown cannot call
                // back into this run.
                NativeAdManager nativeManager = NativeAdManager.getInstance(nativeLoader.context);
                if (nativeManager.loader != null) {
                    nativeManager.loader.setNativeAdListener(null);
                    nativeManager.loader.destroy();
                }
                if (nativeManager.nativeAd != null) {
                    nativeManager.nativeAd.setNativeEventListener(null);
                    nativeManager.nativeAd.clear(null);
                    // The cached native ad is detached and cleared but stays in NativeAdManager.
                    // It is destroyed and dropped only once it has been clicked, has recorded an
                    // impression, has expired, or is already destroyed.
                    if (nativeManager.nativeAd.isClicked() || nativeManager.nativeAd.isRecordedImpression()
                            || nativeManager.nativeAd.isExpired() || nativeManager.nativeAd.isDestroyed()) {
                        nativeManager.nativeAd.destroy();
                        nativeManager.nativeAd = null;
                    }
                }
                nativeLoader.callback = null;
            }
            if (sequencer.interstitialController != null) {
                InterstitialAdLoader2 interstitialLoader = sequencer.interstitialController;
                if (interstitialLoader.handler != null) {
                    interstitialLoader.handler.removeCallbacksAndMessages(null);
                }
                InterstitialAdManager interstitialManager = InterstitialAdManager.getInstance(interstitialLoader.context);
                if (interstitialManager.loader != null) {
                    interstitialManager.loader.setInterstitialAdCallback(null);
                    interstitialManager.loader.destroy();
                }
                // The interstitial wrapper is detached and cleared but stays in
                // InterstitialAdManager.
                if (interstitialManager.adWrapper != null) {
                    interstitialManager.adWrapper.setInterstitialAdEventListener(null);
                    interstitialManager.adWrapper.clear(null);
                }
                interstitialLoader.callback = null;
            }
        }
        // Drops any ad still waiting to be shown, so the next run starts empty.
        manager.pendingAd = null;
        // A late step result must not reach the manager once its dispatcher is gone.
        if (manager.dispatcher == listener) {
            manager.dispatcher = null;
            if (manager.sequencer != null) {
                manager.sequencer.callback = null;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including back presses and the dispatcher's dispatch, so
        // the host's onFinished fires each time.
        SplashConfig config = SplashSdk.config;
        // SDK config or its callback may be absent; in that case finishing stays silent.
        if (config != null && config.callback != null) {
            config.callback.onFinished();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so the host callback fires just as it does for a normal end.
        finish();
    }
}
