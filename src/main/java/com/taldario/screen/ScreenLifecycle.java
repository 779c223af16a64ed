package com.taldario.screen;

import org.lib.alexcommonproxy.ProxyAlexLogger;

/**
 * The shows of a locker screen: each resume of the weather detail page counts as one show of it
 * in the locker's statistics.
 */
public final class ScreenLifecycle {

    private ScreenLifecycle() {
    }

    public static Listener create() {
        return new Listener();
    }

    public static final class Listener {
        public void resume() {
            ProxyAlexLogger.logSimpleXALShow("smart_locker", "sl_weather_detail");
        }
    }
}
