package org.galvalor.stark.core;

import android.content.Context;

import org.galvalor.stark.f.NativeAdSourceEventDispatcher;
import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.galvalor.stark.netconfig.util.AdUtils;

/**
 * Gate and bookkeeping of every native ad request.
 */
public final class AdRequestHelper {
    private static boolean hookInitialized;

    /**
     * Ads load only while the SDK config is enabled and its validator, if any, agrees.
     */
    public static boolean isEnabled() {
        if (!AdUtils.isSdkEnabled()) {
            return false;
        }
        AdLoaderConfig.ConfigValidator validator = SdkInitializer.config.settings.validator;
        return validator == null || validator.isSatisfied();
    }

    /**
     * Run as a loader starts: keeps the application context and sets up the network hook once.
     */
    public static synchronized void prepareRequest(Context context, AdLoaderParameters parameters) {
        if (context == null) {
            return;
        }
        SdkInitializer.context = context.getApplicationContext();
        AdLoaderConfig config = SdkInitializer.config;
        if (!hookInitialized && config != null && config.settings.hook != null) {
            hookInitialized = true;
            config.settings.hook.initialize(SdkInitializer.context);
        }
    }

    /**
     * Run as an adapter sends its request to its network.
     */
    public static void reportRequest(Context context, NativeAdRequest request, String sourceId) {
        CustomEventType type = CustomEventType.UNKNOWN;
        for (CustomEventType t : CustomEventType.values()) {
            if (t.mId.equals(sourceId)) {
                type = t;
                break;
            }
        }
        NativeAdSourceEventDispatcher.getInstance().onAdRequested(request != null ? request.unitId : null, type);
    }
}
