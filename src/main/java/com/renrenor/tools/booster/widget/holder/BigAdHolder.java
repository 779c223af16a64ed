/*
 * Fills a BigAdsView list item from a BigAdModel and binds the model's native ad to it. bind
 * copies the title and description, then attaches a click listener that logs statistics by ad type
 * and forwards the click to the model. It then hands the ad to AdBinder, passing a dialog-entrance
 * callback only for the bottom variant. On the first bind of a given model, it plays a
 * slide-and-fade entrance. The model's animated flag and the holder's single reused listener carry
 * state between binds.
 */
package com.renrenor.tools.booster.widget.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.lib.ads.AdActionHandler;
import com.lib.ads.AdActionHandlerCallback;
import com.lib.ads.AdBinder;
import com.lib.ads.view.BigAdsView;
import com.lib.ads.view.BigAdsViewBottom;
import com.renrenor.tools.booster.widget.card.model.BigAdModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.renrenor.launcher.stats.EventStatistics;

import org.galvalor.stark.nativeads.NativeAd;

public final class BigAdHolder extends BaseViewHolder {
    Context context;
    // listener
    private NativeAd.NativeEventListener eventListener;
    // data
    private NativeAd nativeAd;
    private BigAdsView adView;
    BigAdModel model;

    public BigAdHolder(Context context, final View itemView) {
        super(itemView);
        this.context = context;
        // The item view itself must be a BigAdsView; any other view type makes the constructor
        // throw ClassCastException.
        adView = (BigAdsView) itemView;
    }

    @Override
    public final void bind(CardModel model) {
        // A null model or one that is not a BigAdModel is ignored, so the view keeps whatever it
        // showed before.
        if (model != null && model instanceof BigAdModel) {
            this.model = (BigAdModel) model;
            if (adView != null && this.model != null) {
                adView.setTopTitle(this.model.title);
            }
            if (adView != null && this.model != null) {
                adView.setTopDesc(this.model.text);
            }
            // Title and description are applied before this check, so a model without a usable
            // native ad still shows its texts but gets no ad binding or animation.
            if (this.model == null || this.model.nativeAd == null
                    || this.model.nativeAd.getStaticNativeAd() == null) return;
            nativeAd = this.model.nativeAd;
            // Built only on the first bind and then reused; it reads BigAdHolder.this.model when a
            // click happens, so the adType and clickListener of the latest bind apply.
            if (eventListener == null) {
                eventListener = new NativeAd.NativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onClick(View view) {
                        if (context != null) {
                            // Types without a case leave eventId at -1, so nothing is logged; for
                            // example adType 2 logs 10414 and then 10063, each with count 1.
                            int eventId = -1;
                            switch (BigAdHolder.this.model.adType) {
                                case 2:
                                    eventId = 10414;
                                    break;
                                case 3:
                                    eventId = 10415;
                                    break;
                                case 13:
                                    eventId = 10416;
                                    break;
                                case 14:
                                    eventId = 10417;
                                    break;
                                case 15:
                                    eventId = 10432;
                                    break;
                                case 16:
                                    eventId = 10457;
                                    break;
                                case 17:
                                    eventId = 10494;
                                    break;
                                case 18:
                                    eventId = 10513;
                                    break;
                                case 19:
                                    eventId = 10541;
                                    break;
                            }
                            if (eventId > 0) {
                                EventStatistics.logEvent(context, eventId, 1);
                                EventStatistics.logEvent(context, 10063, 1);
                            }
                        }
                        // The model's click listener runs even when context is null and no
                        // statistics were logged.
                        if (BigAdHolder.this.model.clickListener != null) {
                            BigAdHolder.this.model.clickListener.onClick(view);
                        }
                    }
                };
            }
            nativeAd.setNativeEventListener(eventListener);
            // Only the bottom variant gets a callback, which passes the clicked view and its
            // AdActionHandler to setDialogEntrance; other views are bound with a null callback.
            if (adView instanceof BigAdsViewBottom) {
                AdActionHandlerCallback callback = new AdActionHandlerCallback() {
                    @Override
                    public void onAdClick(AdActionHandler handler, Object o) {
                        View t = (View) o;
                        ((BigAdsViewBottom) adView).setDialogEntrance(t, handler);
                    }
                };
                final BigAdsViewBottom viewBottom = (BigAdsViewBottom) adView;
                AdBinder.bindAdView(viewBottom, this.model.nativeAd, callback);
            } else {
                AdBinder.bindAdView(adView, this.model.nativeAd, null);
            }
            // The flag is stored on the model, not the holder, so rebinding the same model after
            // scrolling does not replay the animation, while a new model instance does.
            if (this.model.animated) return;
            // The model is marked before canAnimate is checked, so a view that cannot animate is
            // never retried for this model.
            this.model.animated = true;
            if (adView != null) {
                BigAdsView view = adView;
                if (view.canAnimate()) {
                    if (view.animView != null) {
                        view.animView.setIsCanAnim(true);
                    }
                    // Header and content start half the screen height lower; on a 1920-pixel-tall
                    // display they start 960 px down and slide up to 0.
                    int offsetY = view.getResources().getDisplayMetrics().heightPixels / 2;
                    ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(view.headerView, "alpha", new float[]{0.0F, 1.0F});
                    ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(view.contentView, "alpha", new float[]{0.0F, 1.0F});
                    ObjectAnimator footerAlpha = ObjectAnimator.ofFloat(view.footerView, "alpha", new float[]{0.0F, 1.0F});
                    // The delay counts from footerSet.start(), which runs only when the 500 ms
                    // slide ends, so the footer begins fading in about 1000 ms after the slide
                    // starts.
                    footerAlpha.setStartDelay(500L);
                    ObjectAnimator headerSlide = ObjectAnimator.ofFloat(view.headerView, "translationY", new float[]{offsetY, 0.0F});
                    ObjectAnimator contentSlide = ObjectAnimator.ofFloat(view.contentView, "translationY", new float[]{offsetY, 0.0F});
                    final AnimatorSet footerSet = new AnimatorSet();
                    footerSet.play(footerAlpha);
                    AnimatorSet slideSet = new AnimatorSet();
                    // Header and content fade and slide together over the 500 ms set duration.
                    slideSet.playTogether(headerAlpha, contentAlpha, headerSlide, contentSlide);
                    slideSet.setDuration(500L);
                    // fade in the footer once the slide-in has finished
                    slideSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            footerSet.start();
                        }
                    });
                    slideSet.start();
                }
            }
        }
    }
}
