package com.taldario.throne.config;

import com.taldario.lock.throne.config.EventListener;
import com.taldario.throne.callback.StatsListener;
import com.taldario.throne.tracker.CardTracker;

/**
 * The throne page's configuration as LockerManager.init sets it up: where its statistics go and
 * who hears of its cards. Making one starts the card tracker.
 */
public final class ThroneConfig {

    public static ThroneConfig instance;

    public final EventListener eventListener;
    public final StatsListener stateListener;

    public ThroneConfig(Builder builder) {
        eventListener = builder.eventListener;
        stateListener = builder.stateListener;
        CardTracker.instance = new CardTracker(stateListener);
    }

    public static final class Builder {
        public EventListener eventListener;
        public StatsListener stateListener;
    }
}
