/*
 * Renders a native ad from SplashManager's pending ad into a full-screen layout with a top banner.
 * It binds the ad's title, call to action, summary, icon and main image views. It then lets the
 * native ad library register clicks according to a per-platform click strategy. Two handler timers
 * run: one reveals the skip button after the configured wait, and the other finishes the activity
 * after the countdown unless the ad was clicked. A click reported through the native event
 * listener sets finishOnResume, which the finish timer checks.
 */
package org.galvalor.splash.sdk.view2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.galvalor.splash.sdk.adtype.NativeAdType;
import org.galvalor.splash.sdk.util.AdPlatformUtils;
import org.galvalor.splash.sdk.util.ViewUtils;
import org.galvalor.splash.sdk.view.TradeRatingBar;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

public final class FullscreenSplashFragment extends BaseSplashFragment implements View.OnClickListener {
    private View rootView;

    TextView skipButton;
    private View adRootView;
    private TextView actionButton;
    private MediaView mediaView;
    private ImageView bannerReflectionView;
    private TextView summaryText;
    private TextView titleText;
    private ImageView iconView;
    /**
     * replaceView is shown in place of the icon when the ad has no icon URL.
     */
    private View replaceView;

    private Handler handler;

    private LinearLayout gpLayout;
    private TradeRatingBar ratingBar;
    private NativeAd nativeAd;
    private Context context;

    public FullscreenSplashFragment() {
        // Bound to the constructing thread's Looper; both timers in initViews are posted on this
        // handler.
        handler = new Handler();
    }

