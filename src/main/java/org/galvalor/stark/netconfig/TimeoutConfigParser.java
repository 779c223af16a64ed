/*
 * Turns a compact config string of short source codes and minute counts into timeout entries in a
 * caller-supplied map. The map is keyed by CustomEventType keys. Entries are split on commas and
 * then on colons, and malformed pieces are skipped. Each accepted pair overwrites any earlier
 * value under the same map key. Several codes share one map key, so among those the entry that
 * comes last in the string wins.
 */
package org.galvalor.stark.netconfig;

import android.text.TextUtils;

import java.util.HashMap;

import org.galvalor.stark.nativeads.CustomEventType;

public final class TimeoutConfigParser {
    // Parses "key:minutes" pairs separated by commas into timeouts in milliseconds per ad source
    public static void parseTimeouts(HashMap<String, Long> hashMap, String config, long defaultMinutes) {
        // A null map or an empty config leaves the map untouched.
        if (!(TextUtils.isEmpty(config) || hashMap == null)) {
            String[] entries = config.split(",");
            if (entries != null && entries.length > 0) {
                for (String entry : entries) {
                    if (!TextUtils.isEmpty(entry)) {
                        // Only exactly two parts are accepted: "an:5:6" gives three and "an:"
                        // gives one (split drops the trailing empty part), so both are skipped.
                        String[] parts = entry.split(":");
                        if (parts != null && parts.length == 2) {
                            String rawKey = parts[0];
                            String rawValue = parts[1];
                            if (!(TextUtils.isEmpty(rawKey) || TextUtils.isEmpty(rawValue))) {
                                // Lowercasing applies only to the key, so " AN " matches "an". The
                                // emptiness checks ran before trimming, so a whitespace-only key
                                // passes them and then matches no code.
                                String key = rawKey.toLowerCase().trim();
                                String value = rawValue.trim();
                                long minutes;
                                try {
                                    // Any parseable number is used as given, including zero or
                                    // negatives. A whitespace-only value trims to "" and fails to
                                    // parse here.
                                    minutes = Long.valueOf(value);
                                } catch (Exception e) {
                                    // For unparsable text such as "ab:x", defaultMinutes is used,
                                    // or 60 when defaultMinutes is zero or negative.
                                    minutes = defaultMinutes <= 0 ? 60 : defaultMinutes;
                                }
                                // Example: "ab:5" gives 5 * 60000 = 300000 ms; with defaultMinutes
                                // 0, "ab:x" gives 60 * 60000 = 3600000 ms.
                                long timeout = minutes * 60000;
                                if ("an".equals(key)) {
                                    hashMap.put(CustomEventType.FACEBOOK_NATIVE.mKey, Long.valueOf(timeout));
                                } else if ("ab".equals(key)) {
                                    hashMap.put(CustomEventType.ADMOB_NATIVE.mKey, Long.valueOf(timeout));
                                } else if ("abc".equals(key)) {
                                    hashMap.put(CustomEventType.ADMOB_NATIVE.mKey, Long.valueOf(timeout));
                                } else if ("aba".equals(key)) {
                                    hashMap.put(CustomEventType.ADMOB_NATIVE.mKey, Long.valueOf(timeout));
                                } else if (!"un".equals(key) && !"unc".equals(key) && !"unr".equals(key)) {
                                    if ("ta".equals(key)) {
                                        hashMap.put(CustomEventType.MY_TARGET_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("al".equals(key)) {
                                        hashMap.put(CustomEventType.APP_LOVIN_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("ath".equals(key)) {
                                        hashMap.put(CustomEventType.ATHENE_OFFER.mKey, Long.valueOf(timeout));
                                    } else if ("pu".equals(key)) {
                                        hashMap.put(CustomEventType.PUB_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("mp".equals(key)) {
                                        hashMap.put(CustomEventType.MOPUB_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("bat".equals(key)) {
                                        hashMap.put(CustomEventType.BAT_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("abn".equals(key)) {
                                        hashMap.put(CustomEventType.ADMOB_BANNER.mKey, Long.valueOf(timeout));
                                    } else if ("amtn".equals(key)) {
                                        hashMap.put(CustomEventType.APP_MONET_BANNER.mKey, Long.valueOf(timeout));
                                    } else if ("mob".equals(key)) {
                                        hashMap.put(CustomEventType.MOBPOWER_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("abnm".equals(key)) {
                                        hashMap.put(CustomEventType.ADMOB_BANNER_MB.mKey, Long.valueOf(timeout));
                                    } else if ("inm".equals(key)) {
                                        hashMap.put(CustomEventType.INMOBI_NATIVE.mKey, Long.valueOf(timeout));
                                    } else if ("inb".equals(key)) {
                                        // "inm" and "inb" both write INMOBI_NATIVE. A code
                                        // matching none of these branches is ignored, and the map
                                        // stays unchanged for it.
                                        hashMap.put(CustomEventType.INMOBI_NATIVE.mKey, Long.valueOf(timeout));
                                    }
                                } else {
                                    hashMap.put(CustomEventType.UNION_OFFER.mKey, Long.valueOf(timeout));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
