package org.welmero.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.config.update.FileUpdateChecker;
import org.galsatia.server.ZeusServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptuneTestSupport;
import org.welmero.RemoteConfigUtils;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.net.ActivationResponseParser;
import org.welmero.net.DeviceReportRequest;

/** Neptune tells the host's listener of fetched files, activation and config updates. */
@RunWith(RobolectricTestRunner.class)
public class NeptuneListenersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<String>();
    private ZeusServer server;

    private final NeptuneListeners.Adapter listener = new NeptuneListeners.Adapter() {
        @Override
        public void onFileUpdate(String path, String desMD5) {
            heard.add("file " + path + " " + FileUpdateChecker.getInstance(context).needsUpdate(desMD5));
            FileUpdateChecker.getInstance(context).update();
        }

        @Override
        public void onActivateSuccess(ActivationBean bean) {
            heard.add("activated " + bean.clientId);
        }

        @Override
        public void onRemoteConfigUpdate(RemoteConfigUpdateBean update) {
            RemoteConfigUpdateBean.ModuleBean module = update.moduleBeanList.get(0);
            heard.add("config " + module.moduleName + " " + module.configUpdateBeanList.get(0).configName);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = NeptuneTestSupport.start(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchedFilesActivationAndConfigUpdatesReachTheListener() {
        NeptuneListeners.register(listener);
        PlanetNeptune.getInstance().activate(new DeviceReportRequest(context, "test-app", null),
                new ActivationResponseParser(context, "test-app"), false);
        PlanetNeptune.getInstance().update();
        RemoteConfigUtils.update(context, "Trade_CallShow", Collections.singletonMap("Wgu9nR", "1"));

        assertTrue(heard.toString(), heard.get(0).startsWith("activated "));
        assertFalse(heard.get(0).endsWith(" null"));
        assertEquals("file brand_sdk.prop true", heard.get(1));
        assertEquals("config Trade_CallShow Wgu9nR", heard.get(2));
        assertEquals(1, RemoteConfigUtils.getLong("Wgu9nR", 0));
    }

    @Test
    public void aFileAlreadyHandledIsNotHandledAgain() {
        FileUpdateChecker checker = FileUpdateChecker.getInstance(context);
        assertTrue(checker.needsUpdate("9a0364b9e99bb480dd25e1f0284c8555"));
        checker.update();
        assertFalse(checker.needsUpdate("9A0364B9E99BB480DD25E1F0284C8555"));
        assertFalse(checker.needsUpdate(""));
    }
}
