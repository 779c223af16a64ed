package org.welberia.splash.sdk;

/**
 * The host's hook for the end of the splash screen: SplashActivity calls onFinish when it closes,
 * and the host opens its main screen.
 */
public final class SplashCallbacks {
    public static Callback callback;

    public interface Callback {
        void onFinish();
    }
}
