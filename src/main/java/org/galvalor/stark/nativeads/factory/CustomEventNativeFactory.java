package org.galvalor.stark.nativeads.factory;

import java.lang.reflect.Constructor;

import org.galvalor.stark.nativeads.CustomEventNative;

/**
 * Creates the adapter a CustomEventType names by its class name.
 */
public class CustomEventNativeFactory {

    public static CustomEventNative createAdapter(String className) throws Exception {
        Constructor<? extends CustomEventNative> constructor = Class.forName(className)
                .asSubclass(CustomEventNative.class).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
