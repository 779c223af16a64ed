/*
 * Adapts an AdMob medium-rectangle AdView to the SDK's native-ad interface. loadNativeAd reads the
 * request, weight and expiry from localExtras and builds an AdmobNativeAd, which creates the
 * AdView and its listener. It then reports the request, starts the load and arms a timeout on the
 * ad's Handler. Whichever result comes first, an AdView callback or the timeout, goes to the
 * shared listener, which is nulled after a failure so the caller hears of failure at most once.
 * prepare later moves the AdView into the holder's ad-choice FrameLayout for impression tracking,
 * and destroy tears everything down and removes the ad from both caches.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Custom event for the ADMOB_BANNER type; it keeps the AdmobNativeAd from the latest successful
 * start so destroy can release it.
 */
public class AdmobBanner extends CustomEventNative {
    /**
     * Replaced on every loadNativeAd call that finds the request key; while it is null, destroy
     * does nothing.
     */
    private AdmobNativeAd nativeAd;

    @Override
    protected CustomEventNative loadNativeAd(final Context context,
                                             final CustomEventNativeListener customEventNativeListener,
                                             final Map localExtras,
                                             final Map serverExtras) {
        // Without a NativeAdRequest under this key, the load fails at once with UNSPECIFIED and no
        // AdView is created.
        if (localExtras.containsKey("request_paramters")) {
            NativeAdRequest requestParameters = (NativeAdRequest) localExtras.get("request_paramters");
            // The casts expect a Float under network_weight and a Long under
            // key_native_expire_time; a missing entry throws a NullPointerException when unboxed.
            float weight = (Float)localExtras.get("network_weight");
            long cacheTime = (Long)localExtras.get("key_native_expire_time");
            nativeAd = new AdmobNativeAd(context, requestParameters, weight, cacheTime, customEventNativeListener);
            final AdmobNativeAd ad = nativeAd;
            // The request is reported before loadAd, so it is counted even when the load later
            // fails or times out.
            AdRequestHelper.reportRequest(ad.context, ad.requestParams, CustomEventType.ADMOB_BANNER.mId);
            AdRequest.Builder builder = new AdRequest.Builder();

            // Gender is passed as its enum ordinal; with no gender it is left unset on the
            // builder.
            if (ad.requestParams.gender != null) {
                builder.setGender(ad.requestParams.gender.ordinal());
            }

            if (ad.adView != null) {
                ad.adView.loadAd(builder.build());
            }

            // Cleared before the timeout is armed, because both the timeout runnable and the
            // failure callback do nothing once destroyed is true.
            ad.destroyed = false;

            // Clears anything pending on this ad's Handler so exactly one timeout is queued.
            ad.handler.removeCallbacksAndMessages(null);
            // Fails the request if no result arrives before the timeout
            ad.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ad.destroyed) {
                        // timedOut stays set, so a later onAdLoaded or onAdFailedToLoad reports
                        // NETWORK_TIMEOUT with the real result as the sub-code.
                        ad.timedOut = true;

                        if (ad.listener != null) {
                            ad.listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                            // With the listener gone, a late AdView callback still reports its
                            // event but cannot notify the caller a second time.
                            ad.listener = null;
                        }
                    }
                }
            }, ad.timeoutMillis);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
        // Returns itself on both paths, including the immediate failure.
        return this;
    }

    @Override
    protected void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected boolean isSupport() {
        try {
            // Support depends only on both AdMob classes being loadable by name; any lookup
            // failure, such as ClassNotFoundException, yields false.
            Class<?> cls = Class.forName("com.google.android.gms.ads.AdView");
            Class<?> request = Class.forName("com.google.android.gms.ads.AdRequest");
            return cls != null && request != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Banner ad presented as a StaticNativeAd: it owns the AdView and the AdListener that turns
     * AdMob callbacks into SDK events, and it shares its Handler and flags with the timeout
     * runnable in loadNativeAd.
     */
    static final class AdmobNativeAd extends StaticNativeAd {
        AdView adView;

        /**
         * Set when onAdOpened has already notified a click, so that onAdLeftApplication does not
         * notify a second one.
         */
        private boolean clicked;
        /**
         * True after the first onAdLoaded; any later load of the same AdView only triggers a
         * relayout.
         */
        private boolean loaded;

        /**
         * Created on the constructing thread, so the timeout runs on that thread's Looper.
         */
        Handler handler = new Handler();
        boolean destroyed;
        long timeoutMillis = 15000L;
        /**
         * Set only by the timeout runnable; it switches every later reported result to
         * NETWORK_TIMEOUT.
         */
        boolean timedOut;

        private StaticNativeViewHolder mStaticNativeViewHolder;
        NativeAdRequest requestParams;
        /**
         * Nulled after a failure or on destroy, which silences the caller for any later outcome.
         */
        CustomEventNativeListener listener;
        private String placementId;
        Context context;
        private NativeClickHandler clickHandler;

        private ViewGroup adChoiceContainer;
        private ImpressionTracker impressionTracker;

        AdmobNativeAd(final Context context,
                      final NativeAdRequest requestParameters,
                      final float weight,
                      final long cacheTime,
                      final CustomEventNativeListener customEventNativeListener) {
            // All later uses, the AdView included, get the application context rather than the
            // caller's.
            this.context = context.getApplicationContext();
            this.requestParams = requestParameters;
            this.placementId = requestParameters.placementId;
            this.timeoutMillis = requestParameters.price;

            this.listener = customEventNativeListener;
            clickHandler = new NativeClickHandler(this.context);

            adView = new AdView(this.context);
            // The size is always medium rectangle; the ad unit id is the request's placementId.
            AdSize adSize = AdSize.MEDIUM_RECTANGLE;
            adView.setAdSize(adSize);
            adView.setAdUnitId(placementId);

            setWeight(weight);
            setExpireTime(cacheTime);

            final AdmobNativeAd ad = this;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Once destroyed, failures are ignored: nothing is reported and the listener
                    // is not called.
                    if (!ad.destroyed) {
                        // Cancels the pending timeout, since a result has now arrived.
                        ad.handler.removeCallbacksAndMessages(null);
                        NativeErrorCode errCode;
                        // Maps AdMob's code onto the SDK's codes; any code not listed here becomes
                        // UNSPECIFIED.
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                errCode = NativeErrorCode.INTERNAL_ERROR;
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                errCode = NativeErrorCode.CONNECTION_ERROR;
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                errCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                errCode = NativeErrorCode.NETWORK_NO_FILL;
                                break;
                            default:
                                errCode = NativeErrorCode.UNSPECIFIED;
                                break;
                        }

                        String subErrorCode = null;
                        // After a timeout the caller already has NETWORK_TIMEOUT, so the event
                        // keeps that code and carries the mapped failure as sub-code; for example,
                        // a no-fill after a timeout is reported as NETWORK_TIMEOUT with
                        // NETWORK_NO_FILL's code.
                        if (ad.timedOut) {
                            subErrorCode = errCode.code;
                            errCode = NativeErrorCode.NETWORK_TIMEOUT;
                        }
                        EventReporter.report(ad.context, new ErrorEventBuilder(ad.getTrackKey()).withResult(ad.requestParams,
                                CustomEventType.ADMOB_BANNER.mId, errCode, subErrorCode).withIndex(0).withTag("2"));

                        if (ad.listener != null) {
                            ad.listener.onNativeAdFailed(errCode);
                            ad.listener = null;
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app counts as a click unless onAdOpened has already counted it.
                    if (!clicked) {
                        notifyAdClicked();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Only the two WINDOW container types count opening the ad as a click; for
                    // other types the click is counted when the app is left.
                    if (requestParams.containerType != null &&
                            (requestParams.containerType == NativeAdOptions.NativeAdContainerType.WINDOW_FOR_LIST ||
                                    requestParams.containerType == NativeAdOptions.NativeAdContainerType.WINDOW_FOR_CARD)) {
                        clicked = true;
                        notifyAdClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A second load of the same AdView only asks its parent to lay out again; the
                    // caches, events and listener are not touched.
                    if (loaded) {
                        if (adView != null) {
                            ViewGroup parentV = (ViewGroup) adView.getParent();
                            if (parentV != null) {
                                parentV.requestLayout();
                            }
                        }
                    } else {
                        loaded = true;
                        // The listener receives a one-element list holding this ad.
                        ArrayList nativeAds = new ArrayList<>();

                        ad.setCustomEventType(CustomEventType.ADMOB_BANNER);
                        ad.setTimestamp(System.currentTimeMillis());
                        ad.setRequestParameter(ad.requestParams);
                        nativeAds.add(ad);

                        // Cancels the timeout; even after a timeout the ad is still cached and
                        // reported, though the listener is already null.
                        ad.handler.removeCallbacksAndMessages(null);
                        AdCacheHelper.add(ad);

                        // Success is reported as RESULT_0K, or as NETWORK_TIMEOUT with RESULT_0K's
                        // code as sub-code if the timeout fired first.
                        NativeErrorCode errCode = NativeErrorCode.RESULT_0K;
                        String subErrorCode = null;
                        if (ad.timedOut) {
                            subErrorCode = errCode.code;
                            errCode = NativeErrorCode.NETWORK_TIMEOUT;
                        }

                        EventReporter.report(ad.context, new ErrorEventBuilder(ad.getTrackKey()).withResult(ad.requestParams,
                                CustomEventType.ADMOB_BANNER.mId, errCode, subErrorCode).withIndex(0).withTag("2"));
                        if (ad.listener != null) {
                            ad.listener.onNativeAdLoaded(nativeAds);
                        }
                    }
                }
            });
            // Empty placeholder images; the banner content itself is shown through the AdView.
            setIconImage(new NativeImage("", null));
            setMainImage(new NativeImage("", null));
        }

        @Override
        public boolean isBannerType() { return true; }

        @Override
        public void destroy() {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (adChoiceContainer != null) {
                adChoiceContainer.removeAllViews();
                adChoiceContainer = null;
            }
            this.handler.removeCallbacksAndMessages(null);

            destroyed = true;
            listener = null;

            // AdCache is keyed by session id plus the type id joined to the placement id;
            // AdCacheHelper is keyed by the track key.
            AdCache.getInstance().remove(requestParams.sessionId,  CustomEventType.ADMOB_BANNER.mId + requestParams.placementId);
            AdCacheHelper.remove(getTrackKey());
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey()).withRequest(requestParams, CustomEventType.ADMOB_BANNER.mId, "").withTag("2"));
        }

        @Override
        public void recordClick() {
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(requestParams, "", CustomEventType.ADMOB_BANNER.mId).withTag("2"));
        }

        @Override
        public void prepare(StaticNativeViewHolder staticNativeViewHolder) {
            try {
                if (clickHandler != null && staticNativeViewHolder.mainView != null) {
                    clickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                }
                mStaticNativeViewHolder = staticNativeViewHolder;

                if (staticNativeViewHolder.adChoiceViewGroup != null &&
                        staticNativeViewHolder.adChoiceViewGroup instanceof FrameLayout) {
                    adChoiceContainer = mStaticNativeViewHolder.adChoiceViewGroup;
                    adChoiceContainer.removeAllViews();
                    if (adChoiceContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                ViewGroup parent = (ViewGroup) adView.getParent();
                                if (parent != null) {
                                    // The whole old parent is emptied before addView, because a
                                    // View that still has a parent cannot be added to another.
                                    parent.removeAllViews();
                                }
                                adChoiceContainer.addView(adView);
                            }
                        } catch (Exception e) {}
                    }
                }

                // The tracker is built once, on the first holder's mainView; later prepares reuse
                // it.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
                }
                if (staticNativeViewHolder.adChoiceViewGroup != null) {
                    // Registers the ad-choice group, which now holds the AdView, with this ad as
                    // the impression target.
                    impressionTracker.addView(staticNativeViewHolder.adChoiceViewGroup, this);
                }
            } catch (Exception e) {}
        }

        @Override
        public void prepare(StaticNativeViewHolder staticNativeViewHolder, List<View> additionalClickableViews) {
            prepare(staticNativeViewHolder);
        }

        @Override
        public void clear(View view) {
            mStaticNativeViewHolder = null;
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup)view).removeAllViews();
            } else if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
                adChoiceContainer.removeAllViews();
            }
        }
    }
}
