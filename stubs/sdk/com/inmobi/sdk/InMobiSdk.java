package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK: its start with the app's account id.
 */
public final class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String account) {
        accountId = account;
    }
}
