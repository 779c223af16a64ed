package org.evlelix.brand_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BrandLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ZeusServer server;
    private final List<List<BrandAd>> results = new ArrayList<List<BrandAd>>();

    @Before
    public void setUp() throws Exception {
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

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void brandAdsAreFetchedCachedAndHandedToTheSplash() throws Exception {
        BrandLoader loader = BrandLoader.getInstance(context);
        new NetworkClient<AdResponse>(context, new BrandRequest(context), new BrandParser(context))
                .executeAsync(new BrandLoader.NetworkResponseCallback(loader));
        waitFor(() -> !results.isEmpty() && context.getFileStreamPath("sw_flat_data").exists());

        BrandAd ad = results.get(0).get(0);
        assertEquals(7, ad.id);
        assertEquals("spring", ad.name);
        assertEquals(server.url("/brand/spring.png"), ad.url);
        assertEquals(2, ad.showCount);
        assertEquals("new", ad.tags.get(0));
        assertEquals("cta", ad.extras.get(0).name);

        // the cache alone gives the same ads
        results.clear();
        loader.items.clear();
        loader.refresh();
        waitFor(() -> !results.isEmpty());
        assertEquals("spring", results.get(0).get(0).name);
        assertEquals(1, results.get(0).get(0).extras.size());
    }

    @Test
    public void withTheServerDownTheCachedAdsAreHandedOut() throws Exception {
        BrandLoader loader = BrandLoader.getInstance(context);
        new NetworkClient<AdResponse>(context, new BrandRequest(context), new BrandParser(context))
                .executeAsync(new BrandLoader.NetworkResponseCallback(loader));
        waitFor(() -> !results.isEmpty() && context.getFileStreamPath("sw_flat_data").exists());
        results.clear();
        loader.items.clear();

        server.stop();
        new NetworkClient<AdResponse>(context, new BrandRequest(context), new BrandParser(context))
                .executeAsync(new BrandLoader.NetworkResponseCallback(loader));
        waitFor(() -> !results.isEmpty());
        assertEquals("spring", results.get(0).get(0).name);
    }
}
