package org.ellalor.account.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.data.DbProvider;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.model.User;
import org.ellalor.account.core.utils.Utils;

/**
 * Entry points of the account screens for the rest of the app.
 */
public class AccountUIHelper {

    public static void startLogin(Context context) {
        Utils.startActivity(context, new Intent(context, LoginActivity.class));
    }

    public static void jumpProfileCenter(Context context) {
        Utils.startActivity(context, new Intent(context, ProfileCenterActivity.class));
    }

    /**
     * Opens the profile centre with the extras of the config (theme_id, profile_scopes).
     */
    public static void jumpProfileCenter(Activity activity, Bundle config) {
        Intent intent = new Intent(activity, ProfileCenterActivity.class);
        if (config != null) {
            intent.putExtras(config);
        }
        Utils.startActivity(activity, intent);
    }

    /**
     * True when the current account's cached profile has every field of the scope filled in.
     */
    public static boolean isFill(Context context, int[] scope) {
        User user = getCachedUser(context);
        if (user == null) {
            return false;
        }
        for (int field : scope) {
            if (!isFilled(user, field)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fields by their save codes: 309 nickname, 310 region, 311 self info, 312 ID, 313 hobbies,
     * 320 education, 321 address, 322 work experience, 323 gender.
     */
    static boolean isFilled(User user, int field) {
        switch (field) {
            case 309:
                return !TextUtils.isEmpty(user.mNickName);
            case 310:
                return !TextUtils.isEmpty(user.mRegion);
            case 311:
                return !TextUtils.isEmpty(user.mSelfInfo);
            case 312:
                return !TextUtils.isEmpty(user.mUserName);
            case 313:
                return !TextUtils.isEmpty(user.mHobbies);
            case 320:
                return !TextUtils.isEmpty(user.mEducation);
            case 321:
                return user.mAddress != null && !TextUtils.isEmpty(user.mAddress.address);
            case 322:
                return !TextUtils.isEmpty(user.mWorkExp);
            case 323:
                return user.mGender != 0;
            default:
                return true;
        }
    }

    /**
     * The profile cached in user_info for the current account, or null.
     */
    static User getCachedUser(Context context) {
        Account account = EllalorAccountManager.getCurrentAccount(context);
        if (account == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(DbProvider.getUserInfoUri(context),
                new String[]{"u_info"}, "u_supa_no=?", new String[]{account.mSupaNo}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return User.parseJson(new JSONObject(cursor.getString(0)));
            }
        } catch (JSONException e) {
        } finally {
            Utils.closeCursor(cursor);
        }
        return null;
    }
}
