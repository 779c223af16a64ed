package com.lormetor.ad.callback;

import com.taldario.battery.BatterySettings;
import com.bellanor.cleaner.app.BoosterApplication;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.renrenor.tools.booster.ui.UiLauncher;

import org.welberia.callshow.AppConstants;
import org.lormetor.notify.clean.bridge.CleanFeatureConfig;

/**
 * 手机清理回调
 */
public final class CleanDialogCallback implements CleanFeatureConfig {

    /**
     * Every method uses the application context, so callers never supply one.
     */
    @Override
    public boolean isCallShowEnabled() {
        // Until the call-show flag has been set, call show counts as enabled; after that, the
        // stored setting decides.
        return AppConstants.isCallShowFlagSet(BoosterApplication.appContext) ? AppConstants.isCallShowEnabled(BoosterApplication.appContext) : true;
    }

    @Override
    public boolean isBatteryEnabled() {
        return BatterySettings.getInstance(BoosterApplication.appContext).enabled;
    }

    @Override
    public void setCallShowFlag() {
        AppConstants.setCallShowFlag(BoosterApplication.appContext,true);
    }

    @Override
    public void launchUi() {
        UiLauncher.launch(BoosterApplication.appContext);
    }

    @Override
    public Class getHomeActivityClass() {
        return HomeActivity.class;
    }
}
