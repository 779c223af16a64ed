package org.ellalor.account.core.model;

import android.content.Context;

import org.ellalor.account.core.data.DbProvider;

/**
 * The cached profiles in user_info.
 */
public class UserModel {
    /**
     * Drops every cached profile, as a logout must.
     */
    public static void disableUserCache(Context context) {
        context.getContentResolver().delete(DbProvider.getUserInfoUri(context), null, null);
    }
}
