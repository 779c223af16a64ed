/*
 * Process-wide singleton that reacts to the ad sequence and decides when to show what it found. It
 * keeps the ready and canShow flags and the pending ad. Timed messages go through its own handler
 * to the dispatcher, which must be set before any message has an effect.
 */
package org.galvalor.splash.sdk.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.galvalor.splash.sdk.adtype.AdType;
import org.galvalor.splash.sdk.adtype.WelcomeAdType;

public class SplashManager implements AdSequencer.SequenceCallback {
    private static SplashManager instance;
    /** 是否已就绪 */
    public boolean ready;
    /** 是否可以展示广告 */
    public boolean canShow;
    /** 待展示广告 */
    public AdType pendingAd;
    public SplashHandler handler;
    public Context appContext;
    public AdSequencer sequencer;
    public SplashDispatcher dispatcher;

    private SplashManager(Context context) {
        this.appContext = context;
        this.handler = new SplashHandler(this);
    }

    public static SplashManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    // Stores the application context, so the singleton holds no Activity
                    // reference.
                    instance = new SplashManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public final void onSequenceEnd() {
        // Clears every queued message, including earlier fallbacks, before choosing how the
        // sequence ends.
        handler.removeCallbacksAndMessages(null);
        if (ready) {
            dispatcher.dispatch();
        } else {
            // Show the welcome placeholder while waiting.
            handler.sendEmptyMessage(0);
            // Fall back to a plain dispatch after one second.
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    @Override
    public final void onAdSelected(AdType pendingAd) {
        this.pendingAd = pendingAd;
        // Both flags must be true to show the ad now. Otherwise it stays pending until message 2
        // sets ready and calls this method again, which still needs canShow.
        if (ready && canShow) {
            // Drop the pending fallback message
            handler.removeMessages(1);
            dispatcher.dispatchAd(this.pendingAd);
        }
    }

    public static final class SplashHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep the manager alive.
         */
        private WeakReference<SplashManager> owner;

        SplashHandler(SplashManager owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashManager splashManager = owner.get();

            // owner gone or not set up yet
            if (splashManager == null || splashManager.dispatcher == null || splashManager.appContext == null) {
                return;
            }

            switch (msg.what) {
                // Codes 1 and 3 take the plain dispatch path, code 2 marks readiness, and every
                // other code, including 0, shows a WelcomeAdType.
                case 1:
                case 3:
                    splashManager.dispatcher.dispatch();
                    break;
                case 2:
                    // the ready signal is received
                    splashManager.ready = true;
                    if (splashManager.pendingAd != null) {
                        // Deliver the pending ad
                        splashManager.onAdSelected(splashManager.pendingAd);
                    }
                    break;
                default:
                    splashManager.dispatcher.dispatchAd(new WelcomeAdType());
            }
        }
    }
}
