/*
 * Holds remote-config providers. The nested provider answers number and string lookups from the
 * remote config and returns a fixed version string. Its identity lookups go through the
 * registration helpers, using the application's shared context.
 */
package com.dorralor;

import com.bellanor.cleaner.app.BoosterApplication;

import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.welmero.NeptuneConfig;
import org.odin.OdinConfigProvider;

public final class ConfigProviders {

    public static class NeptuneConfigProvider extends OdinConfigProvider {

        @Override
        public final long getLong(String key, long defaultValue) {
            return NeptuneConfig.getLong(key, defaultValue);
        }

        @Override
        public final int getInt(String key, int defaultValue) {
            // The long is narrowed by a cast that keeps only its low 32 bits, so 4294967297
            // becomes 1; out-of-range values wrap instead of failing.
            return (int) NeptuneConfig.getLong(key, defaultValue);
        }

        @Override
        public final String getString(String key, String defaultValue) {
            return NeptuneConfig.getString(key, defaultValue);
        }

        @Override
        public final String getVersion() {
            return "2.2.1.1001";
        }

        @Override
        public final String getChannelId() {
            return RegistrationUtil.getChannelId(BoosterApplication.appContext);
        }

        @Override
        public final String getClientId() {
            return RegistrationUtil.getClientId(BoosterApplication.appContext);
        }

        @Override
        public final String getApkClientId() {
            return ApkRegisterUtils.getClientId(BoosterApplication.appContext, null);
        }
    }

}
