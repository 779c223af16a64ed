package com.taldario.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taldario.battery.BatterySettings;
import com.taldario.battery.ChargingCoreService;
import com.taldario.battery.LockerProcess;
import com.taldario.guide.LockerFullScreenGuideActivity;
import com.taldario.guide.TransparentGuideActivity;
import com.taldario.lock.throne.config.CardState;
import com.taldario.locker.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class LockerManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        LockerProcess.newProcess(app);
    }

    @Test
    public void initRegistersTheCardsAndTheirSettingsAndStartsTheLocker() {
        LockerManager.setBatteryEnabled(app, true);
        shadowOf(app).clearStartedServices();
        CardRegistry.Builder clean = new CardRegistry.Builder(app, 5);
        CardRegistry.Builder lead = new CardRegistry.Builder(app, 6);
        LockerConfig.Builder builder = new LockerConfig.Builder().addCard(clean).addCard(lead);
        LockerManager.init(app, new LockerConfig(builder));

        assertSame(clean.info, CardRegistry.getCardInfo(8));
        assertSame(lead.info, CardRegistry.getCardInfo(lead.info.type));
        assertEquals(3, lead.info.sortOrder);
        assertSame(app, CardState.context);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChargingCoreService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void windowGuideShowsWithinItsCountAndTurnsTheLockerOn() {
        LockerManager.setBatteryEnabled(app, false);
        LockerManager.setType(app, 2);
        LockerManager.showGuide(app, 1);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("new.locker.first_guide", guide.getStringExtra("new.locker.first_guide"));
        LockerManager.showGuide(app, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        TransparentGuideActivity activity = Robolectric.buildActivity(TransparentGuideActivity.class, guide).setup().get();
        activity.findViewById(R.id.guide_enable).performClick();
        assertTrue(BatterySettings.isEnabled(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideTypeChoosesTheFullScreenGuideOrNone() {
        LockerManager.setType(app, 0);
        LockerManager.showGuide(app, 3);
        assertNull(shadowOf(app).getNextStartedActivity());
        LockerManager.setType(app, 1);
        LockerManager.showGuide(app, 3);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerFullScreenGuideActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void screenOnOffersTheGuideOnlyWhileTheLockerIsOff() {
        LockerManager.setBatteryEnabled(app, true);
        LockerManager.registerScreenReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        LockerManager.setBatteryEnabled(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentGuideActivity.class.getName(), guide.getComponent().getClassName());
    }
}
