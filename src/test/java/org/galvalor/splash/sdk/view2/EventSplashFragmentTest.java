package org.galvalor.splash.sdk.view2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.a.BrandInfo;
import org.evlelix.brand_sdk.b.BrandParser;
import org.evlelix.brand_sdk.b.BrandRequest;
import org.evlelix.brand_sdk.d.BrandAd;
import org.evlelix.brand_sdk.d.BrandLoader;
import org.evlelix.brand_sdk.e.AdResponse;
import org.galsatia.NetworkClient;
import org.galsatia.server.ZeusServer;
import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.adtype.EventAdType;
import org.galvalor.splash.sdk.config2.SplashConfig;
import org.galvalor.splash.sdk.config2.SplashSdk;
import org.galvalor.splash.sdk.loader.SplashManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneTestSupport;

import standin.AdNetworks;

/** A brand event ad from the brand server is shown with its item's image, and a tap is reported. */
@RunWith(RobolectricTestRunner.class)
public class EventSplashFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<List<BrandAd>> results = new ArrayList<List<BrandAd>>();
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        AdNetworks.reset();
        SplashSdk.init(context, new SplashConfig(new SplashConfig.Builder()));
        server = NeptuneTestSupport.start(context);
        NeptuneTestSupport.write(context.getFileStreamPath("brand_sdk.prop"),
                ("sw.request.url=" + server.url("/brand") + "\n").getBytes("utf-8"));
        BrandCallbacks.callback = new BrandInfo(new BrandInfo.ConfigBuilder());
        BrandCallbacks.defaultCallback = new BrandCallbacks.ResultCallback() {
            @Override
            public void onResult(List<BrandAd> result) {
                results.add(result);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theEventAdsItemImageIsShownAndATapIsReported() throws Exception {
        new NetworkClient<AdResponse>(context, new BrandRequest(context), new BrandParser(context))
                .executeAsync(new BrandLoader.NetworkResponseCallback(BrandLoader.getInstance(context)));
        waitFor(() -> !results.isEmpty());
        BrandAd ad = results.get(0).get(0);
        assertEquals(1, ad.type);
        assertEquals(server.url("/brand/spring.png"), ad.extras.get(0).type);

        EventAdType adType = new EventAdType();
        adType.brandInfo = ad;
        SplashManager.getInstance(context).pendingAd = adType;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new EventSplashFragment()).commitNow();
        final ImageView image = host.findViewById(R.id.splash_event);
        waitFor(() -> image.getDrawable() != null);

        assertNotNull(image.getDrawable());
        image.performClick();
        assertEquals(1, AdNetworks.clicks("7"));
        // after a tap the display time no longer closes the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(host.isFinishing());
    }
}
