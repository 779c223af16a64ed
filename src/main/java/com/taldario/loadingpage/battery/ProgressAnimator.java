package com.taldario.loadingpage.battery;

import android.os.SystemClock;

/**
 * A clock for frames drawn off the main thread: the share of its duration passed since start().
 */
final class ProgressAnimator {
    private final long duration;
    private long startTime;
    private boolean stopped;
    boolean started;

    ProgressAnimator(long duration) {
        this.duration = duration;
    }

    void start() {
        started = true;
        stopped = false;
        startTime = SystemClock.uptimeMillis();
    }

    void stop() {
        stopped = true;
    }

    /** From 0 at the start to 1 at the end; 0 before it starts. */
    float getProgress() {
        if (!started) {
            return 0f;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
    }

    boolean isRunning() {
        return started && !stopped && getProgress() < 1f;
    }

    boolean isEnded() {
        return started && (stopped || getProgress() >= 1f);
    }
}
