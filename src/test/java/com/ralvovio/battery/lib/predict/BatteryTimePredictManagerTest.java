package com.ralvovio.battery.lib.predict;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// the manager's segment times follow Robolectric's clock
@Config(instrumentedPackages = "com.ralvovio.battery.lib.predict")
public class BatteryTimePredictManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final long[] result = {0};

    private final BatteryTimePredictManager.IChargingPredictDataFetchListener chargingListener =
            new BatteryTimePredictManager.IChargingPredictDataFetchListener() {
                @Override
                public void onDataFetchFinish(long t) {
                    result[0] = t;
                }
            };

    @Before
    public void setUp() {
        // a wall clock of today, as a phone has
        SystemClock.setCurrentTimeMillis(1_780_000_000_000L);
    }

    /** One charge on AC from 51 % to 53 %, one minute a percent, then unplugged. */
    private static void chargeSession(BatteryTimePredictManager manager) {
        manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50);
        manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 51);
        for (int level = 52; level <= 53; level++) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, level);
        }
        manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 53);
    }

    @Test
    public void recordedChargesPredictTheTimeToFull() {
        BatteryTimePredictManager manager = new BatteryTimePredictManager(context, Looper.getMainLooper());
        manager.setPredictTimeListener(null, chargingListener);
        for (int i = 0; i < 15; i++) {
            chargeSession(manager);
        }
        ShadowLooper.idleMainLooper();
        // plugged in again at 40 %: 60 percent to go at the stored minute a percent
        manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 40);
        manager.getChargingPredictTime(40);
        ShadowLooper.idleMainLooper();
        assertEquals(60 * 60 * 1000L, result[0]);

        // a new manager (a fresh process) reads the same store
        BatteryTimePredictManager again = new BatteryTimePredictManager(context, Looper.getMainLooper());
        again.setPredictTimeListener(null, chargingListener);
        again.handleBatteryChange(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 90);
        again.getChargingPredictTime(90);
        ShadowLooper.idleMainLooper();
        assertEquals(10 * 60 * 1000L, result[0]);
    }

    @Test
    public void tooFewRecordsOrAnotherChargerGiveNoEstimate() {
        BatteryTimePredictManager manager = new BatteryTimePredictManager(context, Looper.getMainLooper());
        manager.setPredictTimeListener(null, chargingListener);
        for (int i = 0; i < 14; i++) {
            chargeSession(manager);
        }
        ShadowLooper.idleMainLooper();
        manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 40);
        manager.getChargingPredictTime(40);
        ShadowLooper.idleMainLooper();
        assertEquals(-1L, result[0]);

        chargeSession(manager);
        ShadowLooper.idleMainLooper();
        // the AC records say nothing about charging over USB
        manager.handleBatteryChange(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 40);
        result[0] = 0;
        manager.getChargingPredictTime(40);
        ShadowLooper.idleMainLooper();
        assertEquals(-1L, result[0]);
    }
}
