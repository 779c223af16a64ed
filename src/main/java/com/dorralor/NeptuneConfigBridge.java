/*
 * A remote-config provider that answers number and string lookups from the remote config and
 * returns a fixed version string. Identity lookups go through the registration helpers using the
 * global context, not the application class's static context.
 */
package com.dorralor;

import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.welmero.NeptuneConfig;
import org.odin.OdinConfigProvider;
import org.uma.GlobalContext;

public class NeptuneConfigBridge extends OdinConfigProvider {

    @Override
    public final long getLong(String name, long defaultValue) {
        return NeptuneConfig.getLong(name, defaultValue);
    }

    @Override
    public final int getInt(String name, int defaultValue) {
        // Narrowing cast keeps only the low 32 bits, so 4294967297 returns 1 rather than failing.
        return (int) NeptuneConfig.getLong(name, defaultValue);
    }

    @Override
    public final String getString(String name, String defaultValue) {
        return NeptuneConfig.getString(name, defaultValue);
    }

    @Override
    public final String getVersion() {
        return "2.2.1.1001";
    }

    @Override
    public final String getChannelId() {
        return RegistrationUtil.getChannelId(GlobalContext.getContext());
    }

    @Override
    public final String getClientId() {
        return RegistrationUtil.getClientId(GlobalContext.getContext());
    }

    @Override
    public final String getApkClientId() {
        return ApkRegisterUtils.getClientId(GlobalContext.getContext(), null);
    }
}
