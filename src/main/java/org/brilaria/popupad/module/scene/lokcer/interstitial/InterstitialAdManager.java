package org.brilaria.popupad.module.scene.lokcer.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.brilaria.popupad.module.scene.lokcer.UnlockAdListener;

public class InterstitialAdManager {

    public InterstitialAdParameters adParameters;
    public InterstitialAdOptions adOptions;
    public InterstitialLoader loader;
    public InterstitialAdWrapper adWrapper;
    public Context context;
    public UnlockAdListener scene;

    private static InterstitialAdManager instance;

    private InterstitialAdManager(final Context context) {
        this.context = context;
    }

    public static InterstitialAdManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final void registerListener(final UnlockAdListener listener) {
        adWrapper.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
            @Override
            public void onInterstitialAdShow() {

            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    public static final class SceneLoadCallback implements InterstitialLoader.InterstitialAdCallback {

        final InterstitialAdManager manager;

        public SceneLoadCallback(final InterstitialAdManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onAdFailed(final String s) {

        }

        @Override
        public final void onAdLoaded(final InterstitialAdWrapper wrapper) {
            manager.adWrapper = wrapper;
            if (manager.scene != null && manager.adWrapper != null) {
                manager.scene.onAdLoaded(manager.adWrapper);
                manager.registerListener(manager.scene);
            }
        }

    }
}
