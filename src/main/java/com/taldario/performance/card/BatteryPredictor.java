/*
 * Turns the battery watcher's raw predictions into discharge and charging estimates, each with a
 * small random margin. The discharge estimate goes to one listener on the main thread. A caller
 * sets listener and feeds updateBattery with each level. A changed level re-registers both
 * callbacks on the watcher and asks for a detailed discharge prediction. The watcher answers
 * through dischargeListener or chargingListener, which overwrite the time, low-time and margin
 * fields and, while a request is flagged pending, post the result through deliver. The fields are
 * package-visible because BatteryRefreshTask and PerformanceCardView read them directly.
 */
package com.taldario.performance.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvovio.battery.lib.BatteryPreditionManager;
import com.ralvovio.battery.lib.predict.BatteryTimePredictManager;

import app.compat.BatteryStore;

import battery.monitor.BatteryMonitor;

/**
 * Estimates the remaining discharging and charging time of the battery
 * from the predictions delivered by the battery change watcher.
 */
public final class BatteryPredictor {

    /**
     * Receives the time value the predictor holds when a pending request is answered; through
     * deliver it always arrives on the main thread.
     */
    public interface PredictionListener {
        void onResult(long estimatedTime);
    }

    private Context appContext;

    PredictionListener listener;

    private BatteryStore batteryStore;

    BatteryPreditionManager predictionManager;

    BatteryTimePredictManager changeWatcher;

    // the current battery level
    int batteryLevel = -1;

    // battery temperature
    int batteryTemp = -1;

    private int pendingCount = -1;

    private int lastPredictLevel = -1;

    /**
     * Level of the last detail request; updateBattery compares against it so repeated calls at an
     * unchanged level do not query again.
     */
    private int lastDetailLevel = -1;

    // the estimatedTime of charging time, the value may be -1, means no valid prediction
    long chargingTimeMs = -1;

    // the latest calculated battery consuming time, the value may be -1, means no valid prediction
    long dischargeTimeMs = -1;
    /**
     * Margin is randomFactor percent of the raw average; BatteryRefreshTask adds it back onto
     * dischargeTimeMs.
     */
    double dischargeTimeMarginMs;

    // the lowest discharging prediction
    long dischargeTimeLowMs = -1;
    double dischargeTimeLowMargin;

    double chargingTimeMargin;

    /**
     * Percentage points taken off every estimate together with randomFactor; at 0 only the random
     * factor lowers it.
     */
    float percentOffset = 0;

    // the random factor of estimation
    double randomFactor = 2.0;

    // device state passed to the discharge time estimation
    int screenLevel;
    /**
     * Passed with screenLevel and batteryLevel to the local discharge model in getDischargeTime.
     */
    boolean mobileDataOn;
    boolean gpsOn;
    boolean wifiOn;
    boolean bluetoothOn;
    boolean flashOn;
    boolean cameraOn;
    boolean audioOn;

    /**
     * Each callback delivers only while its flag is set, and clears the flag before delivering, so
     * one request yields one delivered result.
     */
    boolean detailPending = false;
    boolean chargingPending = false;

