/*
 * Holds start-up options, currently just the new-user flag, built through the nested Builder.
 * ConfigOptions keeps the Builder itself and reads the flag from it on each call.
 */
package org.galvalor.config;

public class ConfigOptions {

    private Builder builder;

    private ConfigOptions(Builder builder) {
        // This stores the builder itself, not a copy, so setNewUserFlag calls made after build()
        // still show through isNewUserFlag.
        this.builder = builder;
    }

    public boolean isNewUserFlag() {
        return builder.newUserFlag;
    }

    public static class Builder {

        private boolean newUserFlag;

        public Builder setNewUserFlag(boolean newUserFlag) {
            this.newUserFlag = newUserFlag;
            return this;
        }

        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }

}
