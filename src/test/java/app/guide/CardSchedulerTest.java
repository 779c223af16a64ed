package app.guide;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.bridevo.sharedpref.SharedPref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.event.BusEvent;
import app.model.BatteryStatus;
import app.model.CounterItem;
import config.remote.CardRemoteConfig;
import d.weather.CityHelper;
import com.weathersdk.weather.domain.model.city.CityInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardSchedulerTest {
    private final List<BusEvent> events = new ArrayList<>();
    private Context context;

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the app's start installs the preference store the locker writes through
        SharedPref.install(context);
        // the preference store outlives a test: no guide card shown yet (the code's keys are hidden)
        storage.charge.ChargePrefsBase.putLong(context, "", 0L);
        EventBus.getDefault().register(this);
        TopCardQueue.clear();
        UntimeCardQueue.clear();
        TopCards.reset();
        PendingItemRegistry.reset();
        TimelineCards.reset();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A cloud update of se_cd.prop: a newer copy in the files dir. */
    private void deliverCardConfig(String content) throws Exception {
        File file = new File(context.getFilesDir(), "se_cd.prop");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("utf-8"));
        }
        try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath() + ".ts")) {
            out.write("99".getBytes("utf-8"));
        }
        CardRemoteConfig.reset(context);
    }

    private void charging() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void systemLockGuideCardIsQueuedAtItsConfiguredPlace() throws Exception {
        deliverCardConfig("c.s.advance=1=disable_system_lock_gdc\nclose.sys.locker.guide.card.position=TOP\n");
        charging();

        CardScheduler.triggerCard(context);
        shadowOf(Looper.getMainLooper()).idle();

        GuideCardManager.CardInfo card = TopCardQueue.getCurrentItem();
        assertEquals(1, card.type);
        assertEquals("TOP", card.position);
        assertEquals(379, events.get(0).code);
        assertTrue(events.get(0).data == card);
    }

    @Test
    public void aShownGuideCardWaitsItsIntervalAndLeavesWhenRemoved() throws Exception {
        deliverCardConfig("c.s.advance=1=disable_system_lock_gdc\n");
        charging();
        GuideCardManager manager = GuideCardManager.getInstance(context);
        manager.reset();
        GuideCardManager.CardInfo card = manager.getNextCard();
        assertEquals("UNTIME", card.position);

        CardScheduler.logCardShow(context, 1);
        manager.reset();
        assertNull(manager.getNextCard());

        UntimeCardQueue.enqueue(card);
        app.locker.model.DisableSystemLockEntry entry = new app.locker.model.DisableSystemLockEntry();
        entry.info = card;
        CardScheduler.removeCard(entry);
        assertNull(UntimeCardQueue.getCurrentItem());
    }

    @Test
    public void lowBatteryPostsTheLowPowerCardAndChargingClearsIt() throws Exception {
        deliverCardConfig("c.s.advance=1=x\n");
        BatteryStatus battery = new BatteryStatus();
        battery.level = 25;
        battery.status = BatteryManager.BATTERY_STATUS_DISCHARGING;
        CardScheduler.batteryStatus = battery;
        CardScheduler.lowBatteryFlag = false;

        CardScheduler.checkLowPowerScene(context);
        battery.level = 60;
        CardScheduler.checkLowPowerScene(context);

        assertEquals(381, events.get(0).code);
        assertEquals(11, ((GuideCardManager.CardInfo) events.get(0).data).type);
        assertEquals(Integer.valueOf(25), events.get(0).extra);
        assertEquals(380, events.get(1).code);
    }

    @Test
    public void theTimelinePlaceKeepsCardsInOrder() {
        GuideCardManager.CardInfo card = new GuideCardManager.CardInfo();
        card.type = 12;
        card.position = "TIMELINE";
        CounterItem first = new CounterItem();
        CounterItem second = new CounterItem();

        CardScheduler.showCard(card, first);
        CardScheduler.showCard(card, second);
        CardScheduler.removeCard(withInfo(first, card));

        assertEquals(1, TimelineCards.size());
        assertTrue(TimelineCards.getAll().get(0) == second);
    }

    @Test
    public void aWeatherCardTakesTheTopPlaceFromTheExtremeWeatherCard() {
        GuideCardManager.CardInfo extreme = new GuideCardManager.CardInfo();
        extreme.type = 3;
        extreme.position = "TOP";
        TopCards.setCurrentId(3);
        CardScheduler.showCard(extreme, withInfo(new CounterItem(), extreme));
        GuideCardManager.CardInfo weather = new GuideCardManager.CardInfo();
        weather.type = 2;
        weather.position = "TOP";
        // as CardScheduler.replaceCard does when the weather card takes the extreme weather one's place
        TopCards.setCurrentId(2);
        CounterItem item = withInfo(new CounterItem(), weather);
        CardScheduler.showCard(weather, item);

        assertTrue(CardScheduler.isCardActive(weather));
        assertTrue(TopCards.getCurrentItem() == item);
    }

    @Test
    public void theWeatherCardComesAgainWhileItsOwnCardHoldsTheTopPlace() throws Exception {
        deliverCardConfig("c.s.advance=2=weather_forecast\nweather.forecast.scene.card.position=TOP\n");
        CityHelper.setCurrentCity(context, new CityInfo("Paris"));
        GuideCardManager.CardInfo shown = new GuideCardManager.CardInfo();
        shown.type = 2;
        shown.position = "TOP";
        TopCards.setCurrentId(2);
        CardScheduler.showCard(shown, withInfo(new CounterItem(), shown));
        GuideCardManager manager = GuideCardManager.getInstance(context);
        manager.reset();

        GuideCardManager.CardInfo card = manager.getNextCard();
        manager.onCardClosed(true);
        assertNotNull(card);
        assertEquals(2, card.type);
    }

    private static CounterItem withInfo(CounterItem item, GuideCardManager.CardInfo card) {
        item.info = card;
        return item;
    }
}
