package com.bellanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.ishumei.g.a_2;
import com.renrenor.account.CreditActionService;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.taldario.battery.LockerProcess;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.config.update.FileUpdateChecker;
import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.activity.ActivityWebView;
import org.ellalor.booster.account.AccountHelper;
import org.ellalor.credit.utils.CreditSdkProp;
import org.galsatia.server.ZeusServer;
import org.guru.GuruManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.IdentityUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.solrirel.init.SafeBrowserInitConfig;
import org.tethys.ExternalApp;
import org.welmero.NeptuneTestSupport;
import org.welmero.activation.ActivationReporter;
import org.welmero.extention.PlanetNeptune;
import org.welmero.listener.NeptuneListeners;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.LockerParamProp;

/**
 * The install's identity from the app's start against the Zeus replacement: the client id the
 * home screen's activation gets, the channel the app's package carries, and Neptune's activation
 * and file updates in the main process heard by the monitor process.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallIdentityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String monitorProcess = app.getPackageName() + ".monitor";
    private ZeusServer server;

    /** The Zeus replacement with the given data, named by a newer neptune_plus.p2; a phone's battery. */
    private void startZeus(File data) throws Exception {
        server = new ZeusServer(0, data);
        NeptuneTestSupport.write(app.getFileStreamPath("neptune_plus.p2"), server.neptunePlusP2());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** A fresh main process: its cross-process store is reached through this run's application. */
    @Before
    public void freshProcess() throws Exception {
        for (Field f : SharedPref.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        ShadowApplication.setProcessName(app.getPackageName());
    }

    @Test
    public void theHomeScreensActivationGivesTheModulesTheClientId() throws Exception {
        startZeus(new File(ZeusServer.DATA_FILE));
        Robolectric.buildActivity(HomeActivity.class).setup();
        AccountTestSupport.waitFor(() -> AccountHelper.hasClientId(app));

        // a guest's task reports pass, and the H5 page gets the id
        String clientId = RegistrationUtil.getClientId(app);
        assertTrue(clientId.startsWith("c"));
        assertEquals(clientId, new JSONObject(new ActivityWebView(app).getClientParams()).getString("clientId"));
        // the monitor process, first started by the activation's broadcast, keeps that id
        AccountTestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "org.welmero.action.ACTIVATED".equals(i.getAction())));
        startMonitor();
        assertEquals(clientId, IdentityUtils.getClientId(app, null));
    }

    @Test
    public void theAppsPackageCarriesThePlayChannel() throws Exception {
        // a fresh process has read nothing from its package yet
        for (String name : new String[]{"metaInfPidValue", "defaultChannelId"}) {
            Field f = RegistrationUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field tags = RegistrationUtil.class.getDeclaredField("tags");
        tags.setAccessible(true);
        ((List<?>) tags.get(null)).clear();

        assertEquals("gp", RegistrationUtil.getChannelId(app));
        assertEquals(Collections.singletonList("gp"), RegistrationUtil.getTags(app));
    }

    @Test
    public void theAppsStartGivesTheBrowserExternalAppAndGuruThePackagesChannel() throws Exception {
        ProcessStarter.start(app.getPackageName());
        assertEquals("gp", SafeBrowserInitConfig.CHANNEL_ID);
        assertEquals("gp", ExternalApp.channelId);
        startMonitor();
        assertEquals("gp", GuruManager.getConfig().channel);
    }

    /** The monitor process started as Android starts it, with none of an earlier process's state. */
    private Application startMonitor() throws Exception {
        for (Class<?> c : new Class<?>[]{NeptuneListeners.class, ActivationReporter.class}) {
            Field f = c.getDeclaredField("listeners");
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
        Field checker = FileUpdateChecker.class.getDeclaredField("instance");
        checker.setAccessible(true);
        checker.set(null, null);
        LockerProcess.newProcess(app);
        return ProcessStarter.start(monitorProcess);
    }

    /** Back in the main process, Neptune's update fetches the files. */
    private void updateInMain() {
        ShadowApplication.setProcessName(app.getPackageName());
        shadowOf(app).clearStartedServices();
        PlanetNeptune.getInstance().update();
    }

    /** The monitor process takes the broadcasts the main process sent. */
    private void deliverToMonitor() {
        ShadowApplication.setProcessName(monitorProcess);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theMonitorProcessHearsTheMainProcesssActivationAndFileUpdates() throws Exception {
        startZeus(new File(ZeusServer.DATA_FILE));
        Application monitor = startMonitor();
        a_2.starts = 0;

        // the main process activates with an install referrer (PlayReceiver's activation)
        ShadowApplication.setProcessName(app.getPackageName());
        PlanetNeptune.getInstance().activate(new DeviceReportRequest(app, AppInitializer.NEPTUNE_APP_ID, "utm_source=spring"),
                new ActivationResponseParser(app, AppInitializer.NEPTUNE_APP_ID), false);
        updateInMain();
        assertEquals(0, a_2.starts);
        deliverToMonitor();

        // the monitor's listener starts the device SDK once and records the fetched file
        assertEquals(1, a_2.starts);
        assertEquals(1, server.requests.stream().filter(r -> r.getKey().equals("/activate")).count());
        // the md5 of the brand_sdk.prop zeus.json lists
        assertEquals("29db7f26b1ca2df4174ffd4d38922014", monitor.getSharedPreferences("file_update_checker", 0)
                .getString("last_md5", null));
    }

    @Test
    public void syncedCreditAndLockerPropsAreReadAgain() throws Exception {
        File data = new File(app.getFilesDir(), "zeus.json");
        Files.write(data.toPath(), ("{\"update\": {\"interval\": 7200, \"files\": ["
                + "{\"name\": \"credit_global.prop\", \"version\": 2, \"store\": \"file\","
                + " \"content\": \"credit.host1=http://127.0.0.1:9/synced/\\ncredit.host2=http://127.0.0.1:9/synced/\\n\"},"
                + "{\"name\": \"locker_param.prop\", \"version\": 2, \"store\": \"file\","
                + " \"content\": \"locker.notify.guide.ad.enable=0\\n\"}]}}").getBytes(StandardCharsets.UTF_8));
        startZeus(data);
        CreditSdkProp.reload(app);
        Application monitor = startMonitor();
        assertTrue(LockerParamProp.getInstance(monitor).isNotifyGuideEnabled());

        updateInMain();
        deliverToMonitor();

        // the locker in the monitor process reads its file again
        await(() -> !LockerParamProp.getInstance(monitor).isNotifyGuideEnabled());
        // credit's service, in the main process, reads its file again
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals(CreditActionService.class.getName(), reload.getComponent().getClassName());
        assertEquals("credit_global.prop", reload.getStringExtra("fileName"));
        ShadowApplication.setProcessName(app.getPackageName());
        Robolectric.buildService(CreditActionService.class, reload).create().startCommand(0, 1);
        await(() -> "http://127.0.0.1:9/synced/".equals(CreditSdkProp.getInstance(app).getCreditServer()));
    }
}
