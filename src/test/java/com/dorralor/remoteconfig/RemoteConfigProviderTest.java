package com.dorralor.remoteconfig;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorralor.NeptuneConfigBridge;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.galvalor.v5helper.lib.StarkV5Helper;
import org.galvalor.v5helper.lib.V5RemoteConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.uma.GlobalContext;
import org.welmero.NeptuneConfig;
import org.welmero.RemoteConfigUtils;
import org.welmero.bean.NeptuneBean;
import org.welmero.extention.PlanetNeptune;

/** CF-2: the SDK config providers answer Neptune's remote config and the install's ids. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPref.install(context);
        GlobalContext.init(context);
        PlanetNeptune.init(context, new NeptuneConfig("test-app", new NeptuneBean()));
        StarkV5Helper.init(new RemoteConfigProvider());
        Map<String, String> values = new HashMap<String, String>();
        values.put("ad.strategy", "an:p,ab:p");
        values.put("za6Yanl", "4294967297");
        values.put("ratio", "0.75");
        RemoteConfigUtils.update(context, "Trade_SkConfig", values);
    }

    @After
    public void tearDown() throws Exception {
        StarkV5Helper.init(null);
        // a fresh process starts without the served preference store
        for (String name : new String[]{"crossProcessPref", "localPref"}) {
            Field f = SharedPref.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void starkReadsTheRemoteValuesThroughTheRegisteredProvider() {
        V5RemoteConfig stark = new V5RemoteConfig();
        assertEquals("an:p,ab:p", stark.getString(context, "ad.strategy", "def"));
        assertEquals(4294967297L, stark.getLong(context, "za6Yanl", 0));
        assertEquals(0.75, stark.getDouble(context, "ratio", 0), 0);
        assertEquals("def", stark.getString(context, "missing", "def"));
    }

    @Test
    public void intReadsKeepTheLow32BitsAndUnreadableValuesGiveTheDefault() {
        RemoteConfigProvider provider = new RemoteConfigProvider();
        assertEquals(1, provider.getInt(context, "za6Yanl", 0));
        assertEquals(7, provider.getLong(context, "ad.strategy", 7));
        assertEquals(1, new NeptuneConfigBridge().getInt("za6Yanl", 0));
    }

    @Test
    public void odinsProviderAnswersTheInstallsIds() {
        RegistrationUtil.setClientId(context, "client-9");
        NeptuneConfigBridge bridge = new NeptuneConfigBridge();
        assertEquals("client-9", bridge.getClientId());
        assertEquals("2.2.1.1001", bridge.getVersion());
        assertEquals("an:p,ab:p", bridge.getString("ad.strategy", null));
    }
}
