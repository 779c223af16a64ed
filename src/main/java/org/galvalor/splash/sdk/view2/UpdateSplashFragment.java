/*
 * Shows one full-screen brand image for the update ad that SplashManager holds as pending. It
 * reports the impression on first draw and the click on tap, and finishes the activity after a
 * clamped duration. initViews builds the AdConfigBuilder used by onClick and onPreDraw, posts the
 * finish timer on the constructor's handler and loads the first extra item's image with Glide.
 * Tapping the image sets finishOnResume so the timer leaves the activity open, and onDestroy
 * clears the handler.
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
import org.galvalor.splash.sdk.adtype.EventAdTypeAlt;
import org.evlelix.brand_sdk.d.BrandAd;
import org.evlelix.brand_sdk.d.BrandItem;

public final class UpdateSplashFragment extends BaseSplashFragment implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    private ImageView splashImage;
    private TextView countdownText;
    private Handler handler;
    private AdConfigBuilder adReporter;
    private BrandAd brandAd;
    private Context context;
    private int displaySeconds;
    private boolean firstDraw = true;

    public UpdateSplashFragment() {
        // Bound to the constructing thread's Looper; the finish timer runs there.
        handler = new Handler();
    }

    @Override
    public final void initViews(View rootView) {
        context = getActivity().getApplicationContext();
        // Fires before the ad is checked, so it is sent even when the screen closes at once.
        CountdownHelper.dispatchCountdown(context, 4);

        // The cast requires an EventAdTypeAlt pending ad; a null ad or missing brandInfo finishes
        // the activity before any view is looked up.
        EventAdTypeAlt adType = (EventAdTypeAlt) SplashManager.getInstance(context).pendingAd;
        if (adType == null || adType.brandInfo == null) {
            finishActivity();
            return;
        }
        brandAd = adType.brandInfo;
        adReporter = new AdConfigBuilder(context, brandAd);

        countdownText = (TextView) rootView.findViewById(R.id.countdown_update);
        splashImage = (ImageView) rootView.findViewById(R.id.splash_update);
        splashImage.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        // Registration only happens while the observer is alive, since a dead one throws
        // IllegalStateException.
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(this);
        }

        // Durations outside 1 to 5 seconds become 3. For example, -1 becomes 3 and gives 3000 ms,
        // while 5 stays 5 and gives 5000 ms.
        int showSeconds = brandAd.duration;
        if (showSeconds <= 0 || showSeconds > 5) {
            showSeconds = 3;
        }
        displaySeconds = showSeconds;
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Set by an image tap, so the timer does not close the activity after a click.
                if (finishOnResume) {
                    return;
                }
                finishActivity();
            }
        }, showSeconds * 1000);

        // A showCount of 0 shows the skip countdown; any other value hides it.
        if (brandAd.showCount == 0) {
            countdownText.setVisibility(View.VISIBLE);
        } else {
            countdownText.setVisibility(View.GONE);
        }

        // These checks run after the timer is posted, so an early finish leaves the timer queued
        // until onDestroy.
        List<BrandItem> list = brandAd.extras;
        if (list == null || list.isEmpty()) {
            finishActivity();
            return;
        }
        BrandItem item = list.get(0);
        if (item == null) {
            finishActivity();
        } else {
            // item.type is the Glide image source; when it is null or empty, the activity finishes
            // instead of showing an empty image.
            if (!TextUtils.isEmpty(item.type)) {
                Glide.with(context).load(item.type).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(splashImage);
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // An image tap reports the click, dispatches code 8 and keeps the activity open. A
        // countdown tap dispatches code 10 and finishes at once.
        if (v.getId() == R.id.splash_update) {
            finishOnResume = true;
            adReporter.reportClick();
            CountdownHelper.dispatchCountdown(context, 8);
        } else if (v.getId() == R.id.countdown_update) {
            CountdownHelper.dispatchCountdown(context, 10);
            finishActivity();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.splash_view_update;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token drops every pending callback, so the timer cannot run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final boolean onPreDraw() {
        // Called before each frame; only the first call reports the impression, and returning true
        // lets drawing continue.
        if (firstDraw) {
            firstDraw = false;
            adReporter.reportImpression();
        }
        return true;
    }
}
