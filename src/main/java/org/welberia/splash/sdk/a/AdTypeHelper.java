package org.welberia.splash.sdk.a;

import org.galvalor.stark.nativeads.CustomEventType;

/** Ad-source checks of the splash screen. */
public final class AdTypeHelper {

    /** Union ads register their whole card as clickable. */
    public static boolean isUnion(CustomEventType type) {
        return type != null && type.isUnionAd();
    }
}
