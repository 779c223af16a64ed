/*
 * Main-looper handler that maps message codes to locker actions: forwarding an object as event
 * 308, opening the locker, checking the top app, starting a booster scan with a card type, or
 * showing the guide.
 */
package com.taldario.battery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.guide.DeviceStateHelper;
import app.event.BusEvent;

import org.greenrobot.eventbus.EventBus;

public final class ChargingHandler extends Handler {

    private LockerStateManager state;

    public ChargingHandler(LockerStateManager state) {
        super(Looper.getMainLooper());

        this.state = state;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Passing null relies on ChargingManager already existing; its constructor would otherwise
        // fail on the null context.
        ChargingManager manager = ChargingManager.getInstance(null);
        switch (msg.what) {
            case 257:
                EventBus.getDefault().post(new BusEvent(308, msg.obj));
                break;
            case 259:
                boolean isLegacyMode = DeviceStateHelper.isLegacyMode();
                // The locker opens only outside legacy mode and while no card is showing.
                if (!isLegacyMode && !DeviceStateHelper.isCardShowing()) {
                    DeviceStateHelper.openLocker(manager.appContext);
                }
                break;
            case 260:
                this.state.topAppChecker.checkTopAppAndShow();
                break;
            case 261:
                // obj must be an Integer card type; the scan result reaches
                // ChargingBoosterScanner.onScanFinished.
                int cardType = (Integer) msg.obj;
                ChargingBoosterScanner batteryHelper = this.state.batteryHelper;
                batteryHelper.cardType = cardType;
                batteryHelper.processChecker.startScan(true);
                break;
            case 262:
                if (DeviceStateHelper.getGuideMode() == 0
                        && DeviceStateHelper.isGuideEnabled()) {
                    DeviceStateHelper.showGuide(manager.appContext);
                }
                break;
        }
    }

}
