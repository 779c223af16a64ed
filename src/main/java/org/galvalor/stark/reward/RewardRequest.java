/*
 * Turns comma-separated config strings into the placements and expire times of a rewarded ad load,
 * and wraps the RewardAdLoader that runs it. addPlacements makes one RewardPlacement per
 * recognized network code, giving every network the same kind of extras. addExpireTimes stores
 * millisecond lifetimes under each RewardNetwork.key. setListener hands the caller's listener to
 * the loader, which delivers the results.
 */
package org.galvalor.stark.reward;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.reward.listener.RewardAdListener;

public final class RewardRequest {
    public RewardAdLoader loader;

    public static final class Builder {
        public String adUnit;
        public Context context;
        /**
         * Keyed by RewardNetwork.key, such as admob_reward_video, not by the short code; values
         * are milliseconds.
         */
        public HashMap<String, Long> expireTimes = new HashMap<>();
        /**
         * The load's timeout per placement; 0 arms none.
         */
        public long timeoutMs;
        /**
         * addPlacements appends in config order, so repeated calls add to the same list.
         */
        public List<RewardPlacement> placements = new ArrayList();
        /**
         * An ad's lifetime when its network has no expire time: 3,600,000 ms, which is one hour.
         */
        public long expireTime = 3600000;

        public Builder(Context context, String adUnit) {
            this.context = context;
            this.adUnit = adUnit;
        }

        /**
         * Parses "code:placementId" pairs separated by commas into placements.
         */
        public final Builder addPlacements(String placementsConfig, long timeout) {
            List<RewardPlacement> placementsList = this.placements;
            // A null or empty config adds nothing, and the builder is returned as is.
            if (!TextUtils.isEmpty(placementsConfig) && placementsList != null && !TextUtils.isEmpty(placementsConfig)) {
                String[] splitValues = placementsConfig.split(",");
                if (splitValues != null && splitValues.length > 0) {
                    int length = splitValues.length;
                    for (int i = 0; i < length; i++) {
                        String item = splitValues[i];
                        // Empty entries, such as one between two adjacent commas, are skipped.
                        if (!TextUtils.isEmpty(item)) {
                            String[] pair = item.split(":");
                            // Entries without exactly one colon are dropped: "anr:a:b" splits into
                            // three parts and "anr:" into one.
                            if (pair != null && pair.length == 2) {
                                String key = pair[0];
                                String value = pair[1];
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    // Codes match after lowercasing and trimming, so " ABR "
                                    // selects AdMob; unknown codes are ignored.
                                    String networkCode = key.toLowerCase().trim();
                                    String trimmedValue = value.trim();
                                    if ("anr".equals(networkCode)) {
                                        // Every network gets the same extras: the trimmed
                                        // placement id, the timeout boxed as a Long for the
                                        // adapters to cast back, and a weight of -1.
                                        Map<String, Object> extras = new HashMap<>();
                                        extras.put("placement_id", trimmedValue);
                                        extras.put("timeout_duration", Long.valueOf(timeout));
                                        extras.put("network_weight", Integer.valueOf(-1));
                                        placementsList.add(new RewardPlacement(RewardNetwork.FACEBOOK_REWARD_VIDEO, extras));
                                    } else if ("abr".equals(networkCode)) {
                                        Map<String, Object> extras = new HashMap<>();
                                        extras.put("placement_id", trimmedValue);
                                        extras.put("timeout_duration", Long.valueOf(timeout));
                                        extras.put("network_weight", Integer.valueOf(-1));
                                        placementsList.add(new RewardPlacement(RewardNetwork.ADMOB_REWARD_VIDEO, extras));
                                    } else if ("vr".equals(networkCode)) {
                                        Map<String, Object> extras = new HashMap<>();
                                        extras.put("placement_id", trimmedValue);
                                        extras.put("timeout_duration", Long.valueOf(timeout));
                                        extras.put("network_weight", Integer.valueOf(-1));
                                        placementsList.add(new RewardPlacement(RewardNetwork.VUNGLE_REWARD_VIDEO, extras));
                                    } else if ("alr".equals(networkCode)) {
                                        Map<String, Object> extras = new HashMap<>();
                                        extras.put("placement_id", trimmedValue);
                                        extras.put("timeout_duration", Long.valueOf(timeout));
                                        extras.put("network_weight", Integer.valueOf(-1));
                                        placementsList.add(new RewardPlacement(RewardNetwork.APPLOVIN_REWARD_VIDEO, extras));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return this;
        }

        /**
         * Parses "code:minutes" pairs separated by commas into expire times in milliseconds.
         */
        public final Builder addExpireTimes(String expireTimesConfig) {
            HashMap<String, Long> expireTimeMap = this.expireTimes;
            if (!TextUtils.isEmpty(expireTimesConfig) && expireTimeMap != null && !TextUtils.isEmpty(expireTimesConfig) && expireTimeMap != null) {
                String[] splitValues = expireTimesConfig.split(",");
                if (splitValues != null && splitValues.length > 0) {
                    int length = splitValues.length;
                    for (int i = 0; i < length; i++) {
                        String item = splitValues[i];
                        if (!TextUtils.isEmpty(item)) {
                            String[] pair = item.split(":");
                            if (pair != null && pair.length == 2) {
                                String key = pair[0];
                                String value = pair[1];
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    String networkCode = key.toLowerCase().trim();
                                    String trimmedValue = value.trim();
                                    // A value that is not a valid long keeps the 60-minute
                                    // default, so "abr:x" stores 3,600,000 ms.
                                    long timeOutValue = 60;
                                    try {
                                        timeOutValue = Long.valueOf(trimmedValue).longValue();
                                    } catch (Exception e) {
                                    }
                                    // Minutes become milliseconds: "vr:30" gives 30 * 60 * 1000 =
                                    // 1,800,000. A negative value stays negative, and one above
                                    // Long.MAX_VALUE / 60000 overflows.
                                    long time = timeOutValue * 60 * 1000;
                                    if ("anr".equals(networkCode)) {
                                        // A later entry for the same network replaces the earlier
                                        // one.
                                        expireTimeMap.put(RewardNetwork.FACEBOOK_REWARD_VIDEO.key, Long.valueOf(time));
                                    } else if ("abr".equals(networkCode)) {
                                        expireTimeMap.put(RewardNetwork.ADMOB_REWARD_VIDEO.key, Long.valueOf(time));
                                    } else if ("vr".equals(networkCode)) {
                                        expireTimeMap.put(RewardNetwork.VUNGLE_REWARD_VIDEO.key, Long.valueOf(time));
                                    } else if ("alr".equals(networkCode)) {
                                        expireTimeMap.put(RewardNetwork.APPLOVIN_REWARD_VIDEO.key, Long.valueOf(time));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return this;
        }
    }

    /**
     * Orders placements by descending weight, the order the loader tries them in.
     */
    public static final class WeightOrder implements Comparator<RewardPlacement> {
        @Override
        public int compare(RewardPlacement pre, RewardPlacement next) {
            // Swapping the arguments gives descending weight. Because Float.compare ranks NaN
            // above every number, NaN weights sort first.
            return Float.compare(next.weight, pre.weight);
        }
    }

    /**
     * The request holds only the loader; all load state lives there.
     */
    public RewardRequest(RewardAdLoader loader) {
        this.loader = loader;
    }

    public final void setListener(RewardAdListener listener) {
        // Writes the loader's listener field directly. The loader's timeout handler sets that
        // field to null when it fires.
        this.loader.listener = listener;
    }
}
