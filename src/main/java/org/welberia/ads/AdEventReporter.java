package org.welberia.ads;

import android.content.Context;

import org.welberia.appexit.core.AppExitHelper;
import org.welberia.appexit.core.AppExitManager;
import org.galvalor.stark.nativeads.CustomEventType;

public final class AdEventReporter {
    public static boolean isAdmobNative(CustomEventType customEventType) {
        return customEventType == CustomEventType.ADMOB_NATIVE;
    }

    /**
     * Each typeN pairs with one enum constant: type1 FACEBOOK_NATIVE, type2 ADMOB_NATIVE, type3
     * MY_TARGET_NATIVE, type4 APP_LOVIN_NATIVE, type5 UNION_RECOMMEND_NATIVE. Only a positive
     * value is reported, offset by 50008, so 3 becomes 50011. Does nothing without a registered
     * listener.
     */
    public static void reportNativeClick(Context context, CustomEventType customEventType, int type1, int type2, int type3, int type4, int type5) {
        AppExitHelper listener = AppExitManager.getListener();
        if (listener == null) {
            return;
        }

        if (customEventType == CustomEventType.FACEBOOK_NATIVE) {
            if (type1 > 0) {
                listener.logEvent(context, type1 + 50008);
            }
        } else if (customEventType == CustomEventType.ADMOB_NATIVE) {
            if (type2 > 0) {
                listener.logEvent(context, type2 + 50008);
            }
        } else if (customEventType == CustomEventType.MY_TARGET_NATIVE) {
            if (type3 > 0) {
                listener.logEvent(context, type3 + 50008);
            }
        } else if (customEventType == CustomEventType.APP_LOVIN_NATIVE) {
            if (type4 > 0) {
                listener.logEvent(context, type4 + 50008);
            }
        } else if (customEventType == CustomEventType.UNION_RECOMMEND_NATIVE) {
            if (type5 > 0) {
                listener.logEvent(context, type5 + 50008);
            }
        }
    }

    /**
     * Same rule as reportNativeClick: type1 goes with FACEBOOK_INTERSTITIAL and type2 with
     * ADMOB_INTERSTITIAL. Other types report nothing.
     */
    public static void reportInterstitialClick(Context context, org.galvalor.stark.interstitial.CustomEventType customEventType, int type1, int type2) {
        AppExitHelper listener = AppExitManager.getListener();
        if (listener == null) {
            return;
        }
        if (customEventType == org.galvalor.stark.interstitial.CustomEventType.FACEBOOK_INTERSTITIAL) {
            if (type1 > 0) {
                listener.logEvent(context, type1 + 50008);
            }
        } else if (customEventType == org.galvalor.stark.interstitial.CustomEventType.ADMOB_INTERSTITIAL) {
            if (type2 > 0) {
                listener.logEvent(context, type2 + 50008);
            }
        }
    }
}
