/*
 * Initializes the SDK of every custom event type listed in config.settings.eventTypes; config must
 * be assigned before initSdks runs.
 */
package org.galvalor.stark.netconfig;

import android.content.Context;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.factory.CustomEventNativeFactory;

public final class SdkInitializer {

    public static Context context;
    public static AdLoaderConfig config;

    public static void initSdks(Context context) {
        ArrayList<CustomEventType> eventTypes = config.settings.eventTypes;
        if (eventTypes == null) {
            return;
        }
        for (CustomEventType eventType : eventTypes) {
            // Exceptions are swallowed for each type, so one failing adapter does not stop the
            // rest.
            try {
                CustomEventNativeFactory.createAdapter(eventType.mClassName).initSdk(context);
            } catch (Exception ignore) {
            }
        }
    }

}
