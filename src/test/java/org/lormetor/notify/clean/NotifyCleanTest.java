package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sword.taskmanager.processclear.RunningProcessCheckerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.notifier.NotificationScheduler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.FreshProcess;
import org.lormetor.notify.clean.ad.ActionCard;
import org.lormetor.notify.clean.ad.AdItemType2;
import org.lormetor.notify.clean.ad.AdItemType4;
import org.lormetor.notify.clean.ad.FooterCard;
import org.lormetor.notify.clean.ad.MemoryInfoCard;
import org.lormetor.notify.clean.ads.NotifyCleanPresenter;
import org.lormetor.notify.clean.bridge.CleanFeatureConfig;
import org.lormetor.notify.clean.card.CleanCardAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyCleanTest {
    private Application app;
    private final List<String> calls = new ArrayList<>();
    private final List<Integer> stats = new ArrayList<>();
    private final String id = String.valueOf(System.nanoTime());

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        // the host's helpers, as the notifier hands them in from ModuleHub
        CleanConfigHolder.memoryMonitor = (context, eventId) -> stats.add(eventId);
        CleanConfigHolder.featureConfig = new CleanFeatureConfig() {
            public boolean isCallShowEnabled() { return false; }
            public boolean isBatteryEnabled() { return false; }
            public void setCallShowFlag() { calls.add("callShow"); }
            public void launchUi() { calls.add("ui"); }
            public Class getHomeActivityClass() { return NotifyBoostAdActivity.class; }
        };
        RunningProcessCheckerTest.install("com.example.game", false);
        RunningProcessCheckerTest.runProcesses("com.example.game");
    }

    private void settleScan() throws InterruptedException {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < 200 && !"com.example.game".equals(shadowOf(am).getBackgroundPackage()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void theCleanerFreesMemoryThenShowsItsCardsAndAds() throws Exception {
        FreshProcess.prop("notify_clean_ads.prop", "notify.clean.ad.sources.strategy=ab:flow-" + id
                + "\nnotify.clean.interstitial.threshold=0\nnotify.clean.make.flow.recommend_enable=1"
                + "\nnotify.clean.recommend_strategy=ab:family-" + id + "\n");
        NotifyCleanPresenter.getInstance(app).show(2);
        Intent middleIntent = shadowOf(app).getNextStartedActivity();
        assertFalse(middleIntent.getBooleanExtra("is_request_interstitial", true));

        NotifyCleanMiddleActivity middle = Robolectric.buildActivity(NotifyCleanMiddleActivity.class, middleIntent).setup().get();
        settleScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(app.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title),
                ((TextView) middle.findViewById(R.id.result_des)).getText().toString());
        Intent flowIntent = shadowOf(middle).getNextStartedActivity();
        assertTrue(middle.isFinishing());
        assertEquals(NotifyCleanFlowActivity.class.getName(), flowIntent.getComponent().getClassName());
        assertTrue(flowIntent.hasExtra("total_free_memory"));

        NotifyCleanFlowActivity flow = Robolectric.buildActivity(NotifyCleanFlowActivity.class, flowIntent).setup().get();
        List cards = flow.adapter.cards;
        assertTrue(cards.get(0) instanceof MemoryInfoCard);
        assertEquals("flow-" + id, ((AdItemType2) cards.get(1)).nativeAd.getStaticNativeAd().getTitle());
        int actions = 0, family = 0;
        for (Object card : cards) {
            actions += card instanceof ActionCard ? 1 : 0;
            family += card instanceof AdItemType4 ? 1 : 0;
        }
        assertEquals(2, actions);
        assertEquals(1, family);
        assertTrue(cards.get(cards.size() - 1) instanceof FooterCard || cards.get(cards.size() - 1) instanceof AdItemType4);

        RecyclerView list = (RecyclerView) flow.findViewById(R.id.clean_flow_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("flow-" + id, ((TextView) list.getChildAt(1).findViewById(R.id.textview_title)).getText().toString());

        ActionCard first = null;
        for (Object card : cards) {
            if (card instanceof ActionCard) {
                first = (ActionCard) card;
                break;
            }
        }
        first.clickListener.onClick(null);
        assertEquals(1, calls.size());
        assertFalse(cards.contains(first));

        flow.findViewById(R.id.clean_back).performClick();
        assertTrue(flow.isFinishing());
        assertEquals(NotifyBoostAdActivity.class.getName(), shadowOf(flow).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stats.contains(15) && stats.contains(12));
    }

    @Test
    public void withoutTheFlowThePanelCleansAndLoadsItsAd() throws Exception {
        FreshProcess.prop("notify_clean_ads.prop", "notify.clean.style.flow.enable=0\nnotify.clean.ad.sources.strategy=ab:panel-" + id + "\n");
        NotifyCleanPresenter.getInstance(app).show(-1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());

        NotificationActivity panel = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        settleScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ad_layout).getVisibility());
        assertEquals("panel-" + id, ((TextView) panel.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(app.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title),
                ((TextView) panel.findViewById(R.id.clean_icon_toast_top_title)).getText().toString());
        assertTrue(stats.contains(11) && stats.contains(1));
        panel.findViewById(R.id.root_view).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void theBoostCardShowsTheLoadedAdAndTheResult() throws Exception {
        FreshProcess.prop("notify_clean_ads.prop", "boost_notification_threshhold=0\n");
        FreshProcess.prop("notify_boost_ads.prop", "enable=1\nstark.ad.source.strategy=ab:card-" + id + "\n");
        NotificationScheduler scheduler = NotificationScheduler.getInstance(app);
        scheduler.boostCleanEnabled = true;
        scheduler.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(app).getNextStartedActivity();

        NotifyBoostCardActivity card = Robolectric.buildActivity(NotifyBoostCardActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_layout).getVisibility());
        settleScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, card.findViewById(R.id.clean_icon_toast_top_title).getVisibility());
        assertEquals(app.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary),
                ((TextView) card.findViewById(R.id.clean_icon_toast_top_summary)).getText().toString());
        card.findViewById(R.id.root_view).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void withoutAPreloadedAdTheFlowInsertsItBelowTheMemoryCardWhenItArrives() throws Exception {
        FreshProcess.prop("notify_clean_ads.prop", "notify.clean.ad.sources.strategy=ab:late-" + id + "\n");
        NotifyCleanFlowActivity flow = Robolectric.buildActivity(NotifyCleanFlowActivity.class,
                new Intent(app, NotifyCleanFlowActivity.class).putExtra("total_free_memory", 204800L)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List cards = flow.adapter.cards;
        assertEquals(5, cards.size());
        assertEquals("late-" + id, ((AdItemType2) cards.get(1)).nativeAd.getStaticNativeAd().getTitle());
        assertEquals(204800L, ((MemoryInfoCard) cards.get(0)).freeMemory);
    }
}
