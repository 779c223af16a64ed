/*
 * Process-wide holder of the locker state and its charge monitors. The constructor wires a
 * permanent ChargeMonitor to LockerStateManager, restartScan replaces a second, active monitor
 * each time the service starts, and stop tears the active one down, disables the permanent one and
 * clears pending messages. Screen and visibility updates from ChargingCoreService go through
 * setLocked and setActive into the shared LockerStateManager.
 */
package com.taldario.battery;

import android.app.AlarmManager;
import android.content.Context;

import app.monitor.ChargeMonitor;
import battery.monitor.BatteryMonitor;

public class ChargingManager {

    private static ChargingManager instance;

    /**
     * Static, so the throttle in startIfDue holds across instances for the process lifetime; zero
     * makes the first check start the service.
     */
    private static long lastCheckMillis = 0;

    public LockerStateManager state;

    private ChargeMonitor activeScanner;

    Context appContext;

    public ChargeMonitor monitor;

    private ChargingManager(Context context) {
        appContext = context.getApplicationContext();
        monitor = new ChargeMonitor(appContext);

        state = new LockerStateManager(appContext);
        monitor.addListener(state);
    }

    public static ChargingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingManager.class) {
                if (instance == null) {
                    instance = new ChargingManager(context);
                }
            }
        }
        return instance;
    }

    public static void initialize(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Creates BatteryMonitor before this singleton, both with the application context.
        BatteryMonitor.getInstance(applicationContext);
        getInstance(applicationContext);
    }

    public final boolean isActive() {
        LockerStateManager lockerState = state;
        return lockerState != null ? lockerState.screenOn : false;
    }

    public static void startIfDue(Context context) {
        if (BatterySettings.isEnabled(context)) {
            long currentTime = System.currentTimeMillis();
            long delta = currentTime - lastCheckMillis;
            // Starts at most every half hour (1,800,000 ms): with a last check at 1,000,000 ms, a
            // call at 2,000,000 is skipped and one at 2,800,000 starts; a clock set back below the
            // last check also starts.
            if (currentTime < lastCheckMillis || delta >= AlarmManager.INTERVAL_HALF_HOUR) {
                ChargingCoreService.start(context.getApplicationContext());
                lastCheckMillis = currentTime;
            }
        }
    }

    public static void setLastCheckMillis(long lastCheckMillis) {
        ChargingManager.lastCheckMillis = lastCheckMillis;
    }

    /**
     * true adds one visible screen and marks an ad as pending; false subtracts one without
     * touching the pending flag.
     */
    public final void adjustScreenCount(boolean incrementOrDecrement) {
        LockerStateManager lockerState = this.state;
        if (incrementOrDecrement) {
            lockerState.visibleCount = lockerState.visibleCount + 1;
            lockerState.adPending = true;
        } else {
            lockerState.visibleCount = lockerState.visibleCount - 1;
        }
    }

    public final boolean isEnabled() {
        return this.state.hasActiveSession();
    }

    final void setLocked(boolean screenOn) {
        this.state.updateVisibility(screenOn);
    }

    final void setActive(boolean screenOn) {
        LockerStateManager lockerState = this.state;
        if (lockerState != null) {
            lockerState.screenOn = screenOn;
        }
    }

    public final void restartScan() {
        LockerStateManager lockerState = state;
        if (lockerState != null) {
            // The previous active monitor is stopped first so only one stays attached to the
            // state.
            ChargeMonitor scanner = this.activeScanner;
            if (scanner != null) {
                scanner.stop();
                this.activeScanner = null;
            }

            scanner = new ChargeMonitor(this.appContext);
            scanner.addListener(lockerState);
            scanner.start();

            this.activeScanner = scanner;

            ChargeMonitor monitor = this.monitor;
            // Removing 257 and 258 before posting leaves one 257 message 500 ms out however often
            // this runs.
            monitor.handler.removeMessages(257);
            monitor.handler.removeMessages(258);
            monitor.handler.sendEmptyMessageDelayed(257, 500l);
        }
    }

    final void stopScan() {
        ChargeMonitor scanner = this.activeScanner;
        if (scanner != null) {
            scanner.stop();
            this.activeScanner = null;
        }
    }

    public final void stop() {
        LockerStateManager lockerState = state;
        if (lockerState != null) {
            this.stopScan();
            this.monitor.setEnabled(false);
            lockerState.clearMessages();
        }
    }
}