    @Override
    public final void initViews(View rootView) {
        context = getActivity().getApplicationContext();
        // The cast requires a NativeAdType pending ad; a null ad or a null nativeAd finishes the
        // activity before any view lookup.
        NativeAdType adType = (NativeAdType) SplashManager.getInstance(context).pendingAd;

        if (adType == null || adType.nativeAd == null) {
            finishActivity();
            return;
        }
        nativeAd = adType.nativeAd;
        this.rootView = rootView;

        skipButton = (TextView) this.rootView.findViewById(R.id.button_skip_top);
        adRootView = this.rootView.findViewById(R.id.ad_root_view_top);
        actionButton = (TextView) this.rootView.findViewById(R.id.button_action_top);
        mediaView = (MediaView) this.rootView.findViewById(R.id.imageView_banner_top);
        bannerReflectionView = (ImageView) this.rootView.findViewById(R.id.imageView_banner_reflection_top);
        summaryText = (TextView) this.rootView.findViewById(R.id.textview_summary_top);
        titleText = (TextView) this.rootView.findViewById(R.id.textview_title_top);
        iconView = (ImageView) this.rootView.findViewById(R.id.imageView_icon_top);
        replaceView = this.rootView.findViewById(R.id.replace_view);
        gpLayout = (LinearLayout) this.rootView.findViewById(R.id.gp_layout_top);
        ratingBar = (TradeRatingBar) this.rootView.findViewById(R.id.star_view_top);

        skipButton.setOnClickListener(this);

        // The cast requires mediaView's parent to produce FrameLayout params. The banner spans the
        // screen width at an aspect ratio of 1.9 to 1, truncated to int; a 1080 px wide screen
        // gives 1080 / 1.9 = 568.42, so the height is 568.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        lp.width = ViewUtils.getScreenWidth(context);
        lp.height = (int) (ViewUtils.getScreenWidth(context) / 1.9);
        mediaView.setLayoutParams(lp);

        SplashAdProp adProp = SplashAdProp.getInstance(context);
        // Both delays come from SplashAdProp. The skip button is revealed after waitTimeMs, and
        // the activity finishes after timeMs unless a click set finishOnResume first.
        final long timeMs = adProp.getCountdownMs();
        final long waitTimeMs = adProp.getWaitTimeMs();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                skipButton.setVisibility(View.VISIBLE);
            }
        }, waitTimeMs);
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (finishOnResume) {
                    return;
                }
                finishActivity();
            }
        }, timeMs);

        // For install offers the rating row is shown, and a star rating of 0 or less is replaced
        // with 4.5. If either view is missing from the layout, the row is left alone.
        if (nativeAd.isInstallOffer()) {
            if (gpLayout != null && ratingBar != null) {
                gpLayout.setVisibility(View.VISIBLE);
                float starRating = (float) nativeAd.getGPStarRating();
                if (starRating <= 0.0F) {
                    starRating = 4.5F;
                }
                ratingBar.setRating(starRating);
            }
        } else {
            if (gpLayout != null) {
                gpLayout.setVisibility(View.GONE);
            }
        }

        // When getStaticNativeAd returns null, nothing is bound, no listener is set and prepare is
        // not called. Only the timers and the skip button still work.
        StaticNativeAd snad = nativeAd.getStaticNativeAd();
        if (snad != null) {
            // Each text view is shown only when its text is non-empty, and otherwise set to GONE
            // so it takes no space.
            if (!TextUtils.isEmpty(snad.getTitle())) {
                titleText.setText(snad.getTitle());
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(snad.getCallToAction())) {
                actionButton.setText(snad.getCallToAction());
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(snad.getText())) {
                summaryText.setText(snad.getText());
                summaryText.setVisibility(View.VISIBLE);
            } else {
                summaryText.setVisibility(View.GONE);
            }

            // With no icon URL, the icon is hidden and replaceView takes its place.
            if (snad.getIconImage() != null && !TextUtils.isEmpty(snad.getIconImage().getUrl())) {
                iconView.setVisibility(View.VISIBLE);
                NativeImageHelper.loadImageView(snad.getIconImage().getUrl(), iconView);
            } else {
                iconView.setVisibility(View.GONE);
                replaceView.setVisibility(View.VISIBLE);
            }

            // Only the media view's visibility is decided here; this method does not load the main
            // image itself.
            if (snad.getMainImage() != null && !TextUtils.isEmpty(snad.getMainImage().getUrl())) {
                mediaView.setVisibility(View.VISIBLE);
            } else {
                mediaView.setVisibility(View.GONE);
            }

            // onImpression does nothing. onClick sets finishOnResume so the countdown timer leaves
            // the activity open after an ad click.
            nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                @Override
                public final void onImpression(View view) {
                }

                @Override
                public final void onClick(View view) {
                    finishOnResume = true;
                }
            });

            // A final local copy of the field, shadowing it for the rest of the block.
            final NativeAd nativeAd = this.nativeAd;
            // The click strategy string is parsed into a map from platform code to a click mode.
            // The default binding, where prepare gets only the ViewBinder, is used when the
            // strategy or platform code is empty, the map is null or empty, or the ad's platform
            // has no entry.
            String strategy = SplashAdProp.getInstance(context).getClickStrategyType();
            Map<String, Integer> map = AdPlatformUtils.parseCountMap(strategy);
            String platformCode = AdPlatformUtils.getPlatformCode(nativeAd.getCustomEventType(), nativeAd);
            if (map == null || map.isEmpty() || TextUtils.isEmpty(strategy) || TextUtils.isEmpty(platformCode) || !map.containsKey(platformCode)) {
                ViewBinder viewBinder = new ViewBinder.Builder(adRootView)
                        .mediaViewId(R.id.imageView_banner_top)
                        .iconImageId(R.id.imageView_icon_top)
                        .titleId(R.id.textview_title_top)
                        .textId(R.id.textview_summary_top)
                        .callToActionId(R.id.button_action_top)
                        .adChoiceViewGroupId(R.id.ad_choice_top)
                        .build();
                nativeAd.prepare(viewBinder);
            } else {
                // The mapped value picks which views the ad library treats as clickable.
                int countNum = map.get(platformCode);
                ViewBinder viewBinder = new ViewBinder.Builder(adRootView)
                        .mediaViewId(R.id.imageView_banner_top)
                        .iconImageId(R.id.imageView_icon_top)
                        .titleId(R.id.textview_title_top)
                        .textId(R.id.textview_summary_top)
                        .callToActionId(R.id.button_action_top)
                        .adChoiceViewGroupId(R.id.ad_choice_top)
                        .build();
                List<View> clickViewList = new ArrayList<>();

                // the platform's strategy decides which views are clickable
                switch (countNum) {
                    // The order of the case labels does not change the result. 1 makes only the
                    // banner clickable, 2 makes the title, summary, icon and action button
                    // clickable, and 3 makes only the action button clickable. Any other value,
                    // such as 0 or 4, falls to default and uses the plain binding.
                    case 1:
                        clickViewList.add(mediaView);
                        nativeAd.prepare(viewBinder, clickViewList);
                        break;
                    default:
                        nativeAd.prepare(viewBinder);
                        break;
                    case 3:
                        clickViewList.add(actionButton);
                        nativeAd.prepare(viewBinder, clickViewList);
                        break;
                    case 2:
                        clickViewList.add(titleText);
                        clickViewList.add(summaryText);
                        clickViewList.add(iconView);
                        clickViewList.add(actionButton);
                        nativeAd.prepare(viewBinder, clickViewList);
                        break;
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.splash_activity_open_fullscreen_top;
    }

    @Override
    public final void onClick(View v) {
        // Only the skip button has this listener; the other views' clicks go through the native
        // ad's own registration.
        if (v.getId() == R.id.button_skip_top) {
            finishActivity();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes both pending runnables, so neither the skip reveal nor the finish can run on a
        // destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
