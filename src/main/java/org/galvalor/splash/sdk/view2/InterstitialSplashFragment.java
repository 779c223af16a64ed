/*
 * Shows the interstitial ad held as SplashManager's pending ad on top of the welcome layout. It
 * finishes the activity when the interstitial closes, unless the ad was clicked first, in which
 * case finishOnResume is set and the activity stays open.
 */
package org.galvalor.splash.sdk.view2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.galvalor.splash.sdk.adtype.InterstitialAdType;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

public final class InterstitialSplashFragment extends BaseSplashFragment {
    private Context context;

    @Override
    public final void initViews(View rootView) {
        // The activity itself is used as the context here, not the application context.
        context = getActivity();

        InterstitialAdType adType = (InterstitialAdType) SplashManager.getInstance(context).pendingAd;
        if (adType == null || adType.interstitialAd == null) {
            finishActivity();
            return;
        }

        InterstitialAdWrapper adWrapper = adType.interstitialAd;
        Activity activity = getActivity();
        // show() is skipped when the activity is gone or finishing, but the listener is still
        // attached below.
        boolean invalidActivity = activity == null || activity.isFinishing();
        if (!invalidActivity) {
            adWrapper.show();
        }
        // The listener is attached after show() is called.
        adWrapper.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
            @Override
            public final void onInterstitialAdClicked() {
                finishOnResume = true;
            }

            @Override
            public final void onInterstitialAdShow() {
            }

            @Override
            public final void onInterstitialAdClosed() {
                // After a click, closing the interstitial does not finish the activity.
                if (finishOnResume) {
                    return;
                }
                finishActivity();
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.splash_view_welcome;
    }
}
