package com.bellanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvavik.base.async.ThreadPools;
import com.renrenor.tools.booster.service.CoreService;
import com.selritec.cache.core.CacheScanner;

import org.ellalor.account.core.AccountSDK;
import org.guru.GuruManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * APP-3: the main process's own start, with the app Robolectric creates from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainProcessRegistersTheDispatcherTheCacheScannerAndTheAccountDaemon() throws Exception {
        ProcessStarter.start(app.getPackageName());
        assertTrue(GuruManager.prefs(app).getLong("d_a", 0) > 0);
        assertSame(ThreadPools.cacheExecutor, CacheScanner.executor);
        // the screens' modules: the account SDK with the app's configuration
        assertEquals(AppInitializer.NEPTUNE_APP_ID, AccountSDK.getConfig().getAppId());
        List<String> started = new ArrayList<>();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(CoreService.class.getName()));
    }
}
