package com.lormetor.uninstall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lormetor.uninstall.R;

/**
 * The vacuum of the cleaning dialog: it sways while attached, until its runner is stopped.
 */
public final class VacuumView extends FrameLayout {
    public Runner runner;

    public VacuumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uninstall_cleaner_vacuum_view, this, true);
        runner = new Runner(findViewById(R.id.iv_vacuum));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        runner.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        runner.stop();
        super.onDetachedFromWindow();
    }

    /**
     * Tilts the vacuum left and right every 300 ms.
     */
    public static final class Runner implements Runnable {
        private final View vacuum;
        private boolean running;

        Runner(View vacuum) {
            this.vacuum = vacuum;
        }

        void start() {
            if (!running) {
                running = true;
                vacuum.post(this);
            }
        }

        public void stop() {
            running = false;
            vacuum.removeCallbacks(this);
            vacuum.setRotation(0f);
        }

        @Override
        public void run() {
            if (running) {
                vacuum.setRotation(vacuum.getRotation() > 0 ? -15f : 15f);
                vacuum.postDelayed(this, 300L);
            }
        }
    }
}
