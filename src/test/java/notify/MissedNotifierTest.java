package notify;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.event.BusEvent;
import app.guide.GuideCardManager;
import app.model.CallMessageItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissedNotifierTest {
    private final List<BusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aMissedCallBecomesACardThatCallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        GuideCardManager.CardInfo card = new GuideCardManager.CardInfo();

        MissedNotifier.notifyMissedCall(app, "5550100", card);

        CallMessageItem item = (CallMessageItem) events.get(0).data;
        assertEquals(337, events.get(0).code);
        assertTrue(item.info == card);
        assertEquals(app.getPackageName() + ".call", item.key);
        assertEquals(1, item.message.type);
        assertEquals(Intent.ACTION_CALL, item.message.intent.getAction());
        assertEquals("tel:5550100", item.message.intent.getDataString());
    }

    @Test
    public void noCardWithoutTheCallPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);

        MissedNotifier.notifyMissedCall(app, "5550100", new GuideCardManager.CardInfo());

        assertTrue(events.isEmpty());
    }

    @Test
    public void anUnreadMessageCardOpensTheConversation() {
        Application app = RuntimeEnvironment.getApplication();

        MissedNotifier.notifySms(app, "Hello", "5550101", 1000L, new GuideCardManager.CardInfo());

        CallMessageItem item = (CallMessageItem) events.get(0).data;
        assertEquals(2, item.message.type);
        assertEquals(1000L, item.message.time);
        assertEquals("smsto:5550101", item.message.intent.getDataString());
    }
}
