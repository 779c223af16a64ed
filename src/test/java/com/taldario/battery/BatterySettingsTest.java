package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.bridevo.sharedpref.SharedPref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taldario.locker.LockerManager;

@RunWith(RobolectricTestRunner.class)
public class BatterySettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        LockerProcess.newProcess(app);
    }

    @Test
    public void turningTheLockerOnStartsItsServiceAndOffStopsIt() {
        LockerManager.setBatteryEnabled(app, true);
        assertTrue(BatterySettings.isEnabled(app));
        assertTrue(SharedPref.getBoolean(app, "ch_batt", "sp_key_battery_locker_enable", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargingCoreService.class.getName(), started.getComponent().getClassName());

        LockerManager.setBatteryEnabled(app, false);
        assertFalse(BatterySettings.isEnabled(app));
        assertFalse(SharedPref.getBoolean(app, "mod_charg", "sp_key_battery_locker_enable", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ChargingCoreService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void searchBoxFollowsItsSwitchOnlyWhileTheLockerIsOn() {
        LockerManager.setBatteryEnabled(app, true);
        BatterySettings.setSearchEnabled(app, true);
        assertTrue(BatterySettings.isSearchEnabled(app));
        BatterySettings.setSearchEnabled(app, false);
        assertFalse(BatterySettings.isSearchEnabled(app));

        BatterySettings.setSearchEnabled(app, true);
        LockerManager.setBatteryEnabled(app, false);
        assertFalse(BatterySettings.isSearchEnabled(app));
    }
}
