/*
 * Runs an interstitial load over an ordered list of networks. The Builder collects networks and
 * expiry settings, fills in default weights and expiry extras, sorts the networks by weight
 * (highest first), and wraps them in a LoadSession. The loader forwards loadAd, listener changes
 * and destroy to that session. The session then tries the networks one at a time.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.interstitial.bodensee.InterstitialEventsLogger;
import org.galvalor.stark.interstitial.common.NetworkConfigParser;
import org.galvalor.stark.interstitial.common.NetworkTimeoutParser;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

public class InterstitialAdLoader {
    /**
     * Holds all mutable load state; this class only forwards to it.
     */
    private LoadSession state;

    InterstitialAdLoader(LoadSession state) {
        this.state = state;
    }

    /**
     * Start the ad request.
     */
    public void loadAd() {
        LoadSession state = this.state;
        // A second loadAd during an active load is ignored, not queued.
        if (state.loading) {
            return;
        }
        InterstitialEventsLogger.logUnitRequest(state.contextRef.get(), state.reportInfo);
        // Resetting the index restarts the waterfall from the highest-weight network. Clearing
        // destroyed allows a new attempt, but after destroy the context reference has been
        // cleared, so that attempt ends with NULL_CONTEXT.
        state.adapterIndex = 0;
        state.destroyed = false;
        if (state.networks.size() > 0) {
            state.loading = true;
            state.loadNextAdapter();
        } else {
            // With no networks, loading stays false and the listener receives INVALID_PARAMETER
            // straight away.
            state.notifyError(InterstitialErrorCode.INVALID_PARAMETER);
        }
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.state.listener = listener;
    }

    public boolean isLoading() {
        return this.state.loading;
    }

    public void destroy() {
        this.state.release();
    }

    public static class Builder {
        private Context context;
        private String adUnitId;
        private long timeoutDuration;
        /**
         * Default expiry in milliseconds: 3,600,000 ms, which is one hour.
         */
        private long expiredTime = 3600000;
        /**
         * Maps a source key (CustomEventType.mKey) to an expiry time in milliseconds.
         */
        private HashMap<String, Long> adSourceExpiredMap = new HashMap<>();
        public List<InterstitialNetwork> mInterstitialNetworks = new ArrayList<>();

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        /**
         * Register a Facebook Interstitial Ad by your placementId, timeout 20000 msec
         * default.
         */
        public Builder forFacebookInterstitialAd(String placementId) {
            return forFacebookInterstitialAd(placementId, 20000L);
        }

        public Builder forFacebookInterstitialAd(String placementId, long timeout) {
            // A weight of -1 marks the weight as unset, so build assigns one from the registration
            // position.
            return forFacebookInterstitialAd(placementId, timeout, -1);
        }

        public Builder forFacebookInterstitialAd(String placementId,
                                                 long timeout, float weight) {
            // These extras are handed to the adapter when it loads.
            final Map<String, Object> placementToTimeout = new HashMap<>();
            placementToTimeout.put("placement_id", placementId);
            placementToTimeout.put("timeout_duration", timeout);
            placementToTimeout.put("network_weight", weight);
            this.mInterstitialNetworks.add(new InterstitialNetwork(CustomEventType.FACEBOOK_INTERSTITIAL, weight,
                    placementToTimeout));
            return this;
        }

        /**
         * Register a Admob Interstitial Ad by your placementId, timeout 20000 msec
         * default.
         */
        public Builder forAdmobInterstitialAd(String placementId) {
            return forAdmobInterstitialAd(placementId, 20000L);
        }

        public Builder forAdmobInterstitialAd(String placementId, long timeout) {
            return forAdmobInterstitialAd(placementId, timeout, -1);
        }

        public Builder forAdmobInterstitialAd(String placementId,
                                              long timeout, float weight) {
            final Map<String, Object> placementToTimeout = new HashMap<>();
            placementToTimeout.put("placement_id", placementId);
            placementToTimeout.put("timeout_duration", timeout);
            placementToTimeout.put("network_weight", weight);
            this.mInterstitialNetworks.add(new InterstitialNetwork(CustomEventType.ADMOB_INTERSTITIAL, weight,
                    placementToTimeout));
            return this;
        }

        /**
         * Networks parsed from the strategy string are appended after any networks already
         * registered.
         */
        public Builder forInterstitialAdStrategy(String strategy, long timeout) {
            NetworkConfigParser.parseNetworkConfigs(this.mInterstitialNetworks,
                    strategy, timeout);
            return this;
        }

        public Builder setTimeoutDuration(long timeoutDuration) {
            this.timeoutDuration = timeoutDuration;
            return this;
        }

        public Builder setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        /**
         * Overrides the expiry for one source type only; build prefers it over the global expiry
         * time.
         */
        public Builder setAdSourceExpired(CustomEventType eventType, long expiredTime) {
            adSourceExpiredMap.put(eventType.mKey, expiredTime);
            return this;
        }

        public Builder setAdSourceExpiredTimeStrategy(String strategy) {
            // Parsed values are added to the same map that setAdSourceExpired writes to.
            NetworkTimeoutParser.parseTimeouts(adSourceExpiredMap, strategy, 60L);
            return this;
        }

        public InterstitialAdLoader build() {
            int i = 0;
            long expireTime;
            // Example: three networks registered without weights get weights 3, 2 and 1. The
            // descending sort then keeps their original order.
            while (i < mInterstitialNetworks.size()) {
                InterstitialNetwork network = mInterstitialNetworks.get(i);
                // networks without an explicit weight keep their registration order
                if (network.getWeight() < 0)
                    network.setWeight(mInterstitialNetworks.size() - i);
                // A missing key and a stored value of 0 or less both fall through to the defaults
                // below.
                expireTime = adSourceExpiredMap.containsKey(network.getType().mKey)
                        ? adSourceExpiredMap.get(network.getType().mKey) : 0;
                if (expireTime > 0)
                    network.putExtra("key_interstitial_expire_time", expireTime);
                else {
                    if (network.getType() == CustomEventType.FACEBOOK_INTERSTITIAL)
                        network.putExtra("key_interstitial_expire_time", 45 * 60 * 1000L);
                    else
                        network.putExtra("key_interstitial_expire_time", expiredTime);
                }
                i++;
            }

            // weight sort
            Collections.sort(mInterstitialNetworks, new Comparator<InterstitialNetwork>() {
                @Override
                public int compare(InterstitialNetwork pre, InterstitialNetwork next) {
                    // The arguments are compared in reverse (next against pre), so the higher
                    // weight sorts first; equal weights keep their order because the list sort is
                    // stable.
                    return Float.valueOf(next.getWeight()).compareTo(pre.getWeight());
                }
            });

            return new InterstitialAdLoader(
                    new LoadSession(context, mInterstitialNetworks, adUnitId,
                            timeoutDuration));
        }
    }

}
