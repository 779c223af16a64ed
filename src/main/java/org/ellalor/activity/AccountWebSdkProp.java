/*
 * Exposes web settings read from the property file account_web_global.prop through PropFileImpl,
 * behind one lazily created shared instance. getInstance builds that instance once under a class
 * lock, and reload replaces it under the same lock. The getters read keys from whichever instance
 * the caller holds.
 */
package org.ellalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.PropFileImpl;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

@SuppressLint("NewApi")
public class AccountWebSdkProp extends PropFileImpl {
    @NotProguard
    public static final String PROP_FILE = "account_web_global.prop";

    /**
     * volatile so that a thread seeing a non-null value at the unlocked check in getInstance also
     * sees a fully constructed object.
     */
    private static volatile AccountWebSdkProp instance;

    public AccountWebSdkProp(Context context, boolean isV5Prop) {
        super(context, PROP_FILE, null, isV5Prop);
    }

    @NotProguard
    public static AccountWebSdkProp getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountWebSdkProp.class) {
                if (instance == null) {
                    // The application context is used so the long-lived instance does not keep an
                    // Activity passed by the caller alive.
                    instance = new AccountWebSdkProp(context.getApplicationContext(), AccountSDK.isV5Prop());
                }
            }
        }
        return instance;
    }

    @NotProguard
    public static void reload(Context context) {
        synchronized (AccountWebSdkProp.class) {
            // Objects obtained from earlier getInstance calls keep their old values; only later
            // getInstance calls return the rebuilt instance.
            instance = new AccountWebSdkProp(context.getApplicationContext(), AccountSDK.isV5Prop());
        }
    }

    @NotProguard
    public String[] getWebTokenHostServer() {
        String server = get("c.hosts", "");
        // The value is a comma-separated list: "a,b" yields ["a","b"], and a missing or empty key
        // yields null rather than an empty array, so callers must check for null.
        return !TextUtils.isEmpty(server) ? server.split(",") : null;
    }

    @NotProguard
    public String getWebServer() {
        return getRandomHost("web.host", 2);
    }

    public int getRewardPoints() {
        // Defaults to 0 when the key is absent; ActivityWebView.getClientParams hands this value
        // to pages as rewardPoints.
        return getInt("web.reward.points", 0);
    }
}
