/*
 * Shows a text overlay near the bottom centre of the screen that fades in, stays for a set time,
 * then fades out or disappears at once. Starting fadeInAnimator adds the view to the window
 * manager and starts a thread that posts a dismiss message to a main-looper handler after
 * durationMs. That handler clears isShowing and either runs fadeOutAnimator, whose end removes the
 * view, or removes the view immediately. Callers set durationMs and fadingOut before starting the
 * fade-in, since the handler reads both only when the message arrives.
 */
package com.lorvovia.org.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.lorvovia.launchercardbase.R;

public final class FadeToast {
    public TextView textView;
    public WindowManager.LayoutParams layoutParams;
    public View view;
    private Handler handler;
    public WindowManager windowManager;
    public boolean isShowing;
    public long durationMs;
    public boolean fadingOut = false;
    public static String message;

    public static int shownCount = 0;

    public ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;

    private FadeToast(Context context) {
        // Runs on the main looper, so window removal and the fade-out start on the UI thread even
        // though the dismiss message comes from a worker thread; only message code 0 is acted on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        isShowing = false;
                        // With fadingOut set, the view is removed when the fade-out ends;
                        // otherwise it is removed straight away, with no animation.
                        if (fadingOut) {
                            fadeOutAnimator.start();
                        } else {
                            if (windowManager != null) {
                                windowManager.removeViewImmediate(view);
                            }
                        }
                    }
                    break;
                }
            }
        };

        view = LayoutInflater.from(context).inflate(R.layout.smart_screen_toast_layout, null);
        textView = (TextView) view.findViewById(R.id.toast_text);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With Gravity.BOTTOM, y lifts the window off the bottom edge: on a screen 1920 px tall
        // that is 1920 / 8 = 240 px.
        layoutParams.y = Resources.getSystem().getDisplayMetrics().heightPixels / 8;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        fadeInAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        fadeInAnimator.setInterpolator(new AccelerateInterpolator());
        fadeInAnimator.setDuration(500);

        fadeOutAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.setDuration(500);

        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is added when the fade-in starts, so its alpha rises from 0 to 1 over
                // 500 ms while it is already attached.
                windowManager.addView(view, layoutParams);
                Thread thread = new Thread(new DismissTask());
                thread.start();
            }
        });

        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (windowManager != null) {
                    windowManager.removeView(view);
                }
            }
        });
    }

    public final class DismissTask implements Runnable {
        @Override
        public final void run() {
            try {
                // Dropping any earlier dismiss message keeps a single pending timer, so a repeated
                // fade-in restarts the countdown. durationMs defaults to 0, which dismisses at
                // once.
                handler.removeMessages(0);
                Message m = new Message();
                m.what = 0;
                handler.sendMessageDelayed(m, durationMs);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static FadeToast makeToast(Context context, String message) {
        // Both fields are static, so each call overwrites the values seen by every existing toast.
        FadeToast.message = message;
        shownCount = 0;
        return new FadeToast(context);
    }
}
