package org.welberia.back.surprise.module;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.listener.FakeViewLifeWrapper;
import org.galvalor.stark.interstitial.comb.listener.OnFakeViewLifeListener;

/**
 * Process-wide owner of the interstitial holder and of the single listener that receives its
 * events.
 */
public class SurpriseAdManager {
    private static SurpriseAdManager instance;
    public Context appContext;
    public InterstitialHolder holder;
    public SurpriseAdListener listener;

    /**
     * The context passed first creates the instance. Contexts passed later are ignored.
     */
    public static SurpriseAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized(SurpriseAdManager.class) {
                instance = new SurpriseAdManager(context);
            }
        }
        return instance;
    }

    private SurpriseAdManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.holder = new InterstitialHolder(context);
        // Forwards loader results to the listener as onAdLoaded and onAdFailed. Nothing is
        // forwarded while listener is null.
        this.holder.callback = new InterstitialLoader.InterstitialAdCallback() {
            @Override
            public final void onAdLoaded(InterstitialAdWrapper adWrapper) {
                if(listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public final void onAdFailed(String error) {
                if(listener != null) {
                    listener.onAdFailed();
                }
            }};
    }

    /**
     * Callback for SurpriseAdManager.
     */
    public interface SurpriseAdListener {

        public void onAdLoaded();

        public void onAdFailed();

        public void onAdClicked();

        public void onAdShown();

        public void onAdClosed();

        public void onAdDismissed();
    }

    /**
     * Limit values differ from AppExitManager: here 3 means either condition and 4 means both. Any
     * other value shows. The remote value overrides the local "limit.type" default of 3.
     */
    public final boolean shouldShow() {
        SurprisePrefs sp = SurprisePrefs.getInstance(this.appContext);
        int mLimitType = sp.getInt("limit.type", 3);
        int remoteValue = sp.remoteConfig.getInt(sp.appContext, "XC4es", mLimitType);
        switch (remoteValue) {
            case 1:
                return this.isTimeLimitReached();
            case 2:
                return SurprisePrefHelper.getBoolean(this.appContext, "installed_app");
            case 3:
                return this.isTimeLimitReached() || SurprisePrefHelper.getBoolean(this.appContext, "installed_app");
            case 4:
                return this.isTimeLimitReached() && SurprisePrefHelper.getBoolean(this.appContext, "installed_app");
            default:
                return true;
        }
    }

    /**
     * The first call records the start time and returns false. Afterwards it returns true once the
     * no-disturb hours (default 120) have elapsed.
     */
    private boolean isTimeLimitReached() {
        long active =
                SurprisePrefHelper.getLong(this.appContext, "first_active_time");

        if(active == 0L) {
            SurprisePrefHelper.setLong(this.appContext, "first_active_time", System.currentTimeMillis());
            return false;
        }

        long current = System.currentTimeMillis();

        SurprisePrefs sp = SurprisePrefs.getInstance(this.appContext);
        int defaultHours = sp.getInt("limit.no.disturb.h", 120);
        int noDisturbHours = sp.remoteConfig.getInt(sp.appContext, "TN7x64", defaultHours);

        // The long literal makes the product long, so large hour values do not overflow int.
        if(current - active > noDisturbHours * 3600000L) {
            return true;
        }

        return false;
    }

    /**
     * Easy interface for other modules.
     */
    public static void register(OnFakeViewLifeListener listener) {
        FakeViewLifeWrapper.getInstance().register(listener);
    }

    public static void unregister(OnFakeViewLifeListener listener) {
        FakeViewLifeWrapper.getInstance().unregister(listener);
    }

    /**
     * Relays click, show and close events to the manager's current listener. Each event is dropped
     * while no listener is set.
     */
    public static final class AdEventRelay implements InterstitialAdWrapper.InterstitialAdEventListener {
        final SurpriseAdManager manager;

        public AdEventRelay(SurpriseAdManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onInterstitialAdClicked() {
            if (this.manager.listener != null) {
                this.manager.listener.onAdClicked();
            }
        }

        @Override
        public final void onInterstitialAdShow() {
            if (this.manager.listener != null) {
                this.manager.listener.onAdShown();
            }
        }

        @Override
        public final void onInterstitialAdClosed() {
            if (this.manager.listener != null) {
                this.manager.listener.onAdClosed();
            }
        }
    }
}
