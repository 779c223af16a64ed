package com.plugin.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.bellanor.cleaner.app.ProcessStarter;
import com.hb.service.IntentRedirector;
import com.hb.sv.PS0;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PL-1: the plugin host installs a downloaded plugin and runs plugin services in its stub slots. */
@RunWith(RobolectricTestRunner.class)
public class HummingBirdTest {

    /** A plugin's service: not in the host's manifest. */
    public static class DemoPluginService extends Service {
        static int starts;

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            starts++;
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent serviceIntent(String className) {
        return new Intent().setClassName("com.bellanor.cleaner", className);
    }

    @Test
    public void aDownloadedPluginIsInstalledOnTheCheckAndPluginServicesRunInTheStubSlots() throws Exception {
        // the app's start in the monitor process, the plugin host's persistent one
        ProcessStarter.start(app.getPackageName() + ".monitor");
        File downloads = new File(HummingBird.get().getExternalPluginFolder());
        downloads.mkdirs();
        new FileOutputStream(new File(downloads, "locker.apk")).close();
        assertNull(HummingBird.get().getPlugin("locker"));

        HummingBird.get().checkUpdate(app, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(HummingBird.get().getPlugin("locker"));
        assertFalse(new File(downloads, "locker.apk").exists());

        Intent intent = IntentRedirector.redirectIntent(serviceIntent(DemoPluginService.class.getName()));
        assertEquals("com.hb.sv.PS0", intent.getComponent().getClassName());
        Robolectric.buildService(PS0.class, intent).create().startCommand(0, 1);
        assertEquals(1, DemoPluginService.starts);

        // the host's own services keep their component
        assertEquals("com.hb.sv.PS1",
                IntentRedirector.redirectIntent(serviceIntent("com.hb.sv.PS1")).getComponent().getClassName());
        // the same plugin service keeps its slot; once the four slots are taken the rest go to DS
        assertEquals("com.hb.sv.PS0", IntentRedirector.redirectIntent(
                serviceIntent(DemoPluginService.class.getName())).getComponent().getClassName());
        for (int i = 1; i <= 3; i++) {
            assertEquals("com.hb.sv.PS" + i, IntentRedirector.redirectIntent(
                    serviceIntent("plugin.Service" + i)).getComponent().getClassName());
        }
        assertEquals("com.hb.sv.DS", IntentRedirector.redirectIntent(
                serviceIntent("plugin.Service4")).getComponent().getClassName());
        IntentRedirector.removeStub("plugin.Service2");
        assertEquals("com.hb.sv.PS2", IntentRedirector.redirectIntent(
                serviceIntent("plugin.Service5")).getComponent().getClassName());
    }
}