    // the timestamp of estimation
    long lastUpdateMs;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BatteryTimePredictManager.IDischargingPredictDataFetchListener dischargeListener = new BatteryTimePredictManager.IDischargingPredictDataFetchListener() {

        // The plain discharge estimate is ignored; only the detail callback updates the discharge
        // fields.
        @Override
        public void onDataFetchFinish(long estimateTime) {
        }

        @Override
        public void onDetailDataFetchFinish(long avg, long avgLittle) {
            long currentStateConsumingTime = predictionManager.getDischargeTime(batteryLevel, mobileDataOn, cameraOn, audioOn, bluetoothOn, wifiOn, screenLevel, flashOn, gpsOn);
            float littleConsumingPercent = 0.33f;
            // Example with a model time of 12000000: avg 6000000 is above a quarter (3000000) and
            // is kept; avgLittle 1000000 is not above a third (2000000) and becomes 3300000, while
            // an avgLittle of 7000000 would be capped at 5100000. An avg of 3000000 or less is
            // replaced by the model time, with avgLittle set to 33 percent of it.
            if (avg > currentStateConsumingTime / 4) {
                if (avgLittle > avg / 3) {
                    if (avgLittle >= avg) {
                        avgLittle = (long) (avg * 0.85f);
                    }
                } else {
                    avgLittle = (long) (avg * 0.55f);
                }
            } else {
                avg = currentStateConsumingTime;
                avgLittle = (long) (currentStateConsumingTime * littleConsumingPercent);
            }

            // With percentOffset 0 and randomFactor 2.5, avg 6000000 gives 5850000 and a margin of
            // 150000; the low estimate from 3300000 is 3217500.
            dischargeTimeMs = (long) (avg * (100 - percentOffset - randomFactor) / 100.0);
            dischargeTimeMarginMs = avg * randomFactor / 100;

            dischargeTimeLowMs = (long) (avgLittle * (100 - percentOffset - randomFactor) / 100.0);
            dischargeTimeLowMargin = avgLittle * randomFactor / 100;

            // With no listener attached, detailPending stays set, so a later answer can still
            // deliver.
            if (detailPending) {
                if (listener != null) {
                    detailPending = false;
                    deliver(dischargeTimeMs);
                }
            }
        }
    };

    private BatteryTimePredictManager.IChargingPredictDataFetchListener chargingListener = new BatteryTimePredictManager.IChargingPredictDataFetchListener() {
        @Override
        public void onDataFetchFinish(long estimatedTime) {
            // A non-positive watcher estimate falls back to the local model using the last level
            // and temperature.
            if (estimatedTime > 0) {
                chargingTimeMs = estimatedTime;
            } else {
                chargingTimeMs = predictionManager.getChargingTime(batteryLevel, batteryTemp);
            }
            chargingTimeMargin = chargingTimeMs * randomFactor / 100;
            if (chargingPending) {
                if (listener != null) {
                    chargingPending = false;
                    // -1 means no charging time; the request is then flagged again and re-sent
                    // with the last known level, unless that level is still -1.
                    if (chargingTimeMs != -1) {
                        if (listener != null) {
                            deliver(chargingTimeMs);
                        }
                    } else {
                        // no valid charging time yet, ask the watcher again
                        chargingPending = true;
                        if (batteryLevel != -1) {
                            int level = batteryLevel;
                            if (changeWatcher != null) {
                                changeWatcher.getChargingPredictTime(level);
                            }
                        }
                    }
                }
            }
        }
    };

    public BatteryPredictor(Context context) {
        appContext = context.getApplicationContext();
        // Drawn once per predictor in [2.0, 3.0), so each instance shaves between 2 and 3 percent
        // off its estimates.
        randomFactor = Math.random() + 2.0;
        batteryStore = BatteryStore.getInstance(appContext);
        predictionManager = new BatteryPreditionManager(appContext);
        changeWatcher = BatteryMonitor.getInstance(appContext).watcher;
        // With no watcher, no callbacks are registered and requestDetailTime does nothing, so no
        // estimate ever arrives.
        if (changeWatcher != null) {
            changeWatcher.setPredictTimeListener(dischargeListener, chargingListener);
        }
    }

    // The watcher answers on its own thread; the listener rebinds views, so it hears on the main one.
    private void deliver(final long time) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(time);
            }
        });
    }

    /**
     * Package-visible so BatteryRefreshTask can ask again while no discharge time exists.
     */
    final void requestDetailTime(int level) {
        if (changeWatcher != null) {
            // the watcher keeps one pair of listeners, and the lock screen's predictor sets its own
            changeWatcher.setPredictTimeListener(dischargeListener, chargingListener);
            // Set before the request so an answer that arrives at once on the watcher's thread is
            // not dropped.
            detailPending = true;
            changeWatcher.getDetailStandPredictTime(level);
        }
    }

    public final void updateBattery(int level, int temp) {
        batteryLevel = level;
        pendingCount = 3;
        batteryTemp = temp;

        if (predictionManager != null && changeWatcher != null) {
            // Example: levels 80, 80, 79 send requests only for 80 and 79.
            if (lastDetailLevel != level) {
                requestDetailTime(level);
                lastDetailLevel = level;
            }
        }
    }
}
