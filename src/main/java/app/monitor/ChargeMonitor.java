package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import app.listener.BatteryEventListener;

/**
 * Watches the battery and the screen while started and tells its listeners. Message 257 reads
 * the current battery state at once (the last battery broadcast is sticky); a disabled monitor
 * reports nothing.
 */
public final class ChargeMonitor {

    private final Context context;
    private final List<BatteryEventListener> listeners = new ArrayList<>();
    private boolean registered;
    private boolean enabled = true;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 257 && enabled) {
                Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (battery != null) {
                    dispatchBattery(battery);
                }
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!enabled || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                dispatchBattery(intent);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                for (BatteryEventListener listener : new ArrayList<>(listeners)) {
                    listener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                for (BatteryEventListener listener : new ArrayList<>(listeners)) {
                    listener.onScreenOff();
                }
            }
        }
    };

    public ChargeMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(BatteryEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void dispatchBattery(Intent battery) {
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        for (BatteryEventListener listener : new ArrayList<>(listeners)) {
            listener.onBatteryChanged(battery, level, status);
        }
    }

    public void start() {
        enabled = true;
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
        }
    }

    public void stop() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
            stop();
        }
    }
}
