package com.lormetor.uninstall.d;

import android.content.Context;
import android.view.View;

import com.lormetor.uninstall.b.AdLoadedEvent;
import com.lormetor.uninstall.c.AdEventReporter;

import org.greenrobot.eventbus.EventBus;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

/**
 * 缓存Native广告
 */

public final class NativeAdManager {

    /**
     * Created lazily without locking. Only the application context is kept.
     */
    private static NativeAdManager instance;
    /**
     * 缓存的广告.
     * 检测方法{@link #isAdAvailable()}
     */
    public NativeAd nativeAd;
    public NativeAdLoader adLoader;
    public Context appContext;

    private NativeAdManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdManager(context);
        }
        return instance;
    }

    /**
     * A cached ad can be used only once: never shown, clicked, expired or destroyed, and it must
     * still have static content.
     */
    public final boolean isAdAvailable() {
        return nativeAd != null
                && !nativeAd.isRecordedImpression()
                && !nativeAd.isExpired()
                && !nativeAd.isClicked()
                && !nativeAd.isDestroyed()
                && nativeAd.getStaticNativeAd() != null;
    }

    /**
     * Load listener. It caches a successful ad in the manager and reports load, impression and click
     * events as numeric codes.
     */
    public static final class AdLoadListener implements NativeAdListener {
        final NativeAdManager manager;

        public AdLoadListener(NativeAdManager nativeAdManager) {
            this.manager = nativeAdManager;
        }

        @Override
        public final void onNativeLoad(final NativeAd nativeAd) {
            // An ad without static content counts as a failure. It is reported with the same code 3 as
            // onNativeFail and is not cached.
            if (nativeAd == null || nativeAd.getStaticNativeAd() == null) {
                // 回报加载失败
                AdEventReporter.report(manager.appContext, 3);
                return;
            }
            // The network type is captured once here, so the later callbacks report per-network codes.
            final CustomEventType eventType = nativeAd.getCustomEventType();
            nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                @Override
                public final void onImpression(View view) {
                    // Impression codes run 5 to 16, one per listed network in this order, and 17 for
                    // any other type.
                    switch (eventType) {
                        case FACEBOOK_NATIVE:
                            AdEventReporter.report(manager.appContext, 5);
                            return;
                        case ADMOB_NATIVE:
                            AdEventReporter.report(manager.appContext, 6);
                            return;
                        case UNION_OFFER:
                            AdEventReporter.report(manager.appContext, 7);
                            return;
                        case MY_TARGET_NATIVE:
                            AdEventReporter.report(manager.appContext, 8);
                            return;
                        case APP_LOVIN_NATIVE:
                            AdEventReporter.report(manager.appContext, 9);
                            return;
                        case FAMILY_APP_UNION:
                            AdEventReporter.report(manager.appContext, 10);
                            return;
                        case FAMILY_APP_RECOMMEND:
                            AdEventReporter.report(manager.appContext, 11);
                            return;
                        case UNION_RECOMMEND_NATIVE:
                            AdEventReporter.report(manager.appContext, 12);
                            return;
                        case ATHENE_OFFER:
                            AdEventReporter.report(manager.appContext, 13);
                            return;
                        case PUB_NATIVE:
                            AdEventReporter.report(manager.appContext, 14);
                            return;
                        case MOPUB_NATIVE:
                            AdEventReporter.report(manager.appContext, 15);
                            return;
                        case BAT_NATIVE:
                            AdEventReporter.report(manager.appContext, 16);
                            return;
                        default:
                            AdEventReporter.report(manager.appContext, 17);
                            return;
                    }
                }

                @Override
                public final void onClick(View view) {
                    // Click codes run 18 to 29 in the same network order as the impression codes, and
                    // 30 for any other type. When a network is added, keep both switches in step.
                    switch (eventType) {
                        case FACEBOOK_NATIVE:
                            AdEventReporter.report(manager.appContext, 18);
                            return;
                        case ADMOB_NATIVE:
                            AdEventReporter.report(manager.appContext, 19);
                            return;
                        case UNION_OFFER:
                            AdEventReporter.report(manager.appContext, 20);
                            return;
                        case MY_TARGET_NATIVE:
                            AdEventReporter.report(manager.appContext, 21);
                            return;
                        case APP_LOVIN_NATIVE:
                            AdEventReporter.report(manager.appContext, 22);
                            return;
                        case FAMILY_APP_UNION:
                            AdEventReporter.report(manager.appContext, 23);
                            return;
                        case FAMILY_APP_RECOMMEND:
                            AdEventReporter.report(manager.appContext, 24);
                            return;
                        case UNION_RECOMMEND_NATIVE:
                            AdEventReporter.report(manager.appContext, 25);
                            return;
                        case ATHENE_OFFER:
                            AdEventReporter.report(manager.appContext, 26);
                            return;
                        case PUB_NATIVE:
                            AdEventReporter.report(manager.appContext, 27);
                            return;
                        case MOPUB_NATIVE:
                            AdEventReporter.report(manager.appContext, 28);
                            return;
                        case BAT_NATIVE:
                            AdEventReporter.report(manager.appContext, 29);
                            return;
                        default:
                            AdEventReporter.report(manager.appContext, 30);
                            return;
                    }
                }
            });
            // Cached before AdLoadedEvent is posted, so subscribers that check isAdAvailable see this
            // ad. It replaces any ad cached earlier.
            this.manager.nativeAd = nativeAd;
            EventBus.getDefault().post(new AdLoadedEvent());
            // 回报加载成功
            AdEventReporter.report(this.manager.appContext, 4);
        }

        @Override
        public final void onNativeFail(NativeErrorCode nativeErrorCode) {
            // 回报加载失败
            AdEventReporter.report(this.manager.appContext, 3);
        }
    }
}
