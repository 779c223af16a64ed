package org.galvalor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

import org.galvalor.v5helper.lib.StarkV5Helper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.BasicProp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarkRemoteConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StarkV5Helper.init(null);
        StarkRemoteConfig.init(context, null);
    }

    private void writeFile(String name, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath(name))) {
            out.write(text.getBytes("utf-8"));
        }
    }

    @Test
    public void aNewUserGetsTheNewUserStrategyWithinItsWindow() throws IOException {
        writeFile("stark_config.prop", "nu.enable=1\nnu.effective.hours=12\n");
        writeFile("ads.prop", "ad.strategy=an:p\nad.strategy.nu=ab:p\n");
        StarkConfigProp.reload(context);
        BasicProp ads = new BasicProp(context, "ads.prop");

        StarkRemoteConfig.init(context, new ConfigOptions.Builder().setNewUserFlag(true).build());
        assertEquals("ab:p", StarkConfigUtils.getSourceStrategyString(ads, "ad.strategy"));

        // thirteen hours after the first start the user is no longer new
        context.getSharedPreferences("starkconfig_prefs", Context.MODE_PRIVATE).edit()
                .putLong("pref_newuser_init_time", System.currentTimeMillis() - 13 * 3600000L).commit();
        assertEquals("an:p", StarkConfigUtils.getSourceStrategyString(ads, "ad.strategy"));
    }

    @Test
    public void oneTapAdsStayOffInTheConfiguredRegionUnlessRemoteConfigMovesIt() {
        StarkConfigProp.reload(context);
        assertFalse(StarkRemoteConfig.adGeneralControlEnable(context, "cn"));
        assertTrue(StarkRemoteConfig.adGeneralControlEnable(context, "US"));

        StarkV5Helper.init(new StarkV5Helper.NeptuneRemoteConfigImpl() {
            @Override
            public String getString(Context c, String key, String def) {
                return "ohZpDc".equals(key) ? "US" : def;
            }

            @Override
            public long getLong(Context c, String key, long def) {
                return def;
            }

            @Override
            public int getInt(Context c, String key, int def) {
                return def;
            }

            @Override
            public double getDouble(Context c, String key, double def) {
                return def;
            }
        });
        assertTrue(StarkRemoteConfig.adGeneralControlEnable(context, "cn"));
        assertFalse(StarkRemoteConfig.adGeneralControlEnable(context, "US"));
    }
}
