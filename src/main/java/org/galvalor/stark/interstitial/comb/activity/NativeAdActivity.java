/*
 * Full-screen activity that shows a cached native ad as an interstitial for the unit id passed in
 * the intent extra "unitId". onCreate binds the layout and fetches the ad wrapper from
 * InterstitialAdCache. It then fills the title, text, icon, call-to-action and media views, and
 * registers clickable views with the ad according to the wrapper's click strategy. A click on the
 * ad closes the screen, and its impression removes the wrapper from the cache and reports a show.
 * onStop finishes the activity, and onDestroy clears the ad from the view, destroys the wrapper
 * and reports the close, so an ad lasts no longer than one visible session.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.comb.ColorAbsorptionUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.R;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.interstitial.comb.listener.FakeViewLifeWrapper;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.view.MediaView;

/**
 * just support fb, admob, my target, union, applovin !!!
 */
public class NativeAdActivity extends Activity {
    //ui
    private View rootView;
    private View closeButton;

    private TextView titleView;
    private ImageView iconView;
    private TextView summaryView;
    private MediaView mediaView;
    private Button installButton;

    /**
     * Ad taken from the cache in onCreate; it stays null when none was found, and onDestroy checks
     * that before cleanup.
     */
    private InterstitialAdWrapper adWrapper;
    /**
     * Cache key for the ad; replaced by the intent extra, which becomes null when the extra is
     * missing.
     */
    private String unitId = "";

