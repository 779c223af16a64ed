/*
 * Displays a brand native ad from SplashManager's pending ad, with or without a title, and closes
 * itself on a timer. initViews validates the ad, sets up the reporter and views, and queues two
 * messages on MessageHandler. Message 0 binds the first extra item right away. Message 1, after
 * the configured wait, starts the finish timer and shows or hides the countdown. Clicks report
 * through AdConfigBuilder and set finishOnResume, which the timer checks, and the first draw
 * reports an impression. onDestroy clears every queued message and runnable.
 */
package org.galvalor.splash.sdk.view2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.callback.AdConfigBuilder;
import org.galvalor.splash.sdk.callback.CountdownHelper;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.galvalor.splash.sdk.adtype.BrandAdType;
import org.evlelix.brand_sdk.d.BrandAd;
import org.evlelix.brand_sdk.d.BrandItem;

public final class NativeSplashFragment extends BaseSplashFragment implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    private boolean firstDraw = true;
    private Context context;
    private AdConfigBuilder adReporter;
    /**
     * Created at field initialization, so it binds to the Looper of the thread constructing the
     * fragment.
     */
    private MessageHandler handler = new MessageHandler();
    private BrandAd brandAd;

    private FrameLayout rootLayout;
    private FrameLayout titleLayout;
    private FrameLayout noTitleLayout;
    private ImageView bannerImage;
    private ImageView noTitleBannerImage;
    private TextView titleText;
    private TextView countdownText;

    @Override
    public final void initViews(View rootView) {
        context = getActivity().getApplicationContext();
        // Dispatched before the pending ad is validated, so it fires even if the screen closes at
        // once.
        CountdownHelper.dispatchCountdown(context, 2);

        // The cast requires a BrandAdType pending ad. Because the messages below are sent only
        // after brandAd is set, handleMessage can read brandAd without a null check.
        BrandAdType adType = (BrandAdType) SplashManager.getInstance(context).pendingAd;
        if (adType == null || adType.brandInfo == null) {
            finishActivity();
            return;
        }
        brandAd = adType.brandInfo;
        adReporter = new AdConfigBuilder(context, brandAd);

        noTitleLayout = (FrameLayout) rootView.findViewById(R.id.layout_no_title);
        titleLayout = (FrameLayout) rootView.findViewById(R.id.layout_width_title);
        countdownText = (TextView) rootView.findViewById(R.id.countdown_native);
        bannerImage = (ImageView) rootView.findViewById(R.id.ad_banner);
        noTitleBannerImage = (ImageView) rootView.findViewById(R.id.ad_no_title_banner);
        titleText = (TextView) rootView.findViewById(R.id.ad_title);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.total_ad_root_view);
        rootLayout.setOnClickListener(this);
        countdownText.setOnClickListener(this);

        // Registration is skipped on a dead observer, which would throw IllegalStateException.
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(this);
        }

        // Message 0 runs on a later loop pass, after initViews returns. The finish timer is not
        // posted until message 1 arrives, so the screen stays up for the wait time plus the
        // clamped duration. For example, a 1000 ms wait and a duration of 2 clamped to 3 give
        // about 4000 ms in all.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(1, SplashAdProp.getInstance(context).getWaitTimeMs());
    }

    // 0: binds the first brand item, 1: schedules the automatic finish
    final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<BrandItem> list = brandAd.extras;
                    if (list == null || list.isEmpty()) {
                        finishActivity();
                    } else {
                        BrandItem item = list.get(0);
                        if (item == null) {
                            finishActivity();
                        } else {
                            // A non-null name picks the titled layout, even if the name is empty;
                            // null picks the untitled one. A null item.type leaves the chosen
                            // banner image unloaded.
                            if (item.name != null) {
                                noTitleLayout.setVisibility(View.GONE);
                                titleLayout.setVisibility(View.VISIBLE);
                                titleText.setText(item.name);
                                if (item.type != null) {
                                    Glide.with(context).load(item.type).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bannerImage);
                                }
                            } else {
                                noTitleLayout.setVisibility(View.VISIBLE);
                                titleLayout.setVisibility(View.GONE);
                                if (item.type != null) {
                                    Glide.with(context).load(item.type).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(noTitleBannerImage);
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    int showSecondsTemp = brandAd.duration;
                    // Only a lower bound is applied: 2 becomes 3 seconds, while 8 stays 8 seconds.
                    if (showSecondsTemp <= 3) {
                        showSecondsTemp = 3;
                    }
                    // Posted on the same handler, so onDestroy also removes this runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (finishOnResume) {
                                return;
                            }
                            finishActivity();
                        }
                    }, showSecondsTemp * 1000L);

                    // The countdown view's visibility is decided only when message 1 arrives,
                    // after the wait.
                    if (brandAd.showCount == 0) {
                        countdownText.setVisibility(View.VISIBLE);
                    } else {
                        countdownText.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // A click on the ad root reports the click, dispatches code 6 and keeps the activity open.
        // A countdown click dispatches code 9 and finishes at once.
        if (v.getId() == R.id.total_ad_root_view) {
            finishOnResume = true;
            adReporter.reportClick();
            CountdownHelper.dispatchCountdown(context, 6);
        } else if (v.getId() == R.id.countdown_native) {
            CountdownHelper.dispatchCountdown(context, 9);
            finishActivity();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.splash_view_native;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears both messages, in case the wait has not yet passed, and the finish runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final boolean onPreDraw() {
        // The flag limits the impression report to the first frame; returning true lets every draw
        // go ahead.
        if (firstDraw) {
            firstDraw = false;
            adReporter.reportImpression();
        }
        return true;
    }
}
