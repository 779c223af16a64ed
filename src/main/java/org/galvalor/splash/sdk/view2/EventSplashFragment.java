/*
 * Shows one full-screen brand image for the event ad that SplashManager holds as pending. The
 * screen reports an impression on first draw, handles clicks and closes itself on a timer.
 * initViews validates the ad and builds the AdConfigBuilder that onClick and onPreDraw report
 * through. It then posts the finish timer on the handler made in the constructor and loads the
 * first extra item's image with Glide. Clicking the image sets the inherited finishOnResume flag,
 * so the timer then leaves the activity open. onDestroy clears everything still queued on the
 * handler.
 */
package org.galvalor.splash.sdk.view2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.callback.AdConfigBuilder;
import org.galvalor.splash.sdk.callback.CountdownHelper;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.galvalor.splash.sdk.adtype.EventAdType;
import org.evlelix.brand_sdk.d.BrandAd;
import org.evlelix.brand_sdk.d.BrandItem;

public final class EventSplashFragment extends BaseSplashFragment implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    private ImageView splashImage;
    private TextView countdownText;
    private Handler handler;
    private AdConfigBuilder adReporter;
    private BrandAd brandAd;
    private Context context;
    private int displaySeconds;
    private boolean firstDraw = true;

    public EventSplashFragment() {
        // A Handler built without a Looper binds to the Looper of the constructing thread, so the
        // timer below runs on that thread.
        handler = new Handler();
    }

    @Override
    public final void initViews(View rootView) {
        context = getActivity().getApplicationContext();
        // Dispatched before the pending ad is checked, so it fires even when the screen closes at
        // once.
        CountdownHelper.dispatchCountdown(context, 3);

        // The cast requires the pending ad to be an EventAdType; any other type throws
        // ClassCastException here. A null ad or one with no brandInfo finishes the activity before
        // any view is used.
        EventAdType adType = (EventAdType) SplashManager.getInstance(context).pendingAd;
        if (adType == null || adType.brandInfo == null) {
            finishActivity();
            return;
        }
        brandAd = adType.brandInfo;
        adReporter = new AdConfigBuilder(context, brandAd);

        countdownText = (TextView) rootView.findViewById(R.id.countdown_event);
        splashImage = (ImageView) rootView.findViewById(R.id.splash_event);
        splashImage.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        // addOnPreDrawListener on an observer that is no longer alive throws
        // IllegalStateException, so registration is skipped in that case.
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(this);
        }

        // The duration in seconds is clamped: values of 0 or less, or above 5, fall back to 3. For
        // example, 7 becomes 3 and gives a 3000 ms timer, while 4 stays 4 and gives 4000 ms.
        int showSeconds = brandAd.duration;
        if (showSeconds <= 0 || showSeconds > 5) {
            showSeconds = 3;
        }
        displaySeconds = showSeconds;
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // An image click sets finishOnResume, which stops the timer from closing the
                // activity.
                if (finishOnResume) {
                    return;
                }
                finishActivity();
            }
        }, showSeconds * 1000);

        // The skip countdown is shown only when showCount is 0; any other value hides it.
        if (brandAd.showCount == 0) {
            countdownText.setVisibility(View.VISIBLE);
        } else {
            countdownText.setVisibility(View.GONE);
        }

        // The timer is already posted when these checks run. An early finish here leaves it queued
        // until onDestroy removes it.
        List<BrandItem> list = brandAd.extras;
        if (list == null || list.isEmpty()) {
            finishActivity();
            return;
        }
        BrandItem item = list.get(0);
        if (item == null) {
            finishActivity();
        } else {
            // item.type is the image source handed to Glide. An empty or null value finishes the
            // activity instead of showing a blank screen. DiskCacheStrategy.SOURCE caches the
            // downloaded source data.
            if (!TextUtils.isEmpty(item.type)) {
                Glide.with(context).load(item.type).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(splashImage);
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // An image click reports the click and dispatches code 7 but does not finish the activity.
        // A countdown click dispatches code 10 and finishes at once.
        if (v.getId() == R.id.splash_event) {
            finishOnResume = true;
            adReporter.reportClick();
            CountdownHelper.dispatchCountdown(context, 7);
        } else if (v.getId() == R.id.countdown_event) {
            CountdownHelper.dispatchCountdown(context, 10);
            finishActivity();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.splash_view_event;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message, so the finish timer cannot
            // fire after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final boolean onPreDraw() {
        // onPreDraw is called before every frame while the listener stays registered. The flag
        // limits the impression report to the first frame, and returning true lets drawing go
        // ahead.
        if (firstDraw) {
            firstDraw = false;
            adReporter.reportImpression();
        }
        return true;
    }
}
