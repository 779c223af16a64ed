package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.LockerManager;

import app.event.BusEvent;
import app.guide.TimelineCards;
import app.model.BatteryStatus;
import app.model.CallMessageItem;

@RunWith(RobolectricTestRunner.class)
public class ChargingCoreServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        LockerProcess.newProcess(app);
        LockerManager.setBatteryEnabled(app, true);
    }

    private ServiceController<ChargingCoreService> startService() {
        ServiceController<ChargingCoreService> service = Robolectric.buildService(ChargingCoreService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void plugIn(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void powerAndScreenEventsReachTheLockerState() {
        startService();
        plugIn(42);
        assertEquals(42, BatterySettings.getInstance(app).chargeLevel);
        BusEvent sticky = EventBus.getDefault().getStickyEvent(BusEvent.class);
        assertEquals(303, sticky.code);
        assertEquals(42, ((BatteryStatus) sticky.data).level);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChargingManager.getInstance(app).state.screenOn);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChargingManager.getInstance(app).state.screenOn);
    }

    @Test
    public void createActionOpensTheLockerAndARingingCallClosesItThenLeavesAMissedCallCard() {
        startService();
        plugIn(60);
        LockerManager.sendCreateBroadcast(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerActivity.class.getName(), opened.getComponent().getClassName());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TimelineCards.size());
        CallMessageItem card = (CallMessageItem) TimelineCards.getAll().get(0);
        assertEquals("call_5551234", card.key);
        assertEquals(1, card.message.type);
    }

    @Test
    public void anAnsweredCallLeavesNoCard() {
        startService();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TimelineCards.size());
    }

    @Test
    public void stoppingTheServiceStopsListening() {
        ServiceController<ChargingCoreService> service = startService();
        service.destroy();
        assertFalse(ChargingCoreService.running);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(0, TimelineCards.size());
    }
}
