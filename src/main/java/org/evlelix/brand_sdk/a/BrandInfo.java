/*
 * Wraps a BrandConfig; the constructor copies the config from its builder, and BrandRequest later
 * reads it.
 */
package org.evlelix.brand_sdk.a;

public final class BrandInfo {
    public BrandConfig config;

    public BrandInfo(ConfigBuilder builder) {
        this.config = builder.config;
    }

    public static final class ConfigBuilder {

        public BrandConfig config;
	}
}
