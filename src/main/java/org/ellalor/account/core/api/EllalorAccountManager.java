/*
 * Reads and changes the signed-in account stored in a content provider, where the active row is
 * the one with ac_status=4 (AccountStatus.ENABLED). isLogined caches a three-state flag in
 * DbProvider.initialized: null means unknown and triggers a query, while true or false is returned
 * as is. localLogout resets that flag to null and disables the active row. parseAccount builds an
 * Account from a server login response plus request params, and readFromCursor builds one from a
 * provider row. logout and checkOrLoadWebToken read the current account first and then call
 * LoginRequester, forwarding its callbacks.
 */
package org.ellalor.account.core.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.contract.impl.LoginRequester;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.model.UserModel;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.net.impl.INetCallback;

/**
 * Account Manager to manage the account
 */
public class EllalorAccountManager {
    @NotProguard
    public static boolean isLogined(Context context) {
        // The provider is queried only while the cached flag is null. Once the flag is true or
        // false, it is returned without a query until localLogout sets it back to null.
        if (DbProvider.initialized == null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(DbProvider.getAccountUri(context), null,
                                "ac_status=4", null, null);
                // Any row with ac_status=4 counts as logged in. A null cursor or an empty result
                // caches false.
                if (cursor != null && cursor.moveToFirst()) {
                    DbProvider.initialized = true;
                } else {
                    DbProvider.initialized = false;
                }
            } catch (Exception e) {
                // Leaving the flag null on error means the next call queries again, and this call
                // returns false.
                DbProvider.initialized = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Unboxing a null Boolean would throw a NullPointerException, so the unknown state is
        // reported as false.
        return DbProvider.initialized == null ? false : DbProvider.initialized;
    }

    @NotProguard
    public static Account getCurrentAccount(Context context) {
        Account account = null;
        // Unlike in isLogined, this query sits outside the try, so an exception thrown by the
        // provider reaches the caller.
        Cursor cursor = context.getContentResolver()
                .query(DbProvider.getAccountUri(context), null,
                        "ac_status=4", null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read, so if several rows have ac_status=4, the
                // rest are ignored. An exception from readFromCursor is swallowed and null is
                // returned.
                if (cursor.moveToFirst()) {
                    account = readFromCursor(cursor);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * "data" and its "supa_no" are read with getJSONObject and getString, which throw when the key
     * is absent, so such a response yields null. Every other field is optional, and any exception
     * in the try makes the whole result null.
     */
    public static Account parseAccount(Context context, JSONObject obj, Map<String, String> params, int type) {
        Account account = null;
        try {
            account = new Account();
            JSONObject dataobj = obj.getJSONObject("data");
            String supaNo = dataobj.getString("supa_no");
            String uid = dataobj.optString("uid");
            String accessToken = null;
            // Only GOOGLE and FACEBOOK logins keep the response's access_token. For every other
            // type it stays null.
            switch (type) {
                case Constant.LoginType.GOOGLE:
                case Constant.LoginType.FACEBOOK:
                    accessToken = dataobj.optString("access_token");
                    break;
                default:
                    break;
            }
            String nickName = dataobj.optString("nickname");
            int mAccount_type = dataobj.optInt("account_type");
            String mail = null;
            switch (type) {
                case Constant.LoginType.GOOGLE:
                    mail = dataobj.optString("email");
                    if (!TextUtils.isEmpty(mail)) {
                    }
                    break;
                default:
                    String account_type = dataobj.optString("email");
                    break;
            }
            String pictureUrl = null;
            // Picture URLs stay null when the key is absent, rather than defaulting to an empty
            // string as optString would.
            if (dataobj.has("upic")) {
                pictureUrl = dataobj.getString("upic");
            }

            String bgPictureUrl = null;
            if (dataobj.has("bg_pic")) {
                bgPictureUrl = dataobj.getString("bg_pic");
            }

            // Without "sex" the value defaults to MALE (1). A present but non-numeric value such
            // as "f" makes parseInt throw, so the whole method returns null.
            int sex = Constant.Gender.MALE;
            if (dataobj.has("sex")) {
                sex = Integer.parseInt(dataobj.getString("sex"));
            }
            account.mSupaNo = supaNo;
            account.mUid = uid;
            account.mNickName = nickName;
            account.mPictureUrl = pictureUrl;
            account.mBgPicture = bgPictureUrl;
            // The session fields come from the request params, not the JSON: "psu" becomes the
            // sid, "servertime" the server time and "psf" the web token. When params is null, all
            // three are left unset.
            if (params != null) {
                account.mSid = params.get("psu");
                if (params.get("servertime") != null) {
                    // A value such as "1700000000" is parsed as a long. A non-numeric value throws
                    // and the method returns null.
                    account.mServerTime = Long.parseLong(params.get("servertime"));
                }
                account.mWebToken = params.get("psf");
            }
            account.mLoginType = type;
            // Status ENABLED is 4, the value the ac_status=4 queries select, so a stored copy of
            // this account becomes the current one.
            account.mAccountStatus = Constant.AccountStatus.ENABLED;
            account.mSessionStatus = Constant.SessionStatus.ENABLED;
            account.mAccessToken = accessToken;
            // Only a new_user value of 1 counts as new. A missing key defaults to 0, so it is
            // false. The flag is written to the CerHelper singleton as a side effect of parsing.
            boolean isNew = dataobj.optInt("new_user", 0) ==1;
            CerHelper.getInstance().setIsNew(isNew);
        } catch (Exception e) {
            return null;
        }
        return account;
    }

    /**
     * Reads the row at the cursor's current position without moving or closing the cursor, so the
     * caller must position it first, as getCurrentAccount does with moveToFirst. getColumnIndex
     * returns -1 for a missing column, so the cursor must contain every column read here.
     */
    @NotProguard
    public static Account readFromCursor(Cursor cursor) {
        Account account = new Account();
        account.mSupaNo = cursor.getString(cursor
                .getColumnIndex("ac_supa_no"));
        account.mUid = cursor.getString(cursor
                .getColumnIndex("ac_uid"));
        account.mLoginType = cursor.getInt(cursor
                .getColumnIndex("ac_login_type"));
        account.mNickName = cursor.getString(cursor
                .getColumnIndex("ac_nickname"));
        account.mPictureUrl = cursor.getString(cursor
                .getColumnIndex("ac_picture_url"));
        account.mBgPicture = cursor.getString(cursor
                .getColumnIndex("ac_bg_picture_url"));
        account.mAccessToken = cursor.getString(cursor
                .getColumnIndex("ac_accesstoken"));
        account.mAccountStatus = cursor.getInt(cursor
                .getColumnIndex("ac_status"));
        account.mSessionStatus = cursor.getInt(cursor
                .getColumnIndex("ac_session_status"));
        account.mSid = cursor.getString(cursor
                .getColumnIndex("ac_sid"));
        account.id = cursor.getLong(cursor
                .getColumnIndex(BaseColumns._ID));
        account.mSourceApp = cursor.getString(cursor
                .getColumnIndex("ac_source_app"));
        account.mIdentity = cursor.getString(cursor
                .getColumnIndex("ac_identity"));
        account.mServerTime = cursor.getLong(cursor
                .getColumnIndex("ac_servertime"));
        account.mRandom = cursor.getString(cursor
                .getColumnIndex("ac_random"));
        account.mWebToken = cursor.getString(cursor
                .getColumnIndex("ac_vtoken"));
        return account;
    }

    /**
     * Runs the same ac_status=4 query as getCurrentAccount but hands back the raw cursor, which
     * the caller must close. It may be null or empty.
     */
    @NotProguard
    public static Cursor getCurrentAccountCursor(Context context) {
        return context.getContentResolver()
                .query(DbProvider.getAccountUri(context), null,
                        "ac_status=4", null, null);
    }

    @NotProguard
    public static void localLogout(Context context) {
        try {
            // Resetting the cache first makes the next isLogined query the provider again instead
            // of returning a stale true.
            DbProvider.initialized = null;
            UserModel.disableUserCache(context);
            CerHelper.getInstance().clear();
            ShareDataHelper.setSupaNo(context, "");

            ContentValues values = new ContentValues();
            values.put("ac_status", Constant.AccountStatus.DISABLED);
            // Every row with ac_status=4 is set to DISABLED (0), not only the first. An exception
            // in any earlier step skips this update, because the catch swallows it.
            context.getApplicationContext().getContentResolver()
                    .update(DbProvider.getAccountUri(context),
                            values, "ac_status=4", null);
        } catch (Exception e) {
        }
        // The LOGOUT broadcast is posted outside the try, so it is sent even when clearing local
        // state failed.
        EllalorAccountReceiver.postAccountAction(context,
                Constant.ACTION_LOGOUT);
    }

    @NotProguard
    public static void logout(final Context context, final INetCallback<String> callback) {
        // The account must be captured before localLogout, because localLogout disables the row
        // and getCurrentAccount would then return null. It is already null if no one was logged
        // in.
        Account account = EllalorAccountManager.getCurrentAccount(context);
        localLogout(context);
        // Local state is cleared before the server call and is not restored on failure. The
        // caller's callback, when non-null, simply receives each event unchanged.
        LoginRequester requester = new LoginRequester(context);
        requester.refreshAccount(account, new INetCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(int errorType, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorType, errorMessage);
                }
            }
        });
    }


    @NotProguard
    public static void checkOrLoadWebToken(final Context context, final INetCallback<Account> callback) {
        Account account = getCurrentAccount(context);
        // The network fetch happens only when a current account exists without a web token.
        // Otherwise the method returns without calling any method of the callback.
        if (account != null && account.mWebToken == null) {
            LoginRequester requester = new LoginRequester(context);
            requester.fetchWebToken(new INetCallback<Account>() {
                @Override
                public void onSuccess(Account data) {
                    // The fetched token is saved to the current account before the caller's
                    // onSuccess runs, so a getCurrentAccount call inside that callback already
                    // sees it.
                    data.updateCurrentAccountWebToken(context);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onStart() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFailure(int errorType, String errorMessage) {
                    if (callback != null) {
                        callback.onFailure(errorType, errorMessage);
                    }
                }
            });
        }
    }
}
