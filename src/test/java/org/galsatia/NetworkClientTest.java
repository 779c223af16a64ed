package org.galsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.a.BrandInfo;
import org.evlelix.brand_sdk.b.BrandParser;
import org.evlelix.brand_sdk.b.BrandRequest;
import org.evlelix.brand_sdk.e.AdResponse;
import org.galsatia.device.SessionStat;
import org.galsatia.exception.ZeusException;
import org.galsatia.server.ZeusServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneTestSupport;

/** The Zeus client through the brand request, the smallest request the app sends. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        server = NeptuneTestSupport.start(context);
        NeptuneTestSupport.write(context.getFileStreamPath("brand_sdk.prop"),
                ("sw.request.url=" + server.url("/brand") + "\n").getBytes("utf-8"));
        BrandCallbacks.callback = new BrandInfo(new BrandInfo.ConfigBuilder());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private ZeusResponse<AdResponse> send() {
        return new NetworkClient<AdResponse>(context, new BrandRequest(context), new BrandParser(context)).execute();
    }

    @Test
    public void aRequestIsFramedSentAndItsReplyParsed() {
        ZeusResponse<AdResponse> response = send();

        assertEquals(0, response.errorCode);
        assertEquals(1, response.data.adsLength());
        assertEquals("spring", response.data.ads(0).string(6));
        assertEquals("/brand", server.requests.get(0).getKey());
        // the session's timings are kept where the next request's base info reads them
        SharedPreferences sp = context.getSharedPreferences("pref_session_stat", Context.MODE_PRIVATE);
        String url = server.url("/brand");
        assertTrue(sp.contains(SessionStat.buildPrefKey(url, "pref_l_c_t")));
        assertTrue(sp.contains(SessionStat.buildPrefKey(url, "pref_l_r_t")));
    }

    @Test
    public void aReplyWithABadCrcIsReportedAsAFormatError() {
        server.corruptNextReply = true;
        ZeusResponse<AdResponse> response = send();

        assertEquals(-1, response.errorCode);
        assertTrue(response.error instanceof ZeusException);
    }

    @Test
    public void anHttpErrorKeepsItsStatusAndAnUnreachableServerIsAnError() throws Exception {
        NeptuneTestSupport.write(context.getFileStreamPath("brand_sdk.prop"),
                ("sw.request.url=" + server.url("/nothing") + "\n").getBytes("utf-8"));
        org.evlelix.brand_sdk.f.BrandPrefs.getInstance(context).reload();
        ZeusResponse<AdResponse> response = send();
        assertEquals(-2, response.errorCode);
        assertEquals(404, response.statusCode);

        server.stop();
        assertEquals(-1, send().errorCode);
    }

    @Test
    public void anAsyncCallWithRetryTriesOnceMoreBeforeItsError() throws Exception {
        server.stop();
        final int[] retries = {0};
        final CountDownLatch failed = new CountDownLatch(1);
        NetworkClient<AdResponse> client = new NetworkClient<AdResponse>(context, new BrandRequest(context),
                new BrandParser(context), true);
        client.retryListener = new RetryListener() {
            @Override
            public boolean canRetry() {
                return true;
            }

            @Override
            public void onRetry() {
                retries[0]++;
            }
        };
        client.executeAsync(new ResponseCallback<AdResponse>() {
            @Override
            public void onSuccess(ZeusResponse<AdResponse> response) {
            }

            @Override
            public void onError(Exception e) {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(1, retries[0]);
    }

    @Test
    public void anAsyncCallWhoseRequestCannotBeBuiltReportsItsError() throws Exception {
        NeptuneTestSupport.write(context.getFileStreamPath("brand_sdk.prop"),
                "sw.request.url=nothing\n".getBytes("utf-8"));
        org.evlelix.brand_sdk.f.BrandPrefs.getInstance(context).reload();
        final Exception[] error = {null};
        new NetworkClient<AdResponse>(context, new BrandRequest(context), new BrandParser(context))
                .executeAsync(new ResponseCallback<AdResponse>() {
                    @Override
                    public void onSuccess(ZeusResponse<AdResponse> response) {
                    }

                    @Override
                    public void onError(Exception e) {
                        error[0] = e;
                    }
                });
        assertTrue(error[0] instanceof IllegalArgumentException);
    }
}
