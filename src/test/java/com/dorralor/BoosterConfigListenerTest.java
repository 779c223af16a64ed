package com.dorralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bellanor.cleaner.app.BoosterApplication;
import com.dorralor.remoteconfig.RemoteConfigProvider;
import com.ishumei.g.a_2;
import com.module.app.exit.clean.config.ExitCleanConfig;
import com.module.app.exit.clean.policy.ExitCleanPrefs;

import java.lang.reflect.Field;
import java.util.Collections;

import org.galsatia.server.ZeusServer;
import org.galvalor.v5helper.lib.StarkV5Helper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.uma.GlobalContext;
import org.welmero.NeptuneTestSupport;
import org.welmero.RemoteConfigUtils;
import org.welmero.activation.ActivationReporter;
import org.welmero.extention.PlanetNeptune;
import org.welmero.listener.NeptuneListeners;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;

/** CF-1: the app's Neptune listener applies remote switches and starts the activation work. */
@RunWith(RobolectricTestRunner.class)
public class BoosterConfigListenerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        server = NeptuneTestSupport.start(context);
        // a fresh process: no listener registered yet
        for (Class<?> c : new Class<?>[]{NeptuneListeners.class, ActivationReporter.class}) {
            Field f = c.getDeclaredField("listeners");
            f.setAccessible(true);
            ((java.util.List<?>) f.get(null)).clear();
        }
        // and the exit-clean settings of this process, not of an earlier test's
        Field config = ExitCleanConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        BoosterApplication.appContext = context;
        GlobalContext.init(context);
        StarkV5Helper.init(new RemoteConfigProvider());
        NeptuneListeners.register(new BoosterConfigListener(context));
        a_2.starts = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        StarkV5Helper.init(null);
        ShadowApplication.setProcessName(context.getPackageName());
    }

    private boolean exitCleanOn() {
        return ExitCleanPrefs.getBoolean2(context, "sp_key_exit_clean_enable", false);
    }

    @Test
    public void aModulesForceSwitchTurnsItOnOrOffAndZeroLeavesIt() {
        RemoteConfigUtils.update(context, "Trade_Exit_Clean", Collections.singletonMap("4HyDmwI", "1"));
        assertTrue(exitCleanOn());
        RemoteConfigUtils.update(context, "trade_exit_clean", Collections.singletonMap("4HyDmwI", "0"));
        assertTrue(exitCleanOn());
        RemoteConfigUtils.update(context, "Trade_Exit_Clean", Collections.singletonMap("4HyDmwI", "-1"));
        assertFalse(exitCleanOn());
        // a module the listener does not know changes nothing
        RemoteConfigUtils.update(context, "Trade_Other", Collections.singletonMap("4HyDmwI", "1"));
        assertFalse(exitCleanOn());
    }

    @Test
    public void aReferrerActivationInTheMonitorProcessStartsTheDeviceSdkAndTheQuestionnaireOnce() {
        ShadowApplication.setProcessName("com.bellanor.cleaner.monitor");
        PlanetNeptune.getInstance().activate(new DeviceReportRequest(context, "test-app", "utm_source=ads"),
                new ActivationResponseParser(context, "test-app"), false);

        assertEquals(1, a_2.starts);
        // the default remote mask keeps every data kind but the cell
        assertEquals(Collections.singleton("cell"), a_2.options.l);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("show_questionnaire_before", false));
    }

    @Test
    public void outsideTheMonitorProcessActivationStartsNothing() {
        PlanetNeptune.getInstance().activate(new DeviceReportRequest(context, "test-app", "utm_source=ads"),
                new ActivationResponseParser(context, "test-app"), false);
        assertEquals(0, a_2.starts);
    }
}
