/*
 * Holds the loader settings read through SdkInitializer.config: a network hook, the custom event
 * types whose SDKs get initialized, a validator and an enabled flag, plus an ad type enum pairing
 * numeric ids with labels.
 */
package org.galvalor.stark.netconfig;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.CustomEventType;

public final class AdLoaderConfig {
    public ConfigData settings;

    public enum AdType {
        TYPE_NATIVE(0, "STARK_NATIVE"),
        TYPE_NATIVE_BANNER(1, "STARK_NATIVE_BANNER"),
        TYPE_INTERSTITIAL(2, "STARK_INTERSTITIAL"),
        TYPE_REWARD(3, "STARK_REWARD");

        public int id;
        public String label;

        private AdType(int id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * Returns the constant name, such as TYPE_REWARD, not the label field.
         */
        @Override
        public final String toString() {
            return super.toString();
        }
    }

    public static final class ConfigData {
        public NetworkHook hook;
        public ArrayList<CustomEventType> eventTypes = new ArrayList<>();
        public ConfigValidator validator;
        public boolean enabled;
    }

    public AdLoaderConfig(ConfigData settings) {
        this.settings = settings;
    }

    public interface ConfigValidator {
        boolean isSatisfied();
    }
}
