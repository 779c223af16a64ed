/*
 * Turns a comma-separated string of key:placement entries into InterstitialNetwork configs that
 * are appended to the caller's list. Each recognised key selects a CustomEventType. Every config
 * gets the same extras shape: the placement id, the shared request timeout and a weight of -1,
 * plus -1.0F as the constructor's float argument. Nothing is returned; a null list or an empty
 * string leaves the list untouched.
 */
package org.galvalor.stark.interstitial.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialNetwork;

/**
 * parse ad network tag id
 */

public class NetworkConfigParser {
    /**
     * Appends one InterstitialNetwork per recognised entry of configId. For example, "an:123,ab:456"
     * adds a FACEBOOK_INTERSTITIAL network with placement 123, then an ADMOB_INTERSTITIAL one with
     * placement 456. List order follows the string, duplicate keys add duplicate configs, and
     * unknown keys are ignored.
     */
    public static void parseNetworkConfigs(List<InterstitialNetwork> configList, String configId, long requestTimeout) {
        if (TextUtils.isEmpty(configId) || configList == null) {
            return;
        }

        if (!TextUtils.isEmpty(configId) && configList != null) {
            // Empty pieces, as from "an:1,,ab:2", are skipped below.
            String[] networkConfigs = configId.split(",");
            if (networkConfigs != null && networkConfigs.length > 0) {
                for (String tempNetworkConfigId : networkConfigs) {
                    if (!TextUtils.isEmpty(tempNetworkConfigId)) {
                        // An entry needs exactly one colon: "an" and "an:1:2" are dropped, and
                        // "an:" splits into one part because split discards trailing empty
                        // strings.
                        String[] networkTimeout = tempNetworkConfigId.split(":");
                        if (networkTimeout != null && networkTimeout.length == 2) {
                            String key = networkTimeout[0];
                            String tagId = networkTimeout[1];
                            // Emptiness is checked before trimming, so a key made only of spaces
                            // passes here but trims to "", which matches no branch.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(tagId)) {
                                // Lowercasing makes keys case-insensitive, so " AN" becomes "an";
                                // the tag id keeps its case and is only trimmed.
                                key = key.toLowerCase().trim();
                                tagId = tagId.trim();

                                if ("an".equals(key)) {
                                    // The timeout goes into the map as a Long and the weight as an
                                    // Integer.
                                    Map<String, Object> extraMap = new HashMap<>();
                                    extraMap.put("placement_id", tagId);
                                    extraMap.put("timeout_duration", requestTimeout);
                                    extraMap.put("network_weight", -1);
                                    configList.add(new InterstitialNetwork(CustomEventType.FACEBOOK_INTERSTITIAL, -1.0F, extraMap));

                                } else if ("ab".equals(key)) {
                                    Map<String, Object> extraMap = new HashMap<>();
                                    extraMap.put("placement_id", tagId);
                                    extraMap.put("timeout_duration", requestTimeout);
                                    extraMap.put("network_weight", -1);
                                    configList.add(new InterstitialNetwork(CustomEventType.ADMOB_INTERSTITIAL, -1.0F, extraMap));

                                } else if ("abr".equals(key)) {
                                    // "abr" and "anr" select the reward-video types of the same
                                    // two networks rather than their interstitial types.
                                    Map<String, Object> extraMap = new HashMap<>();
                                    extraMap.put("placement_id", tagId);
                                    extraMap.put("timeout_duration", requestTimeout);
                                    extraMap.put("network_weight", -1);
                                    configList.add(new InterstitialNetwork(CustomEventType.ADMOB_REWARD_VIDEO, -1.0F, extraMap));

                                } else if ("anr".equals(key)) {
                                    Map<String, Object> extraMap = new HashMap<>();
                                    extraMap.put("placement_id", tagId);
                                    extraMap.put("timeout_duration", requestTimeout);
                                    extraMap.put("network_weight", -1);
                                    configList.add(new InterstitialNetwork(CustomEventType.FACEBOOK_REWARD_VIDEO, -1.0F, extraMap));

                                } else if ("mp".equals(key)) {
                                    Map<String, Object> extraMap = new HashMap<>();
                                    extraMap.put("placement_id", tagId);
                                    extraMap.put("timeout_duration", requestTimeout);
                                    extraMap.put("network_weight", -1);
                                    configList.add(new InterstitialNetwork(CustomEventType.MOPUB_INTERSTITIAL, -1.0F, extraMap));

                                } else if ("inm".equals(key)) {
                                    Map<String, Object> extraMap = new HashMap<>();
                                    extraMap.put("placement_id", tagId);
                                    extraMap.put("timeout_duration", requestTimeout);
                                    extraMap.put("network_weight", -1);
                                    configList.add(new InterstitialNetwork(CustomEventType.INMOBI_INTERSTITIAL, -1.0F, extraMap));
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
