package com.dorralor.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taldario.battery.ChargingCoreService;
import com.taldario.battery.ChargingManager;
import com.taldario.battery.LockerProcess;

import app.config.LockerParamProp;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        LockerProcess.newProcess(app);
    }

    private void write(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(app.getFileStreamPath(name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void aCloudFileUpdateReloadsTheLockerConfigThatReadsIt() throws Exception {
        assertTrue(LockerParamProp.getInstance(app).isNotifyGuideEnabled());
        write("locker_param.prop", "locker.notify.guide.ad.enable=0\n");
        write("locker_param.prop.ts", "99999\n");
        assertTrue(SmartLockerWrapper.recevierCloudUpdateFile(app, app.getFileStreamPath("locker_param.prop").getPath()));
        for (int i = 0; i < 200 && LockerParamProp.getInstance(app).isNotifyGuideEnabled(); i++) {
            Thread.sleep(10);
        }
        assertFalse(LockerParamProp.getInstance(app).isNotifyGuideEnabled());
        assertFalse(SmartLockerWrapper.recevierCloudUpdateFile(app, "/files/other.prop"));
        assertFalse(SmartLockerWrapper.recevierCloudUpdateFile(app, ""));
    }

    @Test
    public void heartbeatStartsTheLockerServiceAtMostEveryHalfHour() {
        SmartLockerWrapper.setSuperLockerEnabled(app, true);
        assertTrue(SmartLockerWrapper.isSuperLockerEnabled(app));
        shadowOf(app).clearStartedServices();
        SmartLockerWrapper.beatLockerHeartbeatBag(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargingCoreService.class.getName(), started.getComponent().getClassName());
        SmartLockerWrapper.beatLockerHeartbeatBag(app);
        assertNull(shadowOf(app).getNextStartedService());
        ChargingManager.setLastCheckMillis(System.currentTimeMillis() - 31 * 60 * 1000L);
        SmartLockerWrapper.beatLockerHeartbeatBag(app);
        assertEquals(ChargingCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        SmartLockerWrapper.setSuperLockerEnabled(app, false);
        shadowOf(app).clearStartedServices();
        ChargingManager.setLastCheckMillis(0);
        SmartLockerWrapper.beatLockerHeartbeatBag(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
