/*
 * Runs on the view's queue one second after the card first lacks a time. If the predictor already
 * holds a discharge estimate, it reads it from the fields and reports it to the listener.
 * Otherwise it flags a pending detail request and asks the watcher again, and the answer arrives
 * later through deliver.
 */
package com.taldario.performance.card;

final class BatteryRefreshTask implements Runnable {

    final PerformanceCardView view;

    BatteryRefreshTask(PerformanceCardView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.batteryPredictor != null) {
            BatteryPredictor p = view.batteryPredictor;

            if (p.dischargeTimeMs != -1) {
                if (p.listener != null) {
                    long timeEstimated;
                    Math.random();
                    Math.random();

                    // within five minutes of the last estimation the margin is added
                    long current = System.currentTimeMillis();
                    // The margin is added only when the last update is less than five minutes old
                    // and not in the future, e.g. 5850000 plus 150000 gives 6000000.
                    if (current >= p.lastUpdateMs && (current - p.lastUpdateMs) < 300000) {
                        timeEstimated = p.dischargeTimeMs + (long) p.dischargeTimeMarginMs;
                    } else {
                        timeEstimated = p.dischargeTimeMs;
                    }

                    p.listener.onResult(timeEstimated);
                }
            } else {
                p.detailPending = true;
                if (p.batteryLevel != -1) {
                    p.requestDetailTime(p.batteryLevel);
                }
            }
        }
    }

}
