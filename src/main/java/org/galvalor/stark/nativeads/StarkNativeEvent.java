/*
 * Process-wide holder for ad event hooks: a lazily created singleton carries an optional
 * EventListener and NativeAdSourceEventListener. A static flag, true by default, records the
 * installed state passed to setInstalledFacebook.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.f.NativeAdSourceEventListener;

public class StarkNativeEvent {
    public static final int EVENT_FACEBOOK_CLICK = 1;

    private static StarkNativeEvent instance;
    private EventListener eventListener;
    /**
     * Static, so it does not depend on the singleton existing.
     */
    private static boolean installedFbApp = true;
    private NativeAdSourceEventListener nativeAdSourceEventListener;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized StarkNativeEvent getInstance() {
        if (instance == null) {
            instance = new StarkNativeEvent();
        }
        return instance;
    }

    private StarkNativeEvent() {
    }

    public static void setInstalledFacebook(boolean installed) {
        installedFbApp = installed;
    }

    public static boolean isInstalledFbApp() {
        return installedFbApp;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setNativeAdSourceEventListener(NativeAdSourceEventListener listener) {
        this.nativeAdSourceEventListener = listener;
    }

    public NativeAdSourceEventListener getNativeAdSourceEventListener() {
        return nativeAdSourceEventListener;
    }

    public void onEvent(int eventId, String category, CustomEventType customEventType, Object arg) {
    }

    public interface EventListener {

    }
}
