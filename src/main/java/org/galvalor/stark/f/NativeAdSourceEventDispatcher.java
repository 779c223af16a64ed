/*
 * Exposes one shared relay for native ad source events (loaded, impressed, load failed, clicked,
 * requested, expired). Each call reads the listener currently held by StarkNativeEvent and
 * forwards the same arguments to it. No listener is stored here, so a listener set or replaced
 * later takes effect on the next event. Events that arrive while no listener is set are dropped.
 */
package org.galvalor.stark.f;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StarkNativeEvent;

public final class NativeAdSourceEventDispatcher implements NativeAdSourceEventListener {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still produce a
     * single dispatcher.
     */
    private static NativeAdSourceEventDispatcher instance;

    private NativeAdSourceEventDispatcher() {}

    public static synchronized NativeAdSourceEventDispatcher getInstance() {
        if (instance == null) {
            instance = new NativeAdSourceEventDispatcher();
        }
        return instance;
    }

    @Override
    public final void onAdLoaded(String adUnitId, CustomEventType customEventType) {
        NativeAdSourceEventListener listener = StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
        if (listener != null) {
            listener.onAdLoaded(adUnitId, customEventType);
        }
    }

    @Override
    public final void onAdImpressed(String adUnitId, CustomEventType customEventType) {
        NativeAdSourceEventListener listener = StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
        if (listener != null) {
            listener.onAdImpressed(adUnitId, customEventType);
        }
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, CustomEventType customEventType, NativeErrorCode errorCode) {
        NativeAdSourceEventListener listener = StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, customEventType, errorCode);
        }
    }

    @Override
    public final void onAdClicked(String adUnitId, CustomEventType customEventType) {
        NativeAdSourceEventListener listener = StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
        if (listener != null) {
            listener.onAdClicked(adUnitId, customEventType);
        }
    }

    @Override
    public final void onAdRequested(String adUnitId, CustomEventType customEventType) {
        NativeAdSourceEventListener listener = StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
        if (listener != null) {
            listener.onAdRequested(adUnitId, customEventType);
        }
    }

    @Override
    public final void onAdExpired(String adUnitId, CustomEventType customEventType) {
        NativeAdSourceEventListener listener = StarkNativeEvent.getInstance().getNativeAdSourceEventListener();
        if (listener != null) {
            listener.onAdExpired(adUnitId, customEventType);
        }
    }
}
