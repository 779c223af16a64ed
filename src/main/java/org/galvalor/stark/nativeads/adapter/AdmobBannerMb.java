/*
 * Wraps a banner AdView from com.google.android.gms.ads as a StaticNativeAd so the native-ad
 * pipeline can load, show and track it. loadNativeAd reads the request, weight and expire time
 * from the params map, builds an AdmobBannerAd and starts its load. The AdView's listener then
 * reports the result, racing a timer posted on a Handler. The listener field is shared by the
 * timer, the failure callback and destroy, and each of them nulls it after use, so a failure
 * reaches the caller at most once. After a load, prepare moves the AdView into the holder's
 * FrameLayout ad-choice container and registers that container for impression tracking.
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
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ClickEvent;
import org.galvalor.stark.core.event.ErrorEventBuilder;
import org.galvalor.stark.core.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Keeps a reference to the banner ad it created so that destroy can release it.
 */
public class AdmobBannerMb extends CustomEventNative {
    private AdmobBannerAd bannerAd;

    /**
     * Needs the "request_paramters" entry; without it the listener gets UNSPECIFIED before this
     * returns. "network_weight" and "key_native_expire_time" are cast by unboxing, so they must
     * hold a Float and a Long; a missing or differently typed value throws here instead of
     * reaching the listener.
     */
    @Override protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> params, Map<String,String> requestOption) {
        if (params.containsKey("request_paramters")) {
            NativeAdRequest adRequest = (NativeAdRequest) params.get("request_paramters");
            float weight = (float) params.get("network_weight");
            long expireTime = (long) params.get("key_native_expire_time");
            bannerAd = new AdmobBannerAd(context, adRequest, weight, expireTime, listener);
            bannerAd.loadAd();
        } else {
            listener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
        return this;
    }

    @Override protected void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Returns true only when both classes resolve by name; a ClassNotFoundException from either
     * lookup is swallowed and yields false.
     */
    @Override protected boolean isSupport() {
        try {
            Class googleAdView = Class.forName("com.google.android.gms.ads.AdView");
            Class googleAdRequest = Class.forName("com.google.android.gms.ads.AdRequest");
            if ((googleAdView != null) && (googleAdRequest != null)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Native ad whose only content is the AdView; the destroyed and timedOut flags are shared by
     * the SDK callbacks, the timer and destroy.
     */
    static final class AdmobBannerAd extends StaticNativeAd {

        NativeAdRequest requestParameters;
        CustomEventNativeListener listener;
        Handler handler;
        boolean destroyed;
        boolean timedOut;
        /**
         * The constructor always overwrites this default.
         */
        long timeoutMillis = 15000L;
        Context context;
        private String adUnitId;
        private ImpressionTracker impressionTracker;
        AdView adView;
        private ViewGroup adChoiceContainer;
        private StaticNativeViewHolder viewHolder;
        private NativeClickHandler clickHandler;

        AdmobBannerAd(Context context, NativeAdRequest adRequest, float weight, long expireTime, CustomEventNativeListener listener) {
            // new Handler() binds to the Looper of the constructing thread, so construction must
            // happen on a thread that has one; the timeout runnable runs there.
            this.handler = new Handler();
            // Keeps the application context, so the AdView and click handler do not hold the
            // caller's Activity.
            this.context = context.getApplicationContext();
            this.requestParameters = adRequest;
            this.adUnitId = adRequest.placementId;
            this.timeoutMillis = adRequest.price;
            this.listener = listener;
            this.clickHandler = new NativeClickHandler(this.context);
            this.adView = new AdView(this.context);
            // Size and ad unit id must both be set before AdView.loadAd is called.
            this.adView.setAdSize(AdSize.BANNER);
            this.adView.setAdUnitId(this.adUnitId);
            setWeight(weight);
            setExpireTime(expireTime);
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // destroy detaches this listener, and this guard also drops a failure that was
                    // already queued when destroy ran.
                    if (destroyed) {
                        return;
                    }
                    // Cancels the pending timeout so it cannot report a second failure.
                    handler.removeCallbacksAndMessages(null);
                    NativeErrorCode errorRequest;
                    // Turns the SDK error constant into a NativeErrorCode; any code not listed
                    // becomes UNSPECIFIED.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            errorRequest = NativeErrorCode.INTERNAL_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            errorRequest = NativeErrorCode.CONNECTION_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            errorRequest = NativeErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            errorRequest = NativeErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            errorRequest = NativeErrorCode.UNSPECIFIED;
                    }
                    // a timed-out request is reported as timeout, the listener still gets the original code
                    NativeErrorCode reportedCode = errorRequest;
                    String originRequestCode = null;
                    if (timedOut) {
                        originRequestCode = errorRequest.code;
                        reportedCode = NativeErrorCode.NETWORK_TIMEOUT;
                    }
                    // Example: a no-fill that arrives after the timer fired is reported as
                    // NETWORK_TIMEOUT, with NETWORK_NO_FILL's code as the origin.
                    EventReporter.report(AdmobBannerAd.this.context, new ErrorEventBuilder(getTrackKey()).withResult(requestParameters, CustomEventType.ADMOB_BANNER_MB.mId, reportedCode, originRequestCode).withIndex(0).withTag("2"));
                    // The listener is already null once the timer has fired or destroy has run, so
                    // the caller hears only one failure; nulling it here also stops a later
                    // onAdLoaded from delivering.
                    if (AdmobBannerAd.this.listener != null) {
                        AdmobBannerAd.this.listener.onNativeAdFailed(errorRequest);
                        AdmobBannerAd.this.listener = null;
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the application is the only signal this adapter turns into a click
                    // notification.
                    AdmobBannerAd.this.notifyAdClicked();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad object itself is delivered as a one-element list; type, timestamp and
                    // request are set on it first so consumers see them filled in.
                    List<StaticNativeAd> arrayList = new ArrayList<>();
                    setCustomEventType(CustomEventType.ADMOB_BANNER_MB);
                    setTimestamp(System.currentTimeMillis());
                    setRequestParameter(requestParameters);
                    arrayList.add(AdmobBannerAd.this);
                    // After a timeout, success is reported as NETWORK_TIMEOUT with RESULT_0K's
                    // code as the origin, and the listener, which the timer has already nulled, is
                    // skipped.
                    NativeErrorCode errorRequest = NativeErrorCode.RESULT_0K;
                    String originResultCode = null;
                    if (timedOut) {
                        originResultCode = errorRequest.code;
                        errorRequest = NativeErrorCode.NETWORK_TIMEOUT;
                    }
                    EventReporter.report(AdmobBannerAd.this.context, new ErrorEventBuilder(getTrackKey()).withResult(requestParameters, CustomEventType.ADMOB_BANNER_MB.mId, errorRequest, originResultCode).withIndex(0).withTag("2"));
                    if (AdmobBannerAd.this.listener != null) {
                        AdmobBannerAd.this.listener.onNativeAdLoaded(arrayList);
                    }
                    // The timer is removed only after delivery, but it still cannot fire
                    // afterwards.
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }

        /**
         * Reports the outgoing request, starts the AdView load, then arms a timeout of
         * timeoutMillis on the handler.
         */
        void loadAd() {
            AdRequestHelper.reportRequest(context, requestParameters, CustomEventType.ADMOB_BANNER_MB.mId);
            final AdRequest adRequest = new AdRequest.Builder().build();
            if (adView != null) {
                adView.loadAd(adRequest);
            }
            destroyed = false;
            // Clearing earlier callbacks leaves a single pending timer even when loadAd is called
            // again.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // The timer sets timedOut even though the AdView keeps loading; a later SDK
                    // result is then reported as NETWORK_TIMEOUT, with the real result as its
                    // origin.
                    if (!destroyed) {
                        timedOut = true;
                        if (listener != null) {
                            listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                            listener = null;
                        }
                    }

                }
            }, timeoutMillis);
        }

        /**
         * Detaches the AdListener before AdView.destroy so no SDK callback reaches this object.
         * The handler is cleared and destroyed is set so that a queued timer does nothing and a
         * queued failure returns early.
         */
        @Override public void destroy() {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (adChoiceContainer != null) {
                adChoiceContainer.removeAllViews();
                adChoiceContainer = null;
            }
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            listener = null;
        }

        @Override public boolean isBannerType() {
            return true;
        }

        /**
         * Fires no impression URL; it only notifies the base ad and reports an ImpressionEvent.
         */
        @Override public void recordImpression(View view) {
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey()).withRequest(requestParameters, CustomEventType.ADMOB_BANNER_MB.mId, "").withTag("2"));
        }

        /**
         * Only reports the event; the click notification comes from onAdLeftApplication.
         */
        @Override public void recordClick() {
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(requestParameters, "", CustomEventType.ADMOB_BANNER_MB.mId).withTag("2"));
        }

        /**
         * Clears any click listener on the main view, then moves the AdView into the holder's
         * ad-choice container, but only when that container is a FrameLayout.
         */
        @Override public void prepare(StaticNativeViewHolder mnvh) {
            try {
                if (clickHandler != null && mnvh.mainView != null) {
                    clickHandler.clearOnClickListener(mnvh.mainView);
                }
                viewHolder = mnvh;
                // Containers of other types still get impression tracking below, but they never
                // receive the AdView.
                if (mnvh.adChoiceViewGroup != null && mnvh.adChoiceViewGroup instanceof FrameLayout) {
                    adChoiceContainer = viewHolder.adChoiceViewGroup;
                    adChoiceContainer.removeAllViews();
                    if (adChoiceContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                // A view can have only one parent, so it is detached first;
                                // removeAllViews empties the whole old parent, not just the
                                // AdView.
                                ViewGroup vpg = (ViewGroup) adView.getParent();
                                if (vpg != null) {
                                    vpg.removeAllViews();
                                }
                                adChoiceContainer.addView(adView);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                // One tracker per ad, rooted at the main view of the first holder; later prepares
                // reuse it.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(mnvh.mainView);
                }
                if (mnvh.adChoiceViewGroup != null) {
                    // The container is tracked whether or not it received the AdView.
                    impressionTracker.addView(mnvh.adChoiceViewGroup, this);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void prepare(StaticNativeViewHolder mnvh, List<View> clickableViews) {
            // Extra clickable views are ignored; this behaves exactly like prepare(mnvh).
            prepare(mnvh);
        }

        /**
         * Empties the given view when it is a ViewGroup, otherwise the saved container; the adView
         * field is kept so destroy can still release it.
         */
        @Override public void clear(View view) {
            viewHolder = null;
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (adChoiceContainer != null && adChoiceContainer instanceof ViewGroup) {
                adChoiceContainer.removeAllViews();
            }
        }
    }
}
