package com.taldario.loadingpage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Base of the loading result pages: the ads they show and the animators that bring the result in.
 * A page fills the stubs and the OK button from its own layout.
 */
public abstract class LoadingResultActivity extends Activity {

    protected Context context;
    protected TextView okButton;
    protected ViewStub adRootStub;
    protected ViewStub bannerAdRootStub;
    /** The interstitial shown when the page's animation ends. */
    protected InterstitialAdWrapper interstitialAd;
    protected boolean adShown;
    /** The interstitial shown when the user leaves the page. */
    protected InterstitialAdWrapper pendingAd;
    protected NativeAd nativeAd;
    /** The inflated ad layout the native ad is prepared into. */
    protected ViewBinder adContainer;
    protected AnimatorSet animatorSet;
    protected AnimatorSet adsAnimatorSet;
    protected ObjectAnimator alphaAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
    }

    /**
     * Inflates the ad layout for nativeAd (the banner stub for a banner, the card stub otherwise)
     * and fills it with the ad's title, text and button.
     */
    protected void showAdLayout() {
        ViewStub stub = nativeAd.isBanner() ? bannerAdRootStub : adRootStub;
        View root = stub.inflate();
        StaticNativeAd content = nativeAd.getStaticNativeAd();
        ((TextView) root.findViewById(R.id.ad_title)).setText(content.getTitle());
        ((TextView) root.findViewById(R.id.ad_text)).setText(content.getText());
        ((TextView) root.findViewById(R.id.ad_call_to_action)).setText(content.getCallToAction());
        adContainer = new ViewBinder.Builder(root).titleId(R.id.ad_title).textId(R.id.ad_text)
                .callToActionId(R.id.ad_call_to_action).build();
    }

    /** Without an ad, neither ad layout takes room on the page. */
    protected void showNoAdLayout() {
        adRootStub.setVisibility(View.GONE);
        bannerAdRootStub.setVisibility(View.GONE);
    }
}
