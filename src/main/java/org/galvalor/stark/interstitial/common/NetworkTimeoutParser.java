/*
 * Parses a comma-separated string of key:number entries into per-network timeouts, written into
 * the caller's map under each CustomEventType's mKey. The splitting rules match
 * NetworkConfigParser: one colon per entry, keys lowercased and trimmed, unknown keys ignored. A
 * later entry for the same network overwrites an earlier one.
 */
package org.galvalor.stark.interstitial.common;

import android.text.TextUtils;

import java.util.HashMap;

import org.galvalor.stark.interstitial.CustomEventType;

/**
 * parse ad network timeout
 */

public class NetworkTimeoutParser {
    public static void parseTimeouts(HashMap<String, Long> networkToTimeoutMap,String timeout,long requestTimeout) {
        if (TextUtils.isEmpty(timeout) || networkToTimeoutMap == null) {
            return;
        }

        if (!TextUtils.isEmpty(timeout) && networkToTimeoutMap != null) {
            String[] networkTimeouts = timeout.split(",");
            if (networkTimeouts != null && networkTimeouts.length > 0) {
                for (String tempNetworkTimeout : networkTimeouts) {
                    if (!TextUtils.isEmpty(tempNetworkTimeout)) {
                        String[] networkTimeout = tempNetworkTimeout.split(":");
                        if (networkTimeout != null && networkTimeout.length == 2) {
                            String key = networkTimeout[0];
                            String time = networkTimeout[1];
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(time)) {
                                key = key.toLowerCase().trim();
                                time = time.trim();
                                long timeSecond;
                                try {
                                    // A value that is not a whole number falls back to
                                    // requestTimeout, or to 60 when requestTimeout is not
                                    // positive.
                                    timeSecond = Long.valueOf(time);
                                } catch (Exception e) {
                                    timeSecond = requestTimeout > 0 ? requestTimeout : 60;
                                }

                                // The number is multiplied by 60 000. For example, "an:2" stores
                                // 120000, and an unparsable "an:x" with requestTimeout 0 stores 60
                                // * 60000 = 3600000.
                                long timeMillis = timeSecond * 60 * 1000;

                                // Only these four keys are stored; "abr" and "anr", which
                                // NetworkConfigParser accepts, are ignored here.
                                if ("an".equals(key)) {
                                    networkToTimeoutMap.put(CustomEventType.FACEBOOK_INTERSTITIAL.mKey,timeMillis);
                                } else if ("ab".equals(key)) {
                                    networkToTimeoutMap.put(CustomEventType.ADMOB_INTERSTITIAL.mKey,timeMillis);
                                } else if ("mp".equals(key)) {
                                    networkToTimeoutMap.put(CustomEventType.MOPUB_INTERSTITIAL.mKey,timeMillis);
                                } else if ("inm".equals(key)) {
                                    networkToTimeoutMap.put(CustomEventType.INMOBI_INTERSTITIAL.mKey,timeMillis);
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
