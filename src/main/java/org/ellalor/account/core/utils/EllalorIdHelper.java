/*
 * Reads identity and session fields from an Account. The Context overloads first fetch the current
 * account from EllalorAccountManager. The key, PSU, random and web token are returned only while
 * mSessionStatus equals 1; they are null otherwise or for a null account. SessionHelper uses these
 * values to build request cookies.
 */
package org.ellalor.account.core.utils;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.exception.NoAvailableUserException;
import org.ellalor.account.core.model.Account;

@NotProguard
public class EllalorIdHelper {

    public static String getEllalorId(Context context, String appKey) throws
        NoAvailableUserException {
        return getEllalorId(EllalorAccountManager.getCurrentAccount(context), appKey);
    }

    public static String getPSU(Context context) {
        return getPSU(EllalorAccountManager.getCurrentAccount(context));
    }

    public static String getKey(Context context) {
        return getKey(EllalorAccountManager.getCurrentAccount(context));
    }

    /**
     * Returns the account's mSupaNo. A null account or a null mSupaNo throws
     * NoAvailableUserException instead of returning null.
     */
    public static String getEllalorId(Account account, String appKey) throws
        NoAvailableUserException {
        String persistentId = account == null ? null : account.mSupaNo;
        if (persistentId == null) {
            throw new NoAvailableUserException("curren user doesn't have a supa no");
        }
        return persistentId;
    }

    public static String getKey(Account account) {
        return (account == null || account.mSessionStatus != 1) ? null : account.mIdentity;
    }

    public static String getPSU(Account account) {
        return (account == null || account.mSessionStatus != 1) ? null : account.mSid;
    }

    public static String getRandom(Account account) {
        return (account == null || account.mSessionStatus != 1) ? null : account.mRandom;
    }

    public static String getWebToken(Account account) {
        return (account == null || account.mSessionStatus != 1) ? null : account.mWebToken;
    }

    /**
     * Requires mAccountStatus to equal 4 and mSid to be non-empty. Unlike the getters above, it
     * does not look at mSessionStatus.
     */
    public static boolean isValid(Account account) {
        return account != null
            && account.mAccountStatus == 4
            && !TextUtils.isEmpty(account.mSid);
    }
}
