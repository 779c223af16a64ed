package app.predict;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvovio.battery.lib.BatteryPreditionManager;
import com.ralvovio.battery.lib.predict.BatteryTimePredictManager;

import battery.monitor.BatteryMonitor;

/**
 * The lock screen's time prediction: feeds the battery levels to the shared prediction engine
 * (charging levels to its charging model, others to its discharge model) and keeps the last
 * estimate (predictTime when it came, duration in ms). A prediction asked for before one exists
 * (pendingPredict) goes to the listener as soon as it arrives.
 */
public final class BatteryPredictor {

    public interface Listener {
        void onBatteryPredict(long startTime, long minDuration, long maxDuration, long duration);
    }

    public final Context context;
    public Listener listener;
    public BatteryPreditionManager recorder;
    public BatteryTimePredictManager engine;
    public int level = -1;
    public int state;
    public int plugType;
    public int lastLevel = -1;
    public int lastChargingLevel = -1;
    public long predictTime = -1L;
    public long duration;
    public long lastUpdateTime;
    public int timeOffset;
    public int durationOffset;
    public boolean pendingPredict;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final BatteryTimePredictManager.IDischargingPredictDataFetchListener dischargeListener =
            new BatteryTimePredictManager.IDischargingPredictDataFetchListener() {
                @Override
                public void onDataFetchFinish(long t) {
                    deliver(t);
                }

                @Override
                public void onDetailDataFetchFinish(long allT, long lastT) {
                }
            };

    private final BatteryTimePredictManager.IChargingPredictDataFetchListener chargingListener =
            new BatteryTimePredictManager.IChargingPredictDataFetchListener() {
                @Override
                public void onDataFetchFinish(long t) {
                    deliver(t);
                }
            };

    public BatteryPredictor(Context context) {
        this.context = context.getApplicationContext();
        recorder = new BatteryPreditionManager(this.context);
        engine = BatteryMonitor.getInstance(this.context).watcher;
    }

    public void start() {
        if (engine != null) {
            engine.setPredictTimeListener(dischargeListener, chargingListener);
        }
    }

    public void updateLevel(int level) {
        this.level = level;
        if (engine != null) {
            // the engine keeps one pair of listeners, which the performance card's predictor sets too
            start();
            if (state == 2 && level < 100) {
                engine.getChargingPredictTime(level);
            } else {
                engine.getDischargingPredictTime(level);
            }
        }
    }

    public void updateChargingLevel(int level) {
        this.level = level;
        if (engine != null) {
            start();
            engine.getChargingPredictTime(level);
        }
    }

    public void reset() {
        predictTime = -1L;
        duration = 0L;
        timeOffset = 0;
        durationOffset = 0;
        pendingPredict = false;
        lastLevel = -1;
        lastChargingLevel = -1;
    }

    void deliver(final long t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (t <= 0) {
                    return;
                }
                long now = System.currentTimeMillis();
                predictTime = now;
                lastUpdateTime = now;
                duration = t;
                if (pendingPredict && listener != null) {
                    pendingPredict = false;
                    listener.onBatteryPredict(predictTime, duration, duration, duration);
                }
            }
        });
    }
}
