/*
 * Supplies the analytics SDK with build and identity values. The version string, product code 232
 * and debug-off flag are constants. Client id, APK client id, channel id and tags are looked up
 * again on each call from the registration helpers, using the application's shared context. So
 * they return whatever has been stored at the time of asking.
 */
package com.dorralor;

import com.bellanor.cleaner.app.BoosterApplication;

import java.util.List;

import org.zenlatec.analytics.AnalyticsConfig;
import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.ApkRegisterUtils;

public class BoosterAnalyticsConfig extends AnalyticsConfig {
    @Override
    public final String getVersion() {
        return "2.2.1.1001";
    }

    @Override
    public final String getClientId() {
        return RegistrationUtil.getClientId(BoosterApplication.appContext);
    }

    @Override
    public final String getApkClientId() {
        return ApkRegisterUtils.getClientId(BoosterApplication.appContext, null);
    }

    @Override
    public final String getChannelId() {
        return ApkRegisterUtils.getChannelId(BoosterApplication.appContext);
    }

    @Override
    public final boolean isDebug() {
        return false;
    }

    @Override
    public final int getProductCode() {
        return 232;
    }

    @Override
    public final List<String> getTags() {
        return RegistrationUtil.getTags(BoosterApplication.appContext);
    }
}
