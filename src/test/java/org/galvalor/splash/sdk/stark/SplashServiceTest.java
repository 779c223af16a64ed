package org.galvalor.splash.sdk.stark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class SplashServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });
    private Messenger service;

    @Before
    public void setUp() throws IOException {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "splash_ad.prop"))) {
            writer.write("sp.native.strategy=ab:svc-native\nsp.inter.strategy=ab1:svc-inter\n");
        }
        SplashAdProp.reset(context);
        SplashService splashService = Robolectric.buildService(SplashService.class).create().get();
        service = new Messenger(splashService.onBind(new Intent(context, SplashService.class)));
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private void ask(int what) throws RemoteException {
        Message message = Message.obtain(null, what);
        message.replyTo = client;
        service.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBoundClientGetsTheNativeAdAndTheInterstitialItAsksFor() throws RemoteException {
        // the splash screen's own code for a native ad
        ask(1);
        assertEquals(1, replies.size());
        assertEquals(2, replies.get(0).what);
        assertEquals("svc-native", ((NativeAd) replies.get(0).obj).getStaticNativeAd().getTitle());

        ask(10);
        assertEquals(2, replies.size());
        assertEquals(11, replies.get(1).what);
        assertEquals(InterstitialAdWrapper.TYPE_REAL_INTERSTITIAL, ((InterstitialAdWrapper) replies.get(1).obj).getAdType());
    }

    @Test
    public void withoutANetworkTheClientIsToldNoAdWillCome() throws RemoteException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ask(5);
        ask(10);

        assertEquals(2, replies.size());
        assertEquals(7, replies.get(0).what);
        assertEquals(12, replies.get(1).what);
    }
}
