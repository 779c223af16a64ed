package org.welmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.galsatia.protocol.FlatTable;
import org.galsatia.server.ZeusServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.activation.ActivationReporter;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.UpdateResult;
import org.welmero.extention.PlanetNeptune;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;
import org.welmero.receiver.PlayReceiver;

@RunWith(RobolectricTestRunner.class)
public class NeptuneTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ZeusServer server;

    @Before
    public void setUp() throws Exception {
        server = NeptuneTestSupport.start(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlanetNeptune.Result activate(String appId, String referrer) {
        return PlanetNeptune.getInstance().activate(new DeviceReportRequest(context, appId, referrer),
                new ActivationResponseParser(context, appId), false);
    }

    @Test
    public void activationStoresTheClientIdAndTokenTheServerGivesAndTellsTheListeners() {
        final List<ActivationBean> heard = new ArrayList<ActivationBean>();
        ActivationReporter.register(new ActivationReporter.Listener() {
            @Override
            public void onActivateSuccess(ActivationBean bean) {
                heard.add(bean);
            }
        });

        PlanetNeptune.Result result = activate("test-app", null);

        assertEquals(0, result.code);
        assertTrue(RegistrationUtil.getClientId(context).startsWith("c"));
        assertEquals(result.bean.token, RegistrationUtil.getToken(context));
        assertEquals("home", heard.get(0).reason);
        FlatTable request = FlatTable.root(new FlatTable(), server.requests.get(0).getValue());
        assertEquals("test-app", request.string(18));
        assertEquals("/activate", server.requests.get(0).getKey());
    }

    @Test
    public void aRefusedActivationStoresNothingAndAnUnreachableServerGivesTheCallError() throws Exception {
        assertEquals(-3, activate("", null).code);
        assertNull(RegistrationUtil.getClientId(context));

        server.stop();
        assertEquals(-1, activate("test-app", null).code);
        assertFalse(RegistrationUtil.registered(context));
    }

    @Test
    public void updateFetchesTheListedFilesRemovesTheGoneAndKeepsTokenAndInterval() throws Exception {
        File gone = context.getFileStreamPath("old_rules.p2");
        NeptuneTestSupport.write(gone, new byte[]{0, 0, 0, 1});

        UpdateResult result = PlanetNeptune.getInstance().update();

        assertNotNull(result);
        assertEquals("sw.visit.server.interval.time.min=60\n", new String(
                Files.readAllBytes(context.getFileStreamPath("brand_sdk.prop").toPath()), StandardCharsets.UTF_8));
        assertFalse(gone.exists());
        assertEquals(7200, SharedPref.getInt(context, "neptune", "up_intv", 3600));
        assertEquals(result.token, SharedPref.getString(context, "neptune", "up_token", null));

        // the next request sends that token back
        PlanetNeptune.getInstance().update();
        FlatTable second = FlatTable.root(new FlatTable(), server.requests.get(1).getValue());
        assertEquals(result.token, second.string(4));
    }

    @Test
    public void aFailedUpdateIsMarkedForTheBackupAndKeepsTheOldInterval() {
        server.stop();
        assertNull(PlanetNeptune.getInstance().update());
        assertTrue(SharedPref.getBoolean(context, "neptune", "up_fail", false));
        assertEquals(3600, SharedPref.getInt(context, "neptune", "up_intv", 3600));
    }

    @Test
    public void theInstallReferrerIsStoredOnceAndReportedThroughActivation() throws Exception {
        // the referrer's activation runs in the background and tells the app last (ACTIVATED): the
        // test ends only then, so none of its writes lands in the stores of the next test
        final List<ActivationBean> activated = new ArrayList<ActivationBean>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                activated.add((ActivationBean) intent.getSerializableExtra("bean"));
            }
        }, new IntentFilter("org.welmero.action.ACTIVATED"), Context.RECEIVER_NOT_EXPORTED);
        String referrer = "utm_source=spring&utm_medium=cpc";
        new PlayReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", referrer));
        new PlayReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=other"));

        assertEquals(referrer, RegistrationUtil.getGooglePlayReferrer(context));
        for (int i = 0; i < 200 && activated.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activated.isEmpty());
        assertEquals("referrer", activated.get(0).reason);
        assertTrue(RegistrationUtil.registered(context));
        List<String> sent = new ArrayList<String>();
        for (java.util.Map.Entry<String, java.nio.ByteBuffer> request : server.requests) {
            sent.add(FlatTable.root(new FlatTable(), request.getValue()).string(16));
        }
        assertTrue(sent.contains(referrer));
    }
}
