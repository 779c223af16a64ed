package org.ellalor.account.core.model;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.data.DbProvider;

/**
 * The profile that user/getinfo returns in "data", cached in the user_info table as that JSON.
 */
@NotProguard
public class User implements Cloneable {
    public String mSupaNo;
    public String mNickName;
    public String mPictureUrl;
    public String mBGPictureUrl;
    public int mGender = Constant.Gender.UNKNOWN;
    public String mSelfInfo;
    public String mUserName;
    public String mHobbies;
    public String mEducation;
    public String mWorkExp;
    public Address mAddress = new Address();
    public String mRegion;
    /**
     * The login types of the sign-ins bound to the account, comma-separated, e.g. "2,3".
     */
    public String mBinds;
    /**
     * -1 unless the server marks the profile with a state of its own.
     */
    public int mUserState = -1;

    public static class Address {
        public String address;
    }

    public static User parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.mSupaNo = json.optString("supa_no");
        user.mNickName = json.optString("nickname");
        user.mPictureUrl = json.optString("upic");
        user.mBGPictureUrl = json.optString("bg_pic");
        user.mGender = json.optInt("sex", Constant.Gender.UNKNOWN);
        user.mSelfInfo = json.optString("self_info");
        user.mUserName = json.optString("user_name");
        user.mHobbies = json.optString("hobbies");
        user.mEducation = json.optString("education");
        user.mWorkExp = json.optString("work_exp");
        user.mAddress.address = json.optString("address");
        user.mRegion = json.optString("region");
        user.mBinds = json.optString("binds");
        user.mUserState = json.optInt("user_state", -1);
        return user;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("supa_no", mSupaNo)
                .put("nickname", mNickName)
                .put("upic", mPictureUrl)
                .put("bg_pic", mBGPictureUrl)
                .put("sex", mGender)
                .put("self_info", mSelfInfo)
                .put("user_name", mUserName)
                .put("hobbies", mHobbies)
                .put("education", mEducation)
                .put("work_exp", mWorkExp)
                .put("address", mAddress == null ? null : mAddress.address)
                .put("region", mRegion)
                .put("binds", mBinds)
                .put("user_state", mUserState);
    }

    @Override
    public User clone() {
        try {
            return parseJson(toJson());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Caches the edited copy, or this user when there is none, under this user's supa number.
     * An update that finds no cached row inserts one.
     */
    public boolean updateOrInsert(Context context, User edited, boolean insert) {
        User source = edited == null ? this : edited;
        ContentValues values = new ContentValues(2);
        values.put("u_supa_no", mSupaNo);
        try {
            values.put("u_info", source.toJson().toString());
        } catch (JSONException e) {
            return false;
        }
        if (!insert && context.getContentResolver().update(DbProvider.getUserInfoUri(context),
                values, "u_supa_no=?", new String[]{mSupaNo}) > 0) {
            return true;
        }
        return context.getContentResolver().insert(DbProvider.getUserInfoUri(context), values) != null;
    }
}
