package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class RenderNativeAdLoaderTest {

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    @Test
    public void rendersTheLoadedAdIntoTheBinderViewsAndCountsItsImpression() {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        TextView cta = new TextView(activity);
        cta.setId(View.generateViewId());
        root.addView(title);
        root.addView(cta);
        ViewBinder binder = new ViewBinder.Builder(root).titleId(title.getId()).callToActionId(cta.getId()).build();

        RenderNativeAdLoader loader = new RenderNativeAdLoader.Builder(activity, "unit-render", binder)
                .forNativeAdSourcesByStrategy("ab:render-ab").build();
        final RenderNativeAd[] loaded = new RenderNativeAd[1];
        loader.setRenderNativeAdListener(new Listener.RenderNativeAdListener() {
            @Override
            public void onNativeLoad(RenderNativeAd nativeAd) {
                loaded[0] = nativeAd;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
        NativeAdLoaderTest.idle();

        View adView = loaded[0].createAdView(null);
        assertSame(root, adView);
        activity.setContentView(adView);
        loaded[0].prepare(adView);
        loaded[0].renderAdView(adView);
        assertEquals("render-ab", title.getText().toString());
        assertEquals(1, AdNetworks.impressions("render-ab"));
    }
}
