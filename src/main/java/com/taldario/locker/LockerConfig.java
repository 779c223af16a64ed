/*
 * Carries the lock screen settings that LockerManager.init and its getters read. A Builder
 * collects values through chained setters and addCard, and the LockerConfig constructor copies
 * each field across. Many fields are package-private, so only code in this package reads them
 * directly.
 */
package com.taldario.locker;

import com.taldario.battery.data.BatteryController;
import com.taldario.lock.throne.config.CardSettings;
import com.taldario.weather.data.WeatherConfig;

import java.util.ArrayList;
import java.util.List;

public final class LockerConfig {

    LockerManager.Callback callback;
    public String sourceTag;
    public BatteryConfig batteryConfig;
    public WeatherConfig weatherConfig;
    List<CardRegistry.Builder> cards;
    BatteryController batteryController;
    ExtraConfig extra;
    boolean debugMode;
    CardSettings cardSettings;
    LockerTag lockerTag;
    public LockerCardConfig cardConfig;

    /**
     * References are copied, not contents: cards is the builder's own list, so clearing
     * config.cards in init empties the builder's list as well.
     */
    public LockerConfig(Builder builder) {
        this.callback = builder.callback;
        this.cards = builder.cards;
        this.sourceTag = builder.sourceTag;
        this.batteryConfig = builder.batteryConfig;
        this.weatherConfig = builder.weatherConfig;
        this.batteryController = builder.batteryController;
        this.extra = builder.extra;
        this.debugMode = builder.debugMode;
        this.cardSettings = builder.cardSettings;
        this.lockerTag = builder.lockerTag;
        this.cardConfig = builder.cardConfig;
    }

    /**
     * Marker type with no methods; any implementation can be stored as extra.
     */
    public interface ExtraConfig {
    }

    public static final class Builder {
        /**
         * callback and sourceTag are public with no setter; batteryConfig, extra, debugMode and
         * lockerTag have no setter either and keep their defaults unless set from this package.
         */
        public LockerManager.Callback callback;
        public String sourceTag;
        BatteryConfig batteryConfig;
        WeatherConfig weatherConfig;
        /**
         * Starts empty, not null, so with no cards added init skips its card loop.
         */
        List<CardRegistry.Builder> cards = new ArrayList<>();
        BatteryController batteryController;
        ExtraConfig extra;
        boolean debugMode = false;
        CardSettings cardSettings;
        LockerTag lockerTag;
        LockerCardConfig cardConfig;

        public Builder() {}

        public final Builder setWeatherConfig(WeatherConfig weatherConfig) {
            this.weatherConfig = weatherConfig;
            return this;
        }

        public final Builder setBatteryController(BatteryController batteryController) {
            this.batteryController = batteryController;
            return this;
        }

        public final Builder setCardSettings(CardSettings cardSettings) {
            this.cardSettings = cardSettings;
            return this;
        }

        public final Builder setCardConfig(LockerCardConfig cardConfig) {
            this.cardConfig = cardConfig;
            return this;
        }

        /**
         * Cards keep insertion order, and init stores them in that order, so a later card that
         * maps to the same key replaces an earlier one.
         */
        public final Builder addCard(CardRegistry.Builder card) {
            this.cards.add(card);
            return this;
        }

    }
}
