package org.galvalor.splash.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.splash.sdk.c.SplashDataRoot;
import org.galvalor.splash.sdk.g.FlatDataStore;
import org.galvalor.splash.server.SplashWindowServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashLoadDataServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SplashWindowServer server;

    @Before
    public void setUp() throws Exception {
        SharedPref.install(context);
        // the device's battery state, which the request's device info reads
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        server = new SplashWindowServer(0, new File(SplashWindowServer.DATA_FILE));
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "splash_window.prop"))) {
            writer.write("sw.window.request.url=" + server.url("/window") + "\nsw.visit.server.interval.time.min=30\n");
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        Robolectric.buildService(SplashLoadDataService.class, new Intent(context, SplashLoadDataService.class))
                .create().startCommand(0, 1);
    }

    @Test
    public void thePrefetchStoresTheWindowDataAndAsksAgainOnlyAfterItsInterval() throws Exception {
        start();
        long deadline = System.currentTimeMillis() + 10000;
        while (FlatDataStore.read(context) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        SplashDataRoot root = SplashDataRoot.parse(ByteBuffer.wrap(FlatDataStore.read(context)));
        assertEquals(2, root.getEntryCount());
        assertEquals(server.url("/img/autumn.png"), root.getEntry(0).toResource().getUrl());
        assertTrue(SharedPref.getLong(context, "splash_window_file_name", "sp.last.visit.time", 0) > 0);

        // within the interval the stored data is used and the server is not asked
        start();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, server.windowRequests);
    }
}
