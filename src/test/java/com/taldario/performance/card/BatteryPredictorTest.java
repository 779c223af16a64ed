package com.taldario.performance.card;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvovio.battery.lib.predict.BatteryPredictDbAssist;

import app.compat.BatteryStore;
import battery.monitor.BatteryMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryPredictorTest {

    @Test
    public void recordedDischargesGiveThePerformanceCardItsRemainingTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: no battery monitor left holding an earlier test's database
        for (Class<?> c : new Class<?>[]{BatteryMonitor.class, BatteryStore.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        BatteryPredictDbAssist store = new BatteryPredictDbAssist(app);
        for (int i = 0; i < 15; i++) {
            // twenty minutes a percent
            store.addPredictValue(BatteryPredictDbAssist.TABLE_DISCHARGING, -1_200_000L, 80, 75);
        }
        final long[] remaining = {-1};
        BatteryPredictor predictor = new BatteryPredictor(app);
        predictor.listener = new BatteryPredictor.PredictionListener() {
            @Override
            public void onResult(long estimatedTime) {
                remaining[0] = estimatedTime;
            }
        };
        predictor.updateBattery(50, 300);
        for (int i = 0; i < 400 && remaining[0] == -1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // 50 % at the recorded rate, shown a few percent short
        long recorded = 1_200_000L * 50 * 100 / 87;
        assertTrue(remaining[0] > recorded * 0.96 && remaining[0] < recorded * 0.99);
    }
}
