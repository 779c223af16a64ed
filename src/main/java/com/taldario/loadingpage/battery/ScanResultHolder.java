package com.taldario.loadingpage.battery;

import java.util.List;

import ad.callback.AppUtils.AppInfo;

/**
 * Hands the apps found by the battery scan to the result page: the running apps the scan found
 * (fromScan), or installed apps when it found none.
 */
public final class ScanResultHolder {
    private static final ScanResultHolder INSTANCE = new ScanResultHolder();

    public List<AppInfo> apps;
    public boolean fromScan;

    private ScanResultHolder() {
    }

    public static ScanResultHolder getInstance() {
        return INSTANCE;
    }
}
