/*
 * Turns battery and screen events into measured spans of level change and predicts time remaining
 * from them. handleBatteryChange, handleScreenOn/Off and handleTimeChange move a start and end
 * level with timestamps. When a span closes, sendPredictResult converts it to milliseconds per
 * percent and posts it to a handler. The handler writes it into the discharging table or the table
 * for the current charging source. Prediction requests go to the same handler, so database work
 * and listener callbacks run on the supplied looper's thread. The span fields have no locking, and
 * the handler also reads chargePlug when it runs a charging query.
 */
package com.ralvovio.battery.lib.predict;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

public class BatteryTimePredictManager {
    /**
     * Read from PowerManager once in the constructor; afterwards only handleScreenOn and
     * handleScreenOff change it.
     */
    private boolean screenOn = false;
    /**
     * batteryStatus, chargePlug and batteryLevel hold the values from the previous
     * handleBatteryChange, -1 before the first. The new values are compared against them and
     * replace them only at its end.
     */
    private int batteryStatus = -1;
    private int chargePlug = -1;
    private int batteryLevel = -1;
    /**
     * Start and end of the current span, -1 when unset; a span is saved only when all four are set
     * and the levels differ.
     */
    private int startLevel = -1;
    private int endLevel = -1;
    private long startTime = -1;
    private long endTime = -1;
    private BatteryPredictDbAssist dbAssist;
    private Context context;
    private IDischargingPredictDataFetchListener dischargingListener;
    private IChargingPredictDataFetchListener chargingListener;
    private PredictHandler handler;

    public BatteryTimePredictManager(Context context, Looper looper) {
        boolean screenOn = ((PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE)).isScreenOn();
        this.screenOn = screenOn;
        this.context = context.getApplicationContext();
        this.dbAssist = new BatteryPredictDbAssist(this.context);
        handler = new PredictHandler(looper);
    }

    public void setPredictTimeListener(IDischargingPredictDataFetchListener listener, IChargingPredictDataFetchListener fetchListener) {
        dischargingListener = listener;
        chargingListener = fetchListener;
    }

