package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.bellanor.cleaner.app.ProcessStarter;
import com.dorralor.locker.SmartLockerWrapper;
import com.ralvovio.battery.lib.predict.BatteryPredictDbAssist;
import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.LockerManager;
import com.taldario.locker.sdk.R;

import app.ad.prefs.AdTimePrefs;
import app.guide.CardScheduler;
import app.guide.CardSyncHelper;
import app.locker.card.ShortcutViewHolder;
import app.locker.model.DisableSystemLockEntry;
import app.model.CardEntry;
import app.model.CounterItem;
import app.model.PredictionEntry;
import battery.monitor.BatteryMonitor;

/**
 * The charging lock screen as a user meets it: the monitor process started as the app starts it,
 * the locker's service running, the charger plugged in, the screen turned off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerRunTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String monitorProcess = app.getPackageName() + ".monitor";

    /** The monitor process starts (AppInitializer starts the locker there) and runs the service it asks for. */
    private Intent startLocker() throws Exception {
        LockerProcess.newProcess(app);
        LockerManager.setBatteryEnabled(app, true);
        ProcessStarter.start(monitorProcess);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!ChargingCoreService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(ChargingCoreService.class, service).create().startCommand(0, 1);
        idle();
        return service;
    }

    private void battery(int level, int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("utf-8"));
        }
    }

    @Test
    public void theLockersServiceAndScreenRunInTheProcessThatStartsTheLocker() throws Exception {
        Intent service = startLocker();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        LockerManager.sendCreateBroadcast(app);
        idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        PackageManager pm = app.getPackageManager();
        assertEquals(monitorProcess, pm.getServiceInfo(service.getComponent(), 0).processName);
        assertEquals(monitorProcess, pm.getActivityInfo(screen.getComponent(), 0).processName);
    }

    @Test
    public void theCardConfigSyncAndTheNextCardTakeTheirLocksInOneOrder() throws Exception {
        startLocker();
        // The screen-off's two background jobs meet on the first read of se_cd.prop, whose newer
        // copy in the files dir comes slowly: the sync reads it first, the next card waits for it.
        File prop = new File(app.getFilesDir(), "se_cd.prop");
        assertEquals(0, new ProcessBuilder("mkfifo", prop.getPath()).start().waitFor());
        Thread sync = new Thread(() -> CardSyncHelper.sync(app));
        Thread nextCard = new Thread(() -> CardScheduler.triggerCard(app));
        sync.setDaemon(true);
        nextCard.setDaemon(true);
        sync.start();
        try (FileOutputStream slowCopy = new FileOutputStream(prop)) {
            nextCard.start();
            for (int i = 0; i < 1000 && nextCard.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(5);
            }
            slowCopy.write("c.s.advance=4=boost_card\n".getBytes("utf-8"));
        }
        sync.join(5000);
        nextCard.join(5000);
        assertFalse(sync.isAlive() || nextCard.isAlive());
        assertFalse(CardSyncHelper.isDue());
    }

    @Test
    public void aCloudCardConfigArrivingDuringTheScreenOffSyncLetsBothFinish() throws Exception {
        startLocker();
        // the cloud's se_cd.prop comes slowly to the reset it queues; the sync comes meanwhile
        File prop = new File(app.getFilesDir(), "se_cd.prop");
        assertEquals(0, new ProcessBuilder("mkfifo", prop.getPath()).start().waitFor());
        assertTrue(SmartLockerWrapper.recevierCloudUpdateFile(app, prop.getPath()));
        Thread sync = new Thread(() -> CardSyncHelper.sync(app));
        sync.setDaemon(true);
        try (FileOutputStream slowCopy = new FileOutputStream(prop)) {
            // the reset reads it now; later reads find the whole copy
            assertTrue(prop.delete());
            write(prop, "c.s.advance=4=boost_card\n");
            sync.start();
            for (int i = 0; i < 1000 && sync.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(5);
            }
            slowCopy.write("c.s.advance=4=boost_card\n".getBytes("utf-8"));
        }
        sync.join(5000);
        assertFalse(sync.isAlive());
    }

    @Test
    public void theLockersAdShowsAsACardOnTheLockScreen() throws Exception {
        // a trade locker (locker status off) fetches the locker placement's ad on screen-off
        String placement = "lk-" + System.nanoTime();
        write(new File(app.getFilesDir(), "locker_cg.prop"), "locker.status=0\n");
        write(new File(app.getFilesDir(), "locker_ads.prop"), "locker.ad.strategy.with.slide=ab:" + placement
                + "\ncharginglocker.ad.bestwaitting.sec.locker=0\n");
        AdTimePrefs.setLong(app, "key_ad_locker_request_time", 0L);
        startLocker();
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // the lock screen opens before the screen-off's ad request is answered
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.rv_locker_cards);
        for (int i = 0; i < 50 && cards.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        boolean shown = false;
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = (TextView) cards.getChildAt(i).findViewById(R.id.card_text_title);
            shown |= title != null && placement.equals(title.getText().toString());
        }
        assertTrue(shown);
    }

    /** The monitor process's lock screen up over a wall charger at 40 %, the screen off and on. */
    private LockerActivity lockScreenUpChargingAtForty() throws Exception {
        startLocker();
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        screen(Intent.ACTION_SCREEN_OFF);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        idle();
        screen(Intent.ACTION_SCREEN_ON);
        return activity;
    }

    /** A minute a percent on record for the wall charger, far longer a percent running down. */
    private void aMinuteAPercentOnTheWallCharger() {
        BatteryPredictDbAssist store = new BatteryPredictDbAssist(app);
        for (int i = 0; i < 15; i++) {
            store.addPredictValue(BatteryPredictDbAssist.TABLE_CHARGING_AC, 60_000L, 51, 53);
            store.addPredictValue(BatteryPredictDbAssist.TABLE_DISCHARGING, -600_000L, 80, 75);
        }
    }

    /** The cards the lock screen shows. */
    private static List<CardEntry> cards(LockerActivity activity) {
        return ((CardAdapter) ((RecyclerView) activity.findViewById(R.id.rv_locker_cards)).getAdapter()).items;
    }

    /** The charge time the lock screen's prediction card holds, -1 without one. */
    private static long predictedTotal(LockerActivity activity) {
        long total = -1;
        for (CardEntry entry : cards(activity)) {
            if (entry instanceof PredictionEntry) {
                total = ((PredictionEntry) entry).total;
            }
        }
        return total;
    }

    /** Lets the predictor's engine and the card jobs in the background answer. */
    private static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void chargingUnderTheLockScreenGivesItAPredictedChargeTime() throws Exception {
        LockerActivity activity = lockScreenUpChargingAtForty();
        // percent by percent, the phone moved between the wall charger and a computer's USB port
        for (int level = 41; level <= 72; level++) {
            Thread.sleep(20);
            battery(level, BatteryManager.BATTERY_STATUS_CHARGING,
                    level % 2 == 0 ? BatteryManager.BATTERY_PLUGGED_AC : BatteryManager.BATTERY_PLUGGED_USB);
        }
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle();
        }
        // the screen off again: the lock screen tells when the charge completes
        screen(Intent.ACTION_SCREEN_OFF);
        long total = predictedTotal(activity);
        // from the fifteen wall-charger stretches recorded, for the 28 percent to go
        assertTrue(total > 0);
    }

    /**
     * Fifteen wall-charger stretches of a minute a percent on record, the lock screen up at 40 %,
     * the screen on, the charge at 41 % and the screen off again.
     */
    private LockerActivity chargedToFortyOneUnderTheLockScreen() throws Exception {
        BatteryPredictDbAssist store = new BatteryPredictDbAssist(app);
        for (int i = 0; i < 15; i++) {
            store.addPredictValue(BatteryPredictDbAssist.TABLE_CHARGING_AC, 60_000L, 51, 53);
        }
        LockerActivity activity = lockScreenUpChargingAtForty();
        battery(41, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        settle();
        screen(Intent.ACTION_SCREEN_OFF);
        return activity;
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void theLockScreenKeepsItsPredictionWithThePerformanceCardBuilt() throws Exception {
        // a tall screen lays out the throne page's performance card, which predicts too
        LockerActivity activity = chargedToFortyOneUnderTheLockScreen();
        long total = predictedTotal(activity);
        // 59 percent to go at a minute each
        assertEquals(59 * 60_000L, total);
    }

    @Test
    public void thePredictionCardSaysHowLongTheChargeShouldTake() throws Exception {
        RecyclerView cards = (RecyclerView) chargedToFortyOneUnderTheLockScreen().findViewById(R.id.rv_locker_cards);
        ShortcutViewHolder card = null;
        for (int i = 0; i < 50 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int j = 0; j < cards.getChildCount(); j++) {
                if (cards.getChildViewHolder(cards.getChildAt(j)) instanceof ShortcutViewHolder) {
                    card = (ShortcutViewHolder) cards.getChildViewHolder(cards.getChildAt(j));
                }
            }
        }
        assertEquals("Predicted charging time", ((TextView) card.itemView.findViewById(R.id.card_text_title)).getText().toString());
        assertEquals("Full in about 59 min", ((TextView) card.itemView.findViewById(R.id.card_text_summary)).getText().toString());
    }

    @Test
    public void cardsTheLockScreenTakesAwayLeaveIt() throws Exception {
        // charges on record, and the cloud's card list holds the system lock guide, due again at once
        BatteryPredictDbAssist store = new BatteryPredictDbAssist(app);
        for (int i = 0; i < 15; i++) {
            store.addPredictValue(BatteryPredictDbAssist.TABLE_CHARGING_AC, 60_000L, 51, 53);
        }
        write(new File(app.getFilesDir(), "se_cd.prop"), "c.s.advance=1=disable_system_lock_gdc\n"
                + "csl.gc.del.interval.h=0\nclose.sys.locker.guide.card.interval=0\n");
        startLocker();
        battery(8, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // the lock screen comes up as the screen turns on; the locker's card check follows 3 s later
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cards(activity).get(0) instanceof CounterItem);
        // the charger in: the low-battery card goes once the charge passes 30 %
        battery(26, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        battery(31, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(cards(activity).isEmpty());
        // the screen off brings the guide card and the prediction card
        screen(Intent.ACTION_SCREEN_OFF);
        settle();
        assertTrue(predictedTotal(activity) > 0);
        // the screen on takes the prediction away, the guide card's dismiss takes it away
        screen(Intent.ACTION_SCREEN_ON);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_locker_cards);
        assertEquals(1, list.getChildCount());
        assertTrue(cards(activity).get(0) instanceof DisableSystemLockEntry);
        list.getChildAt(0).findViewById(R.id.tv_dismiss).performClick();
        idle();
        assertTrue(cards(activity).isEmpty());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void whileChargingEachPredictionCardTimesTheChargeLeft() throws Exception {
        aMinuteAPercentOnTheWallCharger();
        LockerActivity activity = lockScreenUpChargingAtForty();
        for (int level : new int[] {61, 70, 85}) {
            battery(level, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
            settle();
            // the screen off, on and off again: each screen-off's card times the charge left
            for (int off = 0; off < 2; off++) {
                screen(Intent.ACTION_SCREEN_OFF);
                settle();
                assertEquals("at " + level + " %", (100 - level) * 60_000L, predictedTotal(activity));
                screen(Intent.ACTION_SCREEN_ON);
            }
        }
    }

    @Test
    public void aLockScreenCreatedWhileChargingTimesTheChargeInItsFirstPredictionCard() throws Exception {
        aMinuteAPercentOnTheWallCharger();
        startLocker();
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        // the lock screen made with the screen on, the prediction engine busy until that lock
        // screen has asked it about the saved level and about the charge
        Field worker = BatteryMonitor.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        ShadowLooper engine = shadowOf(((HandlerThread) worker.get(null)).getLooper());
        engine.pause();
        LockerActivity activity;
        try {
            activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        } finally {
            engine.unPause();
        }
        settle();
        screen(Intent.ACTION_SCREEN_OFF);
        settle();
        assertEquals(60 * 60_000L, predictedTotal(activity));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void thePerformanceCardShowsItsTimeFromTheMainThread() throws Exception {
        startLocker();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        idle();
        final Set<Thread> writers = ConcurrentHashMap.newKeySet();
        TextView minutes = (TextView) activity.findViewById(R.id.rpv_battery).findViewById(R.id.tv_number_right);
        minutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                writers.add(Thread.currentThread());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // a percent later the user swipes to the throne page, whose performance card asks anew
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        ((ViewPager) activity.findViewById(R.id.locker_view_pager)).setCurrentItem(2, false);
        for (int i = 0; i < 50 && writers.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), writers);
    }
}
