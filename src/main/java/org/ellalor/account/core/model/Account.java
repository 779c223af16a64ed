package org.ellalor.account.core.model;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.account.core.data.ShareDataHelper;

/**
 * One row of the account table (see AccountTable and EllalorAccountManager.readFromCursor).
 */
@NotProguard
public class Account {
    public long id;
    public String mSupaNo;
    public String mUid;
    public int mLoginType;
    public String mNickName;
    public String mPictureUrl;
    public String mBgPicture;
    public String mAccessToken;
    public int mAccountStatus;
    public int mSessionStatus;
    public String mSid;
    public String mSourceApp;
    public String mIdentity;
    public long mServerTime;
    public String mRandom;
    public String mWebToken;

    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ac_supa_no", mSupaNo);
        values.put("ac_uid", mUid);
        values.put("ac_login_type", mLoginType);
        values.put("ac_nickname", mNickName);
        values.put("ac_picture_url", mPictureUrl);
        values.put("ac_bg_picture_url", mBgPicture);
        values.put("ac_accesstoken", mAccessToken);
        values.put("ac_status", mAccountStatus);
        values.put("ac_session_status", mSessionStatus);
        values.put("ac_sid", mSid);
        values.put("ac_source_app", mSourceApp);
        values.put("ac_identity", mIdentity);
        values.put("ac_servertime", mServerTime);
        values.put("ac_random", mRandom);
        values.put("ac_vtoken", mWebToken);
        return values;
    }

    /**
     * Stores this account, replacing the row with the same supa number. As the current account,
     * every other enabled account is disabled first, so only this one matches ac_status=4.
     */
    public boolean persist(Context context, boolean asCurrent) {
        if (asCurrent) {
            ContentValues disabled = new ContentValues();
            disabled.put("ac_status", Constant.AccountStatus.DISABLED);
            context.getContentResolver().update(DbProvider.getAccountUri(context), disabled,
                    "ac_status=4", null);
        }
        boolean stored = context.getContentResolver()
                .insert(DbProvider.getAccountUri(context), toContentValues()) != null;
        DbProvider.initialized = null;
        if (stored && asCurrent) {
            ShareDataHelper.setSupaNo(context, mSupaNo);
        }
        return stored;
    }

    /**
     * Writes this account's values over its stored row.
     */
    public boolean updateCurrentAccount(Context context) {
        return context.getContentResolver().update(DbProvider.getAccountUri(context),
                toContentValues(), "ac_supa_no=?", new String[]{mSupaNo}) > 0;
    }

    public boolean updateCurrentAccountWebToken(Context context) {
        ContentValues values = new ContentValues();
        values.put("ac_vtoken", mWebToken);
        return context.getContentResolver().update(DbProvider.getAccountUri(context),
                values, "ac_supa_no=?", new String[]{mSupaNo}) > 0;
    }

    /**
     * Takes the nickname and pictures of the user's profile; stores and returns true only when
     * one of them changed.
     */
    public boolean updateAccountByUser(Context context, User user) {
        if (user == null || (TextUtils.equals(mNickName, user.mNickName)
                && TextUtils.equals(mPictureUrl, user.mPictureUrl)
                && TextUtils.equals(mBgPicture, user.mBGPictureUrl))) {
            return false;
        }
        mNickName = user.mNickName;
        mPictureUrl = user.mPictureUrl;
        mBgPicture = user.mBGPictureUrl;
        return updateCurrentAccount(context);
    }
}