    /**
     * Closes the current span. It is saved when the screen is on or the last status was charging,
     * and otherwise discarded.
     */
    public void handleTimeChange() {
        if (screenOn) {
            sendPredictResult();
            resetPredictState();
        } else if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            sendPredictResult();
            resetPredictState();
        } else {
            resetPredictState();
        }
    }

    public void handleScreenOn() {
        screenOn = true;
    }

    /**
     * Turning the screen off while discharging saves the span collected with the screen on; while
     * charging, the span continues.
     */
    public void handleScreenOff() {
        screenOn = false;
        if (batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                || batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            sendPredictResult();
            resetPredictState();
        }
    }

    /**
     * Skips incomplete spans, equal levels (which would divide by zero) and spans whose end is not
     * after their start. Example: level 80 at time T and 75 at T + 1,500,000 ms gives 1,500,000 /
     * (75 - 80) = -300,000 ms per percent; charging from 40 to 45 over the same time gives
     * 300,000.
     */
    private void sendPredictResult() {
        if (startLevel == -1 || endLevel == -1 || startTime == -1 || endTime == -1 || startLevel == endLevel) {
            return;
        }

        if (endTime <= startTime) {
            return;
        }

        // When called from handleBatteryChange, batteryStatus and chargePlug are still the
        // previous values. A span measured while charging therefore goes to a charging table even
        // if the new status is discharging.
        Long predictSlopObj = (endTime - startTime) / (endLevel - startLevel);
        if (batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                || batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            if (handler != null) {
                // arg1 and arg2 carry the start and end levels and obj the boxed slope; what 0 to
                // 3 pick the table in PredictHandler.
                handler.sendMessage(handler.obtainMessage(0, startLevel, endLevel, predictSlopObj));
            }
        } else if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            switch (chargePlug) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(1, startLevel, endLevel, predictSlopObj));
                    }
                    break;

                case BatteryManager.BATTERY_PLUGGED_USB:
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, startLevel, endLevel, predictSlopObj));
                    }
                    break;

                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(3, startLevel, endLevel, predictSlopObj));
                    }
                    break;
                // Charging with any other plug value saves nothing.
                default:
                    break;
            }
        }
    }

    private void resetPredictState() {
        startLevel = -1;
        startTime = -1;
        endLevel = -1;
        endTime = -1;
    }

    /**
     * A span starts at the first observed level change, and its end moves to each later change.
     * The first call only records the state.
     */
    public void handleBatteryChange(int batteryStatus, int chargePlug, int level) {
        if (this.batteryStatus != -1) {
            if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (this.batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                        || this.batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                    // Switching from discharging to charging ends the old span at the new level
                    // and starts the next one there, but only if the level differs from the last
                    // seen one. The discharging span is saved only when the screen is on.
                    if (batteryLevel != level) {
                        endLevel = level;
                        endTime = System.currentTimeMillis();
                    }
                    if (screenOn) {
                        sendPredictResult();
                    }
                    resetPredictState();
                    if (batteryLevel != level) {
                        startLevel = level;
                        startTime = System.currentTimeMillis();
                    }
                } else if (this.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    // A plug change while charging saves the span under the old plug's table,
                    // because chargePlug still holds the old value.
                    if (this.chargePlug != chargePlug) {
                        if (batteryLevel != level) {
                            endLevel = level;
                            endTime = System.currentTimeMillis();
                        }
                        sendPredictResult();
                        resetPredictState();
                        if (batteryLevel != level) {
                            startLevel = level;
                            startTime = System.currentTimeMillis();
                        }
                    } else {
                        if (batteryLevel != level) {
                            if (startLevel == -1) {
                                startLevel = level;
                                startTime = System.currentTimeMillis();
                            } else {
                                endLevel = level;
                                endTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                    || batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                // After full, the current level becomes the start at once, without waiting for a
                // level change.
                if (this.batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    startLevel = level;
                    startTime = System.currentTimeMillis();
                } else if (this.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    if (batteryLevel != level) {
                        endLevel = level;
                        endTime = System.currentTimeMillis();
                    }
                    sendPredictResult();
                    resetPredictState();
                    if (batteryLevel != level) {
                        startLevel = level;
                        startTime = System.currentTimeMillis();
                    }
                } else if (this.batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                        || this.batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                    // Discharging spans advance only while the screen is on; level changes with
                    // the screen off are ignored.
                    if (screenOn) {
                        if (batteryLevel != level) {
                            if (startLevel == -1) {
                                startLevel = level;
                                startTime = System.currentTimeMillis();
                            } else {
                                endLevel = level;
                                endTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            } else if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                // Reaching full ends and saves the charging span; no new span starts until
                // discharging begins.
                if (this.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    if (batteryLevel != level) {
                        endLevel = level;
                        endTime = System.currentTimeMillis();
                    }
                    sendPredictResult();
                    resetPredictState();
                }
            }
        }
        this.batteryStatus = batteryStatus;
        this.chargePlug = chargePlug;
        batteryLevel = level;
    }

    /**
     * Replaces any pending request of the same kind and listener and jumps ahead of queued inserts.
     * The listeners set when it is asked are called, on the handler's thread.
     */
    public void getDischargingPredictTime(int fromPower) {
        if (handler != null) {
            handler.removeMessages(4, dischargingListener);
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(4, fromPower, 0, dischargingListener));
        }
    }

    /**
     * Queued like getDischargingPredictTime, with what 5 and the charging listener. The table is
     * picked from chargePlug when the handler runs, not when this is called.
     */
    public void getChargingPredictTime(int fromPower) {
        if (handler != null) {
            handler.removeMessages(5, chargingListener);
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(5, fromPower, 0, chargingListener));
        }
    }

    /**
     * Asks for both detail values, delivered through the discharging listener's
     * onDetailDataFetchFinish.
     */
    public void getDetailStandPredictTime(int fromPower) {
        if (handler != null) {
            handler.removeMessages(6, dischargingListener);
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(6, fromPower, 0, dischargingListener));
        }
    }

    /**
     * Only pending queries are removed; queued inserts (what 0 to 3) still reach the database. A
     * query already running still calls the listener it was given.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(6);
        }
        dischargingListener = null;
        chargingListener = null;
    }

    public interface IDischargingPredictDataFetchListener {
        /**
         * t is a duration in milliseconds, or -1 when there is too little data.
         */
        void onDataFetchFinish(long t);

        /**
         * allT is the estimate from all matching rows and lastT the one from rows ranked 21 to 40
         * by slope; either is -1 when unavailable.
         */
        void onDetailDataFetchFinish(long allT, long lastT);
    }

    public interface IChargingPredictDataFetchListener {
        void onDataFetchFinish(long t);
    }

    /**
     * Runs on the looper passed to the constructor, so database reads, writes and listener
     * callbacks happen on that thread one message at a time.
     */
    private final class PredictHandler extends Handler {

        public PredictHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    Long powerSlope = (Long) msg.obj;
                    if (dbAssist != null) {
                        dbAssist.addPredictValue(BatteryPredictDbAssist.TABLE_DISCHARGING, powerSlope.longValue(), msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 1: {
                    Long powerSlope = (Long) msg.obj;
                    if (dbAssist != null) {
                        dbAssist.addPredictValue(BatteryPredictDbAssist.TABLE_CHARGING_AC, powerSlope.longValue(), msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 2: {
                    Long powerSlope = (Long) msg.obj;
                    if (dbAssist != null) {
                        dbAssist.addPredictValue(BatteryPredictDbAssist.TABLE_CHARGING_USB, powerSlope.longValue(), msg.arg1, msg.arg2);
                    }
                    break;
                }
                case 3: {
                    Long powerSlope = (Long) msg.obj;
                    if (dbAssist != null) {
                        dbAssist.addPredictValue(BatteryPredictDbAssist.TABLE_CHARGING_WIRELESS, powerSlope.longValue(), msg.arg1, msg.arg2);
                    }
                    break;
                }

                case 4: {
                    if (dbAssist != null) {
                        dbAssist.getDischargingPredictTime(msg.arg1, (IDischargingPredictDataFetchListener) msg.obj);
                    }
                    break;
                }

                case 5: {
                    if (dbAssist != null) {
                        IChargingPredictDataFetchListener chargingListener = (IChargingPredictDataFetchListener) msg.obj;
                        // For a plug value other than AC, USB or wireless, no query runs and the
                        // listener is not called, not even with -1.
                        switch (chargePlug) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                                dbAssist.getChargingPredictTime(msg.arg1, chargingListener, BatteryPredictDbAssist.TABLE_CHARGING_AC);
                                break;
                            case BatteryManager.BATTERY_PLUGGED_USB:
                                dbAssist.getChargingPredictTime(msg.arg1, chargingListener, BatteryPredictDbAssist.TABLE_CHARGING_USB);
                                break;
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                dbAssist.getChargingPredictTime(msg.arg1, chargingListener, BatteryPredictDbAssist.TABLE_CHARGING_WIRELESS);
                                break;
                        }
                    }
                    break;
                }

                case 6: {
                    if (dbAssist != null) {
                        dbAssist.getDetailDischargingPredictTime(msg.arg1, (IDischargingPredictDataFetchListener) msg.obj);
                    }
                    break;
                }
            }
        }
    }
}
