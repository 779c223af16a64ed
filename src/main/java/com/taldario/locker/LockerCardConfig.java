package com.taldario.locker;

import android.content.Intent;

/**
 * What the lock screen's shuffle button shows and opens: the host app sets it through
 * LockerConfig.Builder.setCardConfig; the button alternates between the two sources.
 */
public final class LockerCardConfig {

    public Source primary;
    public Source secondary;

    public LockerCardConfig(Source primary, Source secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static final class Source {
        public final String key;
        public final String imageUrl;
        public final Intent intent;

        public Source(String key, String imageUrl, Intent intent) {
            this.key = key;
            this.imageUrl = imageUrl;
            this.intent = intent;
        }
    }
}
