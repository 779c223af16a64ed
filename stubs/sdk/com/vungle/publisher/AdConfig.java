package com.vungle.publisher;

/**
 * Stand-in for the Vungle 5 SDK: how an ad plays.
 */
public final class AdConfig {
    private boolean soundEnabled = true;

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }
}
