package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.dorralor.TradeModuleLogger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lib.alexcommonproxy.ProxyAlexLogger;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenlatec.analytics.biz.tracker.module.ModuleTracker;

import sdk.concurrent.ThreadPool;
import sdk.service.AnalyticsService;
import sdk.service.ServiceLocator;

/** AN-1: the app's loggers hand their events to the analytics service through zenlatec. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static final AnalyticsConfig CONFIG = new AnalyticsConfig() {
        public String getVersion() { return "2.2.1.1001"; }
        public String getClientId() { return "c1"; }
        public String getApkClientId() { return "a1"; }
        public String getChannelId() { return "gp"; }
        public boolean isDebug() { return false; }
        public int getProductCode() { return 232; }
        public List<String> getTags() { return Collections.emptyList(); }
    };

    private static void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void lockerPagesShowAndClickEventsReachTheServiceUnderTheirModule() throws Exception {
        AnalyticsService service = AnalyticsService.init(context, CONFIG);
        ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_boost_result_ui", "ter_locker");
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "back_btn", "sl_boost_result_ui");
        drain();
        List<AnalyticsService.Event> events = service.eventsOf("smart_locker");
        assertEquals(2, events.size());
        assertEquals(67240565, events.get(0).what);
        assertEquals("sl_boost_result_ui", events.get(0).values.getString("name_s"));
        assertEquals("ter_locker", events.get(0).values.getString("from_source_s"));
        assertEquals(232, events.get(0).values.getInt("product_l"));
        assertEquals(67262581, events.get(1).what);
        assertEquals("sl_boost_result_ui", events.get(1).values.getString("container_s"));
    }

    @Test
    public void aModuleRegisteringItsStateSendsTheStatesItsReporterGives() throws Exception {
        AnalyticsService service = AnalyticsService.init(context, CONFIG);
        ProxyAlexLogger.registerModule("smart_locker", new ProxyAlexLogger.ProxyAlexStateReporter() {
            @Override
            public void logEventState(Bundle states) {
                states.putString("smart_locker_s", "1");
            }
        });
        drain();
        assertEquals("1", service.eventsOf("smart_locker").get(0).values.getString("smart_locker_s"));
    }

    @Test
    public void tradeEventsAreCountedAndTheirPropertiesKept() throws Exception {
        AnalyticsService service = AnalyticsService.init(context, CONFIG);
        Bundle values = new Bundle();
        values.putString("name_s", "notify_ads");
        TradeModuleLogger.logEventCounted(67244405, values);
        TradeModuleLogger.setProperty("ad_free", null, "0");
        drain();
        assertEquals(67244405, service.eventsOf("trade_module").get(0).what);
        assertEquals("0", service.properties.get("trade_module.ad_free"));
    }

    @Test
    public void stateChangesGoOutAsOneAndZero() throws Exception {
        AnalyticsService service = AnalyticsService.init(context, CONFIG);
        ModuleTracker.create("hummingbird_module").logState("locker", false, true);
        drain();
        Bundle values = service.eventsOf("hummingbird_module").get(0).values;
        assertEquals("0", values.getString("from_state_s"));
        assertEquals("1", values.getString("to_state_s"));
    }

    @Test
    public void withoutTheServiceEventsAreDroppedAndAModuleNeedsAName() throws Exception {
        ServiceLocator.register(ServiceLocator.getServiceName(), null);
        ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_card");
        drain();
        try {
            ModuleTracker.create("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
