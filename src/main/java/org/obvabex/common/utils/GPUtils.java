package org.obvabex.common.utils;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * Google 账号与 Google Play 客户端
 */
public class GPUtils {

    public static boolean hasGoogleAccount(Context context) {
        try {
            return AccountManager.get(context).getAccountsByType("com.google").length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasGoogleClient(Context context) {
        return PackageUtil.isInstalled(context, "com.android.vending");
    }
}
