package app.config;

import android.content.Context;

import org.galvalor.v5helper.lib.StarkV5Helper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LockerAdPropTest {

    /** The remote config the app registers with StarkV5Helper: one key answered, the rest default. */
    private static final class OneKeyRemoteConfig implements StarkV5Helper.NeptuneRemoteConfigImpl {
        private final String key;
        private final long value;

        OneKeyRemoteConfig(String key, long value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getString(Context context, String k, String def) {
            return def;
        }

        @Override
        public long getLong(Context context, String k, long def) {
            return key.equals(k) ? value : def;
        }

        @Override
        public int getInt(Context context, String k, int def) {
            return def;
        }

        @Override
        public double getDouble(Context context, String k, double def) {
            return def;
        }
    }

    private static void deliver(Context context, String name, String content) throws Exception {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("utf-8"));
        }
        try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath() + ".ts")) {
            out.write("2".getBytes("utf-8"));
        }
    }

    @After
    public void noRemoteConfig() {
        StarkV5Helper.init(null);
    }

    @Test
    public void deliveredPropSetsTheChargingLockerWait() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        deliver(context, "locker_ads.prop", "charginglocker.ad.bestwaitting.sec.charginglocker=3\n");

        LockerAdProp.reset(context);

        assertEquals(3000L, LockerAdProp.getInstance(context).getBestWaitMs(0));
        assertEquals(5000L, LockerAdProp.getInstance(context).getBestWaitMs(1));
    }

    @Test
    public void remoteValueWinsOverTheFileAndNegativeFallsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        deliver(context, "locker_ads.prop", "charginglocker.ad.bestwaitting.sec.charginglocker=3\n");
        LockerAdProp.reset(context);

        StarkV5Helper.init(new OneKeyRemoteConfig("kHcMsT3", 8));
        assertEquals(8000L, LockerAdProp.getInstance(context).getBestWaitMs(0));

        StarkV5Helper.init(new OneKeyRemoteConfig("kHcMsT3", -1));
        assertEquals(5000L, LockerAdProp.getInstance(context).getBestWaitMs(0));
    }
}
