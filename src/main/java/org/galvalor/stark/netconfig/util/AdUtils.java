/*
 * Provides static helpers for native ads: hashes of ad content and of network placements, an SDK
 * enabled check against the loaded config, and a network availability check.
 */
package org.galvalor.stark.netconfig.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.galvalor.stark.nativeads.NetworkEntry;
import org.galvalor.stark.nativeads.StaticNativeAd;

public final class AdUtils {
    private static final AtomicLong sequence = new AtomicLong(1);

    /**
     * The hash combines the title with the first non-empty value among main image URL, icon URL
     * and body text. Example: title "A", no images, text "B" hashes "AB". A null part concatenates
     * as "null".
     */
    public static int contentHash(StaticNativeAd ad){
        String content = null;
        String title = ad.getTitle();
        if(ad.getMainImage() != null &&
                !TextUtils.isEmpty(ad.getMainImage().getUrl())){
            content = title + ad.getMainImage().getUrl();
        }else if(ad.getIconImage() != null &&
                !TextUtils.isEmpty(ad.getIconImage().getUrl())){
            content = title + ad.getIconImage().getUrl();
        }else{
            content = title + ad.getText();
        }
        return content.hashCode();
    }

    /**
     * Hash of the entry's placement id (or union entry id) combined with its type key.
     */
    public static int placementHash(NetworkEntry entry){
        String placement = "";
        Map<String, Object> map = entry.getExtras();
        try {
            switch (entry.getType()){
                case FACEBOOK_NATIVE:
                case ADMOB_NATIVE:
                case MY_TARGET_NATIVE:
                    // A value stored under placement_id that is not a String throws
                    // ClassCastException, which the catch below turns into an empty placement.
                    placement = (String) map.get("placement_id");
                    break;
                case UNION_OFFER:
                case UNION_RECOMMEND_NATIVE:
                case FAMILY_APP_UNION:
                case FAMILY_APP_RECOMMEND:
                    // String.valueOf turns a missing union_entry_id into the text "null" rather
                    // than an empty string.
                    placement = String.valueOf(map.get("union_entry_id"));
                    break;
                default:
                    placement = (String) map.get("placement_id");
                    break;
            }
        }catch (Exception e){ }

        // Appending the type key keeps equal placement ids from different network types from
        // sharing an input string.
        return new StringBuilder(placement == null ? "" : placement).append(entry.getType().mKey).toString().hashCode();
    }

    /**
     * Returns whether or not the SDK is enabled.
     */
    public static boolean isSdkEnabled() {
        AdLoaderConfig config = SdkInitializer.config;
        // A missing config counts as disabled.
        return config != null && config.settings.enabled;
    }

    /**
     * Check the network status
     * @return true if the network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only checks that an active network exists, not that it can reach the internet; any
            // error makes the result false.
            isAvailable = cm.getActiveNetworkInfo() != null;
        } catch (Throwable ignore) { }

        return isAvailable;
    }

}
