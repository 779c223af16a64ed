package battery.monitor;

import android.content.Context;

import com.ralvovio.battery.lib.predict.BatteryTimePredictManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    @Test
    public void oneWatcherAnswersOnTheMonitorsWorkerThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BatteryMonitor monitor = BatteryMonitor.getInstance(context);
        assertSame(monitor, BatteryMonitor.getInstance(context));

        final CountDownLatch answered = new CountDownLatch(1);
        final String[] thread = new String[1];
        monitor.watcher.setPredictTimeListener(null, new BatteryTimePredictManager.IChargingPredictDataFetchListener() {
            @Override
            public void onDataFetchFinish(long t) {
                thread[0] = Thread.currentThread().getName();
                answered.countDown();
            }
        });
        monitor.watcher.handleBatteryChange(android.os.BatteryManager.BATTERY_STATUS_CHARGING,
                android.os.BatteryManager.BATTERY_PLUGGED_AC, 40);
        monitor.watcher.getChargingPredictTime(40);

        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals("light-work", thread[0]);
    }
}
