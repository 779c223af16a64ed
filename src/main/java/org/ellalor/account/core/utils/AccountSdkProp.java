/*
 * Holds one process-wide set of settings read from account_global.prop through the PropFileImpl
 * base. The instance is built from the application context and the SDK's isV5Prop flag.
 * getInstance uses double-checked locking on a volatile field. reload replaces the instance under
 * the same lock, so later getInstance calls see freshly read values.
 */
package org.ellalor.account.core.utils;

import android.content.Context;

import org.obvabex.common.env.PropFileImpl;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;

public class AccountSdkProp extends PropFileImpl {

    @NotProguard
    public static final String PROP_FILE = "account_global.prop";

    public AccountSdkProp(Context context, boolean isV5Prop) {
        super(context, PROP_FILE, null, isV5Prop);
    }

    @NotProguard
    public String getUserServerHost() {
        return getRandomHost("user_host", 2);
    }

    private static volatile AccountSdkProp sInstance = null;

    @NotProguard
    public static AccountSdkProp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountSdkProp.class) {
                if (sInstance == null) {
                    // Stores the application context rather than the caller's, so an Activity
                    // passed in is not held by the singleton.
                    sInstance = new AccountSdkProp(context.getApplicationContext(),
                        AccountSDK.isV5Prop());
                }
            }
        }
        return sInstance;
    }

    @NotProguard
    public static void reload(Context context) {
        synchronized (AccountSdkProp.class) {
            // Always builds a new instance, even when none existed before.
            sInstance = new AccountSdkProp(context.getApplicationContext(),
                AccountSDK.isV5Prop());
        }

    }

}
