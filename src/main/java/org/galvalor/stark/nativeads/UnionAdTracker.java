/*
 * Sends impression and click tracking for union-type ads through the union trackers. For any other
 * ad type no info object is built, and both track methods do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.Map;

import com.tools.union.UnionAdInfo;
import com.tools.union.UnionClickTracker;
import com.tools.union.UnionImpressionTracker;

public final class UnionAdTracker {

    private UnionAdInfo unionInfo;
    private Context context;

    public UnionAdTracker(Context applicationContext, StaticNativeAd baseNativeAd) {
        context = applicationContext;
        // Only union ads get tracking info. The three values come from the ad's extras, and a key
        // that is missing leaves its field null.
        if (baseNativeAd.getCustomEventType().isUnionAd()) {
            unionInfo = new UnionAdInfo();
            Map<String, Object> extras = baseNativeAd.getExtras();
            // Casts to String, so a non-string value under these keys throws ClassCastException in
            // the constructor.
            String packageName = (String) extras.get("union_package_name");
            String impressionUrl = (String) extras.get("union_impression_url");
            String clickUrl = (String) extras.get("union_click_url");

            unionInfo.packageName = packageName;
            unionInfo.impressionUrl = impressionUrl;
            unionInfo.clickUrl = clickUrl;
            // Fixed at 1000 * 60 = 60000.
            unionInfo.timeout = 1000 * 60;
        }
    }

    public final void trackImpression() {
        if (unionInfo != null) {
            UnionImpressionTracker.track(context, unionInfo);
        }
    }

    public final void trackClick() {
        if (unionInfo != null) {
            UnionClickTracker.track(context, unionInfo);
        }
    }
}
