package com.bellanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanvavik.tools.booster.call.monitor.CallStateMonitor;
import com.sellelia.aar.applock.AppLockBinder;
import com.titan.binder.mgr.BinderManager;
import com.truboc.cleaner.crashcollector.CrashHandler;

import com.dorralor.remoteconfig.RemoteConfigProvider;

import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.v5helper.lib.StarkV5Helper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.PlanetNeptune;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * APP-1: the start in every process, with the app Robolectric creates from the manifest (the main
 * process) and with one created as Android does in another process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startInstallsTheBinderProviderTheCrashHandlerAndTheCallListener() throws Exception {
        assertTrue(app instanceof BoosterApplication);
        ProcessStarter.start(app.getPackageName());

        // binders by name, served through the core-service provider
        assertSame(AppLockBinder.getBinder(app), BinderManager.getBinder(app, "key_applock"));
        assertNotNull(BinderManager.getBinder(app, "cpu_temp"));
        assertNull(BinderManager.getBinder(app, "nothing"));

        // the modules' start: ads on Neptune's remote config, interstitial events in the event log
        assertTrue(AdUtils.isSdkEnabled());
        assertTrue(StarkV5Helper.getRemoteConfig() instanceof RemoteConfigProvider);
        assertEquals(AppInitializer.NEPTUNE_APP_ID, PlanetNeptune.getInstance().config.appId);
        InterstitialEventsReporter.logEventThenFlush(app, 4242, null);
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "bodensee.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("\"name\":\"4242\""));

        // a crash is written to files/crash and handed on to the handler that was there before
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        final List<Throwable> handedOn = new ArrayList<>();
        ((CrashHandler) handler).defaultHandler = (t, e) -> handedOn.add(e);
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        File[] written = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, written.length);

        // the call-state listener is registered with the telephony service
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        CallStateMonitor monitor = CallStateMonitor.getInstance(app);
        assertEquals(TelephonyManager.CALL_STATE_RINGING, monitor.callState);
        assertEquals("5550100", monitor.incomingNumber);
    }

    @Test
    public void theCrashReportProcessStopsAfterTheSdks() throws Exception {
        Thread.UncaughtExceptionHandler before = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(before);
        ProcessStarter.start("com.apus.crashreport");
        // no crash handler, no module set-up
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(com.eaionapps.easybundle.EasyBundle.created);
    }
}
