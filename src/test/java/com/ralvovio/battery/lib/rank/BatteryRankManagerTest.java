package com.ralvovio.battery.lib.rank;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryRankManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final float[] percent = {-1};

    private final IBatteryRankCallback callback = new IBatteryRankCallback() {
        @Override
        public void notifyRankPercent(float p) {
            percent[0] = p;
        }
    };

    private BatteryRankManager startManager() {
        BatteryRankManager manager = new BatteryRankManager();
        manager.init(context, Looper.getMainLooper());
        ShadowLooper.idleMainLooper();
        return manager;
    }

    @Test
    public void shareOfAnAppIsItsCpuTimeBetweenSamples() {
        long now = System.currentTimeMillis();
        RankDao dao = new RankDao(context);
        dao.refreshRecords(Arrays.asList(new BatteryRankInfo("com.a", 100, now - 2 * 3600_000L),
                new BatteryRankInfo("com.b", 100, now - 2 * 3600_000L)));
        // a sample 40 minutes later: com.a used 300, com.b 100
        dao.refreshRecords(Arrays.asList(new BatteryRankInfo("com.a", 400, now - 80 * 60_000L),
                new BatteryRankInfo("com.b", 200, now - 80 * 60_000L)));

        BatteryRankManager manager = startManager();
        manager.getRankPercent("com.a", callback);
        ShadowLooper.idleMainLooper();
        assertEquals(0.75f, percent[0], 0.0001f);

        // the user clears com.a's record: its share drops to nothing
        manager.delData("com.a");
        ShadowLooper.idleMainLooper();
        manager.getRankPercent("com.a", callback);
        ShadowLooper.idleMainLooper();
        assertEquals(0f, percent[0], 0.0001f);
    }

    @Test
    public void samplesCloserThanHalfAnHourAndDayOldOnesAreNotCounted() {
        long now = System.currentTimeMillis();
        RankDao dao = new RankDao(context);
        // a day-old sample is dropped on load
        dao.refreshRecords(Arrays.asList(new BatteryRankInfo("com.a", 10, now - 25 * 3600_000L)));
        dao.refreshRecords(Arrays.asList(new BatteryRankInfo("com.a", 100, now - 3600_000L),
                new BatteryRankInfo("com.b", 300, now - 3600_000L)));
        // ten minutes later: skipped
        assertEquals(2, dao.refreshRecords(Arrays.asList(new BatteryRankInfo("com.a", 900, now - 50 * 60_000L))));

        BatteryRankManager manager = startManager();
        manager.getRankPercent("com.a", callback);
        ShadowLooper.idleMainLooper();
        // one sample left per app: its CPU time is the share
        assertEquals(0.25f, percent[0], 0.0001f);
    }

    @Test
    public void withoutSamplesOrVisibleProcessesTheShareIsNothing() {
        BatteryRankManager manager = startManager();
        manager.getRankPercent("com.a", callback);
        ShadowLooper.idleMainLooper();
        assertEquals(0f, percent[0], 0.0001f);
    }
}
