/*
 * Card holder that shows memory use and battery level in two RoundProgressViews, with the
 * predicted remaining battery time in the battery view's lower text. Binding and visibility
 * changes run updateViews, which reads the memory and battery figures, feeds the level to the
 * BatteryPredictor and shows the stored estimate. While no estimate is stored, it posts one
 * BatteryRefreshTask a second later. Estimates come back through onResult, which stores the time
 * and rebinds the same card and position so updateViews shows it. Showing the card clears the
 * stored time, so each appearance starts a fresh prediction round.
 */
package com.taldario.performance.card;

import android.content.Context;
import android.view.View;

import com.taldario.battery.BatterySettings;
import com.taldario.locker.sdk.R;
import com.taldario.throne.card.BaseCard;
import com.taldario.throne.card.BaseCardViewHolder;
import com.ralvovio.battery.lib.predict.BatteryTimePredictManager;
import com.sword.taskmanager.util.BoostUtils;

import app.debug.TestConfig;
import app.guide.MemoryMonitor;
import app.locker.track.AdClickTracker;
import com.lorvovia.org.common.TimeFormatter;
import org.cardlist.widget.CardSource;
import org.af.cardlist.core.CardModel;

import java.text.DecimalFormat;

/**
 * Card showing memory usage and battery level with the predicted remaining battery time.
 */
public class PerformanceCardView extends BaseCardViewHolder implements BatteryPredictor.PredictionListener {

    /**
     * Kept so onResult can rebind the last card at its position.
     */
    private PerformanceCardInfo boundCard;
    private int boundPosition;
    /**
     * Set on attach and cleared on detach; onResult rebinds only while it is true.
     */
    private boolean visible;
    /**
     * True while a BatteryRefreshTask is queued, so updateViews posts at most one; onResult clears
     * it.
     */
    private boolean refreshPending;

    private Context context2;
    private MemoryMonitor memoryMonitor;
    /**
     * 0 means no estimate yet and sends updateViews into its refresh branch.
     */
    private long predictedTimeMs;

    private RoundProgressView memoryView;
    private RoundProgressView batteryView;

    BatteryPredictor batteryPredictor;

    @Override
    public final void bindCard(BaseCard baseCard, int position) {
        // Both overrides cast to PerformanceCardInfo, so binding any other card type throws
        // ClassCastException.
        bindCard((PerformanceCardInfo) baseCard, position);
    }

    @Override
    public final void bindCard(CardModel model, int position) {
        bindCard((PerformanceCardInfo) model, position);
    }

    public PerformanceCardView(Context context, CardSource dataSource) {
        super(context, dataSource);
        context2 = context;
        memoryMonitor = new MemoryMonitor(context);
    }

    private void bindCard(PerformanceCardInfo cardInfo, int position) {
        super.bindCard(cardInfo, position);
        boundPosition = position;
        boundCard = cardInfo;
        updateViews();
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);

        memoryView = (RoundProgressView) view.findViewById(R.id.rpv_memory);
        batteryView = (RoundProgressView) view.findViewById(R.id.rpv_battery);
        memoryView.setPerformanceName(R.string.pc_performance_name_memory);
        memoryView.setBtnName(R.string.pc_memory_performance_button);
        batteryView.setPerformanceName(R.string.pc_performance_name_battery);
        batteryView.setBtnName(R.string.pc_battery_performance_button);

        memoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty when no card is bound; otherwise the same key PerformanceCardInfo reports.
                String stateKey = "";
                if (PerformanceCardView.this.card != null) {
                    stateKey = "locker_double_clean";
                }
                AdClickTracker.trackMemoryClick(context2, stateKey);
                PerformanceCardView.logEvent("locker_double_boost_btn", stateKey);
                reportClose();
            }
        });

        batteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateKey = "";
                if (PerformanceCardView.this.card != null) {
                    stateKey = "locker_double_clean";
                }
                AdClickTracker.trackBatteryClick(context2, stateKey);
                PerformanceCardView.logEvent("locker_double_battery_btn", stateKey);
                reportClose();
            }
        });

        // Created after the two views exist; setting the listener routes delivered estimates into
        // onResult.
        batteryPredictor = new BatteryPredictor(context.getApplicationContext());
        batteryPredictor.listener = this;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_performance_card;
    }

    @Override
    public final void onViewDetached(View view) {
        visible = false;
        super.onViewDetached(view);
    }

    @Override
    public final void onViewAttached(View view) {
        visible = true;
        super.onViewAttached(view);
    }

    @Override
    public final void onCardUpdated() {
        super.onCardUpdated();
        if (batteryPredictor != null) {
            BatteryTimePredictManager changeWatcher = batteryPredictor.changeWatcher;
            if (changeWatcher != null) {
                changeWatcher.destroy();
            }
        }
    }

    @Override
    public final void setCardVisible(boolean visible) {
        super.setCardVisible(visible);
        if (visible) {
            // Clearing the estimate before updateViews makes it schedule a refresh instead of
            // showing a time from an earlier appearance.
            predictedTimeMs = 0;
            updateViews();
            if (boundCard != null) {
                if (memoryView != null) {
                    if (memoryMonitor == null) {
                        memoryMonitor = new MemoryMonitor(context2);
                    }
                    float memoryFreePercent = memoryMonitor.getFreeMemoryPercent();
                    // Animated from zero after updateViews has set the static value, so the meter
                    // restarts empty and fills over 800 ms.
                    memoryView.setMeterPercentWithAnimation(memoryFreePercent);
                }
                if (batteryView != null) {
                    int battery = TestConfig.overrideEnabled ? TestConfig.overrideLevel : BatterySettings.getInstance(context2).chargeLevel;
                    // Level 0 to 100 mapped to 0 to 1, e.g. 64 becomes 0.64.
                    batteryView.setMeterPercentWithAnimation(battery / 100f);
                }
            }
        } else if (boundCard != null) {
            if (memoryView != null) {
                memoryView.cancelAnimation();
            }
            if (batteryView != null) {
                batteryView.cancelAnimation();
            }
        }
    }

    private synchronized void updateViews() {
        if (memoryView != null) {
            if (memoryMonitor == null) {
                memoryMonitor = new MemoryMonitor(context2);
            }
            float memoryFreePercent = memoryMonitor.getFreeMemoryPercent();
            long freeKb = BoostUtils.getFreeMemoryKb();
            // KB to GB by dividing by 1024 squared; e.g. total 4194304 KB and free 1048576 KB show
            // "3.00" and "/ 4.00", while the meter shows the free fraction.
            float usedGb = (float)(memoryMonitor.totalMemoryKb - freeKb)/(1024*1024);
            float totalGb = (float)memoryMonitor.totalMemoryKb/(1024*1024);
            DecimalFormat decimalFormat= new DecimalFormat("0.00");
            memoryView.setProgress(memoryFreePercent);
            memoryView.setLeftNumber(decimalFormat.format(usedGb));
            memoryView.setLeftUnit("GB");
            memoryView.setRightNumber("/ " + decimalFormat.format(totalGb));
            memoryView.setRightUnit("GB");
        }
        if (batteryView != null) {
            int battery;
            // In override mode the level and status come from TestConfig instead of
            // BatterySettings.
            if (TestConfig.overrideEnabled) {
                battery = TestConfig.overrideLevel;
                if (batteryPredictor != null) {
                    batteryPredictor.updateBattery(TestConfig.overrideLevel, TestConfig.overrideStatus);
                }
            } else {
                battery = BatterySettings.getInstance(context2).chargeLevel;
                int level = BatterySettings.getInstance(context2).chargeLevel;
                int status = BatterySettings.getInstance(context2).lastStatus;
                if (batteryPredictor != null) {
                    batteryPredictor.updateBattery(level, status);
                }
            }
            batteryView.setProgress(((float)battery) / 100f);
            if ( predictedTimeMs != 0) {
                int[] hhmm = TimeFormatter.splitDuration(predictedTimeMs);
                // Index 0 holds hours and index 1 minutes; an estimate that splits into 0 hours
                // and 0 minutes still shows 1 minute.
                if (hhmm[1] <= 0) {
                    hhmm[1] = 1;
                }
                if (batteryView != null) {
                    // With no whole hours, the left pair is blanked and only the minutes show,
                    // e.g. 45 minutes.
                    if (hhmm[0] > 0) {
                        batteryView.setLeftNumber(String.valueOf(hhmm[0]));
                        batteryView.setLeftUnit(R.string.pc_battery_available_hours);
                        batteryView.setRightNumber(String.valueOf(hhmm[1]));
                        batteryView.setRightUnit(R.string.pc_battery_available_minutes);
                    } else {
                        batteryView.setLeftNumber("");
                        batteryView.setLeftUnit("");
                        batteryView.setRightNumber(String.valueOf(hhmm[1]));
                        batteryView.setRightUnit(R.string.pc_battery_available_minutes);
                    }
                }

            } else {
                //未拿到预测时间时，第一次1秒后refresh数据
                if (!refreshPending) {
                    // Set before posting, so further updateViews calls within that second do not
                    // queue more tasks.
                    refreshPending = true;
                    batteryView.postDelayed(new BatteryRefreshTask(this), 1000);
                }
            }
        }
    }

    @Override
    public final void onResult(long estimatedTime) {
        // Runs on the main thread, through deliver or from BatteryRefreshTask on the view's queue;
        // the rebind reruns updateViews with the new time.
        predictedTimeMs = estimatedTime;
        if (visible && boundCard != null) {
            bindCard(boundCard, boundPosition);
        }
        // Cleared after the rebind, so a later updateViews that still lacks a time can queue a new
        // refresh.
        refreshPending = false;
    }
}