    // listener
    private InterstitialAdWrapper.InterstitialAdEventListener eventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.interstitial_custom_native_ad_activity);

        titleView = (TextView) findViewById(R.id.textview_title);
        summaryView = (TextView) findViewById(R.id.textview_summary);
        iconView = (ImageView) findViewById(R.id.imageView_icon);
        mediaView = (MediaView) findViewById(R.id.imageView_mediaview_banner);
        closeButton = findViewById(R.id.button_close);
        installButton = (Button) findViewById(R.id.button_install);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rootView = findViewById(R.id.native_root_view);

        // Lifecycle listeners hear of creation before any early finish below, so the matching
        // notifyOnDestroy in onDestroy still follows.
        FakeViewLifeWrapper.getInstance().notifyOnCreate(this);

        //get intent
        Intent intent = getIntent();
        if (intent != null) {
            unitId = intent.getStringExtra("unitId");
        }

        // get ad from cache
        adWrapper = InterstitialAdCache.getInstance().getAd(unitId);

        //check ad and set ui
        if (adWrapper == null || adWrapper.nativeAd == null || rootView == null) {
            // With no usable ad, or a layout lacking the root view, the screen closes at once;
            // onDestroy then skips ad cleanup when adWrapper or its nativeAd is null.
            finish();
            return;
        }

        // set listener
        eventListener = adWrapper.getInterstitialAdEventListener();

        NativeAd nativeAd = adWrapper.nativeAd;

        StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();

        titleView.setText(staticNativeAd.getTitle());
        summaryView.setText(staticNativeAd.getText());
        NativeImageHelper.loadImageView(staticNativeAd.getIconImage(), iconView);
        installButton.setText(staticNativeAd.getCallToAction());

        // The install button is tinted only when the main image already has a drawable.
        if (staticNativeAd.getMainImage().getDrawable() != null) {
            ColorAbsorptionUtils.setBackgroundColor((BitmapDrawable) staticNativeAd.getMainImage().getDrawable(), installButton);
        }
        int nativeAdClickStrategy = adWrapper.getNativeAdClickStrategy();

        // Maps each ad asset to a view in this layout, including the ad-choices container; every
        // prepare call below uses this same binder.
        ViewBinder viewBinder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.imageView_mediaview_banner)
                .iconImageId(R.id.imageView_icon)
                .callToActionId(R.id.button_install)
                .textId(R.id.textview_summary)
                .titleId(R.id.textview_title)
                .adChoiceViewGroupId(R.id.ad_choice)
                .build();

        // Custom click areas apply only when the wrapper lists click sources and the ad's network
        // is among them; otherwise the whole ad view is registered through prepare(viewBinder).
        String clickSources = adWrapper.getCustomNativeAdClickSources();
        if (!TextUtils.isEmpty(clickSources) && adWrapper.nativeAd != null &&
                isSupportCustomClickAdSource(clickSources,adWrapper.nativeAd.getCustomEventType())) {
            List<View> clickViews = null;
            // Strategy 1 makes only the media view clickable, 2 the icon, title and text, 3 only
            // the install button, and 4 those four views together; any other value registers the
            // full ad.
            switch (nativeAdClickStrategy) {
                // icon + title + desc + cta
                case 4:
                    clickViews = new ArrayList<>();
                    clickViews.add(installButton);
                    clickViews.add(summaryView);
                    clickViews.add(titleView);
                    clickViews.add(iconView);
                    nativeAd.prepare(viewBinder, clickViews);
                    break;
                // only image
                case 1:
                    clickViews = new ArrayList<>();
                    clickViews.add(mediaView);
                    nativeAd.prepare(viewBinder, clickViews);
                    break;
                // only cta
                case 3:
                    clickViews = new ArrayList<>();
                    clickViews.add(installButton);
                    nativeAd.prepare(viewBinder, clickViews);
                    break;
                // icon + title + desc
                case 2:
                    clickViews = new ArrayList<>();
                    clickViews.add(summaryView);
                    clickViews.add(iconView);
                    clickViews.add(titleView);
                    nativeAd.prepare(viewBinder, clickViews);
                    break;
                // full
                default:
                    nativeAd.prepare(viewBinder);
            }
        } else {
            nativeAd.prepare(viewBinder);
        }

        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    eventListener.onInterstitialAdClicked();
                }
                // Finishing after a click leads to onDestroy, so the closed event always follows
                // the clicked event.
                finish();
            }

            @Override
            public void onImpression(View view) {
                // The entry is removed only if the cache still holds this very wrapper under
                // unitId, so a newer ad stored for the same unit is kept.
                InterstitialAdCache.getInstance().removeAd(unitId, adWrapper);
                if (eventListener != null) {
                    eventListener.onInterstitialAdShow();
                }
            }
        });
    }

    /**
     * Maps the ad's network to a short key and returns true only when clickSources contains that
     * key followed by a comma. For example, with "ab,an," an ADMOB_NATIVE ad matches through
     * "ab,", but a source string of just "ab" matches nothing. Types outside the switch keep the
     * key "unknow". Empty sources, a null type or UNKNOWN give false.
     */
    public boolean isSupportCustomClickAdSource(String clickSources,CustomEventType customEventType) {
        if (!TextUtils.isEmpty(clickSources) && customEventType != null && customEventType != CustomEventType.UNKNOWN) {
            String key = "unknow";
            switch (customEventType) {
                case ADMOB_NATIVE:
                    key = "ab";
                    break;
                case FACEBOOK_NATIVE:
                    key = "an";
                    break;
                case APP_LOVIN_NATIVE:
                    key = "al";
                    break;
                case MY_TARGET_NATIVE:
                    key = "ta";
                    break;
                case UNION_RECOMMEND_NATIVE:
                case UNION_OFFER:
                case FAMILY_APP_UNION:
                    key = "un";
                    break;
            }

            if (clickSources.contains(key + ",")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FakeViewLifeWrapper.getInstance().notifyOnDestroy(this);
        // Cleanup and the closed event run only when an ad was loaded, so a screen finished early
        // for lack of an ad reports no close.
        if (adWrapper != null && adWrapper.nativeAd != null) {
            adWrapper.nativeAd.clear(rootView);
            adWrapper.destroy();
            if (eventListener != null) {
                eventListener.onInterstitialAdClosed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop tears down the ad, and fires onInterstitialAdClosed, as soon as the
        // screen is no longer visible, for example when the user leaves the app.
        finish();
    }
}
