package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.listener.BatteryEventListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeMonitorTest {

    private static final class Recorder implements BatteryEventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onScreenOn() {
            events.add("on");
        }

        @Override
        public void onScreenOff() {
            events.add("off");
        }

        @Override
        public void onBatteryChanged(Intent batteryIntent, int level, int status) {
            events.add(level + "%/" + status);
        }
    }

    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void screenAndBatteryChangesReachTheListenersWhileStarted() {
        Context context = RuntimeEnvironment.getApplication();
        ChargeMonitor monitor = new ChargeMonitor(context);
        Recorder recorder = new Recorder();
        monitor.addListener(recorder);
        monitor.start();

        context.sendBroadcast(battery(40, 200, BatteryManager.BATTERY_STATUS_CHARGING));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        monitor.stop();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[20%/" + BatteryManager.BATTERY_STATUS_CHARGING + ", off]", recorder.events.toString());
    }

    @Test
    public void message257HandsOverTheBatteryAsItIsNow() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(battery(15, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ChargeMonitor monitor = new ChargeMonitor(context);
        Recorder recorder = new Recorder();
        monitor.addListener(recorder);

        monitor.handler.sendEmptyMessage(257);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[15%/" + BatteryManager.BATTERY_STATUS_DISCHARGING + "]", recorder.events.toString());
    }
}
