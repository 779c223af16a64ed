/*
 * Applies a setting through UntimeCards on the main thread while a background thread ticks 50
 * times at 100 ms intervals, about five seconds in all. Before Lollipop each tick checks
 * UntimeCards.isAvailable and stops after the first apply. On Lollipop and later done is never
 * set, so apply runs on some ticks and once more after the loop.
 */
package com.teltator.poll;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.teltator.poll.helper.UntimeCards;

public final class SettingPoller {
    boolean done = false;
    int attempts = 0;
    public Context context;

    public SettingPoller(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void startPolling(final Context context, final String key, final String value) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Each call resets these shared fields, so two polls running at once share one
                // counter and one flag.
                done = false;
                attempts = 0;
                Handler handler = new Handler(Looper.getMainLooper());
                while (true) {
                    if (attempts >= 50) {
                        break;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (done) {
                        break;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // attempts is read when the posted task runs, after the loop may
                                // already have incremented it, so the ticks matched are roughly
                                // every tenth rather than exactly 0, 10, 20, 30 and 40.
                                if (attempts % 10 == 0) {
                                    UntimeCards.apply(context, key, value);
                                }
                            } else if (UntimeCards.isAvailable(context, key)) {
                                UntimeCards.apply(context, key, value);
                                done = true;
                            }

                        }
                    });

                    attempts++;
                }
                // Runs one final apply whenever no tick set done.
                if (!done) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            UntimeCards.apply(context, key, value);
                        }
                    });
                }
            }
        }).start();
    }
}
