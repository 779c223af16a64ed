package org.welmero;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.bridevo.sharedpref.SharedPref;
import org.galsatia.server.ZeusServer;
import org.welmero.bean.NeptuneBean;
import org.welmero.extention.PlanetNeptune;

/**
 * Starts the Zeus replacement and sets the app up as its start and the device would: the shared
 * prefs installed, a battery state, the neptune_plus.p2 naming the
 * replacement in the files dir, Neptune initialised.
 */
public final class NeptuneTestSupport {

    /** What a fresh process starts without: the singletons and caches of earlier tests. */
    private static final String[][] PROCESS_STATE = {
            {"org.bridevo.sharedpref.SharedPref", "crossProcessPref"},
            {"org.bridevo.sharedpref.SharedPref", "localPref"},
            {"org.evlelix.brand_sdk.f.BrandPrefs", "instance"},
            {"org.evlelix.brand_sdk.d.BrandLoader", "instance"},
            {"org.welmero.store.UpdateManager", "instance"},
    };

    public static ZeusServer start(Context context) throws Exception {
        for (String[] field : PROCESS_STATE) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field lastCheck = Class.forName("org.pelrivel.ActivationScheduler").getDeclaredField("lastCheckMillis");
        lastCheck.setAccessible(true);
        lastCheck.set(null, 0L);
        ZeusServer server = new ZeusServer(0, new File(ZeusServer.DATA_FILE));
        SharedPref.install(context);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        write(context.getFileStreamPath("neptune_plus.p2"), server.neptunePlusP2());
        PlanetNeptune.init(context, new NeptuneConfig("test-app", new NeptuneBean()));
        return server;
    }

    public static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
