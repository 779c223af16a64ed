/*
 * Adapts a MoPub banner view, set up with the AppMonet SDK, into the native-ad pipeline as a
 * static native ad. loadNativeAd reads the request, weight and expiry from the local extras and
 * builds an AppMonetBannerAd, which creates the MoPubView, starts the load and arms a timeout on a
 * Handler. MoPub then calls back into the inner class, which forwards the outcome to the
 * CustomEventNativeListener and reports a result event. The timeout and failure paths null the
 * listener after calling it, so later callbacks on those paths skip it. When the ad is shown,
 * prepare places the banner view inside the holder's ad-choice FrameLayout, and destroy tears down
 * the view, the timer and the cache entries.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.core.AdCache;
import org.galvalor.stark.core.AdCacheHelper;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ClickEvent;
import org.galvalor.stark.core.event.ErrorEventBuilder;
import org.galvalor.stark.core.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class AppMonetBanner extends CustomEventNative {

    private AppMonetBannerAd bannerAd;

    public AppMonetBanner() {
    }

    @Override
    protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener, Map localExtras, Map serverExtras) {
        // The three extras must all be present once the request key is there: a missing weight or
        // expiry makes the unboxing throw, and a wrong type fails the cast. Both branches return
        // this, so the caller always gets this adapter back, even when the listener was told of a
        // failure.
        if (localExtras.containsKey("request_paramters")) {
            NativeAdRequest request = (NativeAdRequest) localExtras.get("request_paramters");
            float mWeight = ((Float) localExtras.get("network_weight")).floatValue();
            long mExpireTime = ((Long) localExtras.get("key_native_expire_time")).longValue();
            this.bannerAd = new AppMonetBannerAd(context, request, mWeight, mExpireTime, listener);
            this.bannerAd.loadAd();
        } else {
            listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
        return this;
    }

    @Override
    protected void destroy() {
        if (null != this.bannerAd) {
            this.bannerAd.destroy();
        }
    }

    @Override
    public boolean initSdk(Context context) {
        // Initialisation is attempted only when the SDK classes can be loaded, and the support
        // result is returned whether or not init succeeds.
        boolean isSupported = isSupport();
        if (isSupported) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // If the manifest has no meta-data block, info.metaData is null and this line
                // throws; the catch below only prints it, and the method still returns true.
                String appId = info.metaData.getString("appmonet.application.id");
                AppMonetConfiguration configuration = new AppMonetConfiguration.Builder()
                        .applicationId(appId)
                        .disableBannerListener(true)
                        .build();
                AppMonet.init(context, configuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    @Override
    protected boolean isSupport() {
        // Class.forName throws if either SDK class is absent, and that lands in the catch with the
        // result still false. The version check requires an API level above ICE_CREAM_SANDWICH_MR1
        // (15), so 16 or higher.
        boolean isSupported = false;
        try {
            Class<?> bannerClass = Class.forName("com.mopub.mobileads.MoPubView");
            Class<?> appMonetClass = Class.forName("com.monet.bidder.AppMonet");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && bannerClass != null && appMonetClass != null) {
                isSupported = true;
            }
        } catch (Exception e) {
            // ignored
        }
        return isSupported;
    }

    static final class AppMonetBannerAd extends StaticNativeAd implements MoPubView.BannerAdListener {

        private String adUnitId;
        Context context;
        NativeAdRequest requestParams;
        CustomEventNativeListener listener;
        /**
         * Set by destroy and cleared by loadAd; the timeout runnable and onBannerFailed return
         * early while it is true.
         */
        boolean destroyed;
        long timeout = 15 * 1000;
        /**
         * The no-argument Handler binds to the Looper of the thread that builds this ad, so the
         * timeout runs on that thread.
         */
        Handler handler = new Handler();
        /**
         * Set only when the timeout fires, so reportError can tell a late result from one that
         * arrived in time.
         */
        boolean timedOut;
        /**
         * The MoPubView is weakly held here and also strongly held until destroy, so every use
         * checks get() for null.
         */
        WeakReference<MoPubView> bannerView;
        private MoPubView bannerViewHolder;

        AppMonetBannerAd(Context context, NativeAdRequest requestParams, float weight, long expireTime, CustomEventNativeListener listener) {
            // The application context is kept so that this long-lived ad does not retain an
            // Activity; the MoPubView itself is still built from the caller's context.
            this.context = context.getApplicationContext();
            this.requestParams = requestParams;
            adUnitId = requestParams.placementId;
            // The timeout used by loadAd is taken from requestParams.price, replacing the 15000 ms
            // default above.
            this.timeout = requestParams.price;
            this.listener = listener;
            this.clickHandler = new NativeClickHandler(this.context);
            MoPubView moPubView = new MoPubView(context);
            // Autorefresh is off, so the view loads only when loadAd calls it.
            moPubView.setAutorefreshEnabled(false);
            moPubView.setAdUnitId(adUnitId);
            moPubView.setBannerAdListener(this);
            float density = context.getResources().getDisplayMetrics().density;
            // A fixed 300x250 dp slot converted to pixels; at density 2.0 this gives 600x500 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (300 * density), (int) (250 * density));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            moPubView.setLayoutParams(layoutParams);

            bannerView = new WeakReference<>(moPubView);
            bannerViewHolder = moPubView;
            setWeight(weight);
            setExpireTime(expireTime);
            setIconImage(new NativeImage("", null));
            setMainImage(new NativeImage("", null));
        }


        private NativeClickHandler clickHandler;

        private ViewGroup adChoiceContainer;

        void loadAd() {
            // The request is reported before the view is asked to load, so every attempt is
            // counted even if the view has been collected.
            AdRequestHelper.reportRequest(context, requestParams, CustomEventType.APP_MONET_BANNER.mId);
            MoPubView moPubView = bannerView.get();
            if (moPubView != null) {
                moPubView.loadAd();
            }
            destroyed = false;
            // Dropping any pending callbacks first means a repeated loadAd keeps only one live
            // timeout.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // When the timer wins, the listener gets NETWORK_TIMEOUT and is cleared, so a
                    // later onBannerFailed cannot notify it a second time.
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeout);
        }

        @Override
        public void destroy() {
            if (bannerView != null && bannerView.get() != null) {
                bannerView.get().destroy();
            }
            if (adChoiceContainer != null) {
                adChoiceContainer.removeAllViews();
                adChoiceContainer = null;
            }
            // Cancels a pending timeout so it cannot fire after teardown; destroyed and a null
            // listener also stop the MoPub callbacks from notifying anyone.
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            listener = null;
            bannerViewHolder = null;
            // The cache key is the event type id followed by the placement id, under this
            // request's session.
            AdCache.getInstance().remove(requestParams.sessionId, CustomEventType.APP_MONET_BANNER.mId + requestParams.placementId);
            AdCacheHelper.remove(getTrackKey());
        }

        private void reportError(NativeErrorCode errorCode) {
            String extra = null;
            // After a timeout, every report is filed as NETWORK_TIMEOUT and the real code travels
            // in extra. For example, a banner loaded after the timer fired reports NETWORK_TIMEOUT
            // with RESULT_0K's code as extra.
            if (timedOut) {
                extra = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new ErrorEventBuilder(getTrackKey())
                    .withResult(requestParams, CustomEventType.APP_MONET_BANNER.mId, errorCode, extra)
                    .withIndex(0)
                    .withTag("2"));
        }

        @Override
        public void recordImpression(View view) {
            // Notifies the base ad first, then sends its own impression event for this network.
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey())
                    .withRequest(requestParams, CustomEventType.APP_MONET_BANNER.mId, "")
                    .withTag("2"));
        }

        @Override
        public void recordClick() {
            // Only reports the event; the base-class click notification comes from onBannerClicked
            // instead.
            EventReporter.report(context, new ClickEvent(getTrackKey())
                    .withRequest(requestParams, "", CustomEventType.APP_MONET_BANNER.mId)
                    .withTag("2"));
        }

        private ImpressionTracker impressionTracker;

        private StaticNativeViewHolder viewHolder;

        @Override
        public void prepare(final StaticNativeViewHolder staticNativeViewHolder) {
            try {
                // Clears any click listener left on the main view, so taps reach the banner rather
                // than a native click handler.
                if (null != clickHandler && null != staticNativeViewHolder.mainView) {
                    clickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                }

                viewHolder = staticNativeViewHolder;
                // The banner is inserted only when the ad-choice group is a FrameLayout; any other
                // holder layout shows no banner, though impression tracking below still registers
                // the group.
                if (viewHolder.adChoiceViewGroup != null && viewHolder.adChoiceViewGroup instanceof FrameLayout) {
                    adChoiceContainer = viewHolder.adChoiceViewGroup;
                    adChoiceContainer.removeAllViews();
                    if (adChoiceContainer.getChildCount() == 0) {
                        try {
                            MoPubView moPubView = bannerView.get();
                            if (moPubView != null) {
                                // Adding a view that already has a parent throws; the surrounding
                                // catch only prints it.
                                adChoiceContainer.addView(moPubView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The tracker is bound to the first main view it sees and reused on later prepare
                // calls.
                if (null == impressionTracker) {
                    impressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
                }
                if (staticNativeViewHolder.adChoiceViewGroup != null) {
                    impressionTracker.addView(staticNativeViewHolder.adChoiceViewGroup, this);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void prepare(StaticNativeViewHolder mainView, List<View> clickableViews) {
            // The clickable views are ignored, because clicks come through the banner's own
            // listener.
            prepare(mainView);
        }

        @Override
        public void clear(View mainView) {
            viewHolder = null;
            // A ViewGroup main view loses all its children, which removes the banner too;
            // otherwise only the ad-choice container is emptied.
            if (mainView != null && mainView instanceof ViewGroup) {
                ((ViewGroup) mainView).removeAllViews();
            } else if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
                adChoiceContainer.removeAllViews();
            }
        }

        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            final List<StaticNativeAd> nativeAdList = new ArrayList<>();
            // Type, timestamp and request are set before the ad is cached and handed out, so
            // consumers see them filled in.
            setCustomEventType(CustomEventType.APP_MONET_BANNER);
            setTimestamp(System.currentTimeMillis());
            setRequestParameter(requestParams);
            nativeAdList.add(this);
            AdCacheHelper.add(this);
            // A successful load is reported through the same result path as errors, with RESULT_0K
            // as the code.
            reportError(NativeErrorCode.RESULT_0K);
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAdList);
            }
            // The timer is cancelled only after the listener call, so onNativeAdLoaded is made
            // while it is still pending.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean isBannerType() {
            return true;
        }

        @Override
        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
            if (destroyed) {
                return;
            }
            handler.removeCallbacksAndMessages(null);
            NativeErrorCode errorCode;
            // Several MoPub codes collapse into one native code: NO_FILL and WARMUP both become
            // NETWORK_NO_FILL, and NETWORK_INVALID_STATE becomes SERVER_ERROR. Any code not listed
            // falls back to UNSPECIFIED.
            switch (moPubErrorCode) {
                case UNSPECIFIED:
                    errorCode = NativeErrorCode.UNSPECIFIED;
                    break;
                case SERVER_ERROR:
                    errorCode = NativeErrorCode.SERVER_ERROR;
                    break;
                case NETWORK_INVALID_STATE:
                    errorCode = NativeErrorCode.SERVER_ERROR;
                    break;
                case NETWORK_TIMEOUT:
                    errorCode = NativeErrorCode.NETWORK_TIMEOUT;
                    break;
                case NETWORK_NO_FILL:
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                case NO_FILL:
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                case NO_CONNECTION:
                    errorCode = NativeErrorCode.CONNECTION_ERROR;
                    break;
                case ADAPTER_CONFIGURATION_ERROR:
                    errorCode = NativeErrorCode.INTERNAL_ERROR;
                    break;
                case WARMUP:
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                default:
                    errorCode = NativeErrorCode.UNSPECIFIED;
                    break;
            }
            if (listener != null) {
                listener.onNativeAdFailed(errorCode);
                listener = null;
            }
            // The error is reported even when the listener was already cleared, for example by an
            // earlier timeout.
            reportError(errorCode);
        }

        @Override
        public void onBannerExpanded(MoPubView moPubView) {
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            // Bridges the MoPub click into the base-class click notification.
            notifyAdClicked();
        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {
        }
    }
}
